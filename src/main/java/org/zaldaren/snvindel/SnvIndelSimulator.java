/*
 * Simulates germline SNVs and small indels on a reference genome and writes them both as a phased
 * VCF and as two haplotype sequences in FASTA. main turns the command-line options into a
 * SimulationParameters object and passes it to simulate. simulate walks each chromosome base by
 * base and gives each position at most one variant. It appends each haplotype's allele as it
 * writes the VCF record, so the two outputs stay in step.
 */
package org.zaldaren.snvindel;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.zaldaren.snvindel.util.InitializeChromLen;
import org.zaldaren.snvindel.util.SequenceRetriever;
import org.zaldaren.snvindel.util.SimulationParameters;
import org.zaldaren.snvindel.util.SnvIndelSimCmdOp;

/**
 * The start: reads the options, simulates germline SNVs and indels on each chromosome, and writes
 * the VCF of the variants and the diploid FASTA of the two haplotypes.
 */
public class SnvIndelSimulator {
	/**
	 * The index order matters: XOR with 2 swaps A/G and C/T (transitions), while XOR with 1 or 3
	 * gives the transversions.
	 */
	private static final String BASES="ACGT";
	/**
	 * Unseeded, so two runs do not give the same variants.
	 */
	private static final Random random=new Random();

	/**
	 * Prints the usage and returns without writing anything when parsing fails (after printing the
	 * parse message), when -h is given, or when -o, -v or -n is missing.
	 */
	public static void main(String[] args) throws IOException{
		Options simoptions=new SnvIndelSimCmdOp().buildOptions();
		CommandLine cmd=null;
		try{
			cmd=new GnuParser().parse(simoptions, args);
		}catch(ParseException e){
			System.out.println(e.getMessage());
		}
		if(cmd==null||cmd.hasOption("h")||!cmd.hasOption("o")||!cmd.hasOption("v")||!cmd.hasOption("n")){
			new HelpFormatter().printHelp("java -jar snvindelsim.jar", simoptions);
			return;
		}
		SimulationParameters params=new SimulationParameters();
		params.setSnvrate(rate(cmd, "s", params.getSnvrate()));
		params.setIndelrate(rate(cmd, "r", params.getIndelrate()));
		params.setTransitionrate(rate(cmd, "t", params.getTransitionrate()));
		params.setHeterohomoratio(rate(cmd, "z", params.getHeterhomoratio()));
		params.setInsertpercent(rate(cmd, "d", params.getInsertpercent()));
		params.setIndelmean(rate(cmd, "m", params.getIndelmean()));
		params.setOutputdir(cmd.getOptionValue("o"));
		// -v and -n are file names inside -i when it is given, else paths as given
		String indir=cmd.getOptionValue("i");
		params.setChrlenpath(indir==null?cmd.getOptionValue("v"):new File(indir, cmd.getOptionValue("v")).getPath());
		params.setRefseqPath(indir==null?cmd.getOptionValue("n"):new File(indir, cmd.getOptionValue("n")).getPath());
		params.setPrefix(cmd.getOptionValue("a", params.getPrefix()));
		simulate(params);
	}

	/**
	 * Falls back by formatting the default as a string and parsing it again; a value that is not a
	 * number throws NumberFormatException out of main.
	 */
	private static double rate(CommandLine cmd, String opt, double defaultvalue){
		return Double.parseDouble(cmd.getOptionValue(opt, String.valueOf(defaultvalue)));
	}

	/**
	 * Writes <prefix>_snvindelsim.vcf and <prefix>_snvindelsim.fasta into the output directory;
	 * records come out in chromosome then position order because both files are filled in one
	 * left-to-right pass.
	 */
	private static void simulate(SimulationParameters params) throws IOException{
		int[] chrlenarr=new InitializeChromLen(params.getChrlenpath()).getChrLenArr();
		SequenceRetriever retriever=new SequenceRetriever(params.getRefPath());
		String prefix=params.getPrefix();
		PrintWriter vcf=new PrintWriter(new File(params.getOutputdir(), prefix+"_snvindelsim.vcf"));
		PrintWriter fasta=new PrintWriter(new File(params.getOutputdir(), prefix+"_snvindelsim.fasta"));
		vcf.println("##fileformat=VCFv4.1");
		vcf.println("#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\tFORMAT\t"+prefix);
		// Turns the heterozygous:homozygous ratio into a probability: ratio 2 gives 2/3
		// heterozygous, and ratio 0 makes every variant 1|1.
		double heterpercent=params.getHeterhomoratio()/(1+params.getHeterhomoratio());
		for(int i=0; i<chrlenarr.length; i++){
			// Chromosomes with no length get neither VCF records nor FASTA entries.
			if(chrlenarr[i]<=0)
				continue;
			// Index i is chromosome i+1, except that index 22 is X and index 23 is Y.
			String chrom=i==22?"X":i==23?"Y":String.valueOf(i+1);
			StringBuilder refseq=retriever.getSequence(chrom, 1, chrlenarr[i]);
			StringBuilder hapa=new StringBuilder();
			StringBuilder hapb=new StringBuilder();
			for(int pos=0; pos<refseq.length(); pos++){
				char base=refseq.charAt(pos);
				// Anything but A, C, G or T in either case, such as N, gives -1 and never gets a
				// variant; REF keeps the reference case, while an SNV ALT taken from BASES is
				// uppercase.
				int baseindex=BASES.indexOf(Character.toUpperCase(base));
				String ref=String.valueOf(base);
				String alt=ref;
				// An SNV is tried first, and only a position that did not get one can get an
				// indel.
				if(baseindex!=-1&&random.nextDouble()<params.getSnvrate()){
					// transition A<->G, C<->T; else one of the two transversions
					baseindex^=random.nextDouble()<params.getTransitionrate()?2:random.nextBoolean()?1:3;
					alt=String.valueOf(BASES.charAt(baseindex));
				}else if(baseindex!=-1&&random.nextDouble()<params.getIndelrate()){
					// geometric length: at least 1, mean indelmean
					int indellen=1;
					// Each extra base is added with probability 1-1/indelmean; with indelmean 1
					// the test nextDouble()>=1 never holds, so every indel has length 1.
					while(random.nextDouble()>=1/params.getIndelmean())
						indellen++;
					// For an insertion, REF is the one base and ALT is that base plus indellen
					// random bases, e.g. REF a and ALT aGT for length 2.
					if(random.nextDouble()<params.getInsertpercent()){
						StringBuilder insert=new StringBuilder(ref);
						for(int k=0; k<indellen; k++)
							insert.append(BASES.charAt(random.nextInt(4)));
						alt=insert.toString();
					}else{
						// For a deletion, REF spans the base and the next indellen bases, cut at
						// the chromosome end, and ALT stays the one base; at the last position
						// this leaves REF equal to ALT.
						ref=refseq.substring(pos, Math.min(pos+1+indellen, refseq.length()));
					}
				}
				// This also catches a deletion cut to nothing at the chromosome end; both
				// haplotypes copy the reference base.
				if(ref.equals(alt)){
					hapa.append(base);
					hapb.append(base);
					continue;
				}
				// Homozygous by default; with probability heterpercent, one of the two phases is
				// picked at random.
				String gt="1|1";
				if(random.nextDouble()<heterpercent)
					gt=random.nextBoolean()?"1|0":"0|1";
				vcf.println(chrom+"\t"+(pos+1)+"\t.\t"+ref+"\t"+alt+"\t.\t.\t.\tGT\t"+gt);
				// Characters 0 and 2 of the genotype pick the allele for haplotype A and haplotype
				// B.
				hapa.append(gt.charAt(0)=='1'?alt:ref);
				hapb.append(gt.charAt(2)=='1'?alt:ref);
				// Skips the bases a deletion took, in both haplotypes, so they are neither copied
				// nor mutated; for an SNV or an insertion, REF has length 1 and nothing is
				// skipped.
				pos+=ref.length()-1;
			}
			// Each haplotype is one unwrapped line under >chrom_A or >chrom_B.
			fasta.println(">"+chrom+"_A");
			fasta.println(hapa);
			fasta.println(">"+chrom+"_B");
			fasta.println(hapb);
		}
		vcf.close();
		fasta.close();
	}
}
