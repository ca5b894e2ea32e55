/*
 * Runs the simulator end to end on a small generated reference and checks its output against that
 * reference. writeReference builds a FASTA, its index and a length file from a fixed seed and
 * keeps each sequence in refseqs for later comparison. run calls main with these inputs and the
 * prefix t, and returns the VCF records split into fields. Further tests cover the usage output,
 * chromosome name lookup in SequenceRetriever, and the file descriptor count after a bad length
 * file.
 */
package org.zaldaren.snvindel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zaldaren.snvindel.util.InitializeChromLen;
import org.zaldaren.snvindel.util.SequenceRetriever;

public class SnvIndelSimulatorTest {
	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();
	/**
	 * Keyed by chromosome name without the chr prefix; each call to writeReference overwrites it
	 * with the same sequences, since the seed is fixed.
	 */
	private Map<String,String> refseqs=new HashMap<String,String>();

	// a FASTA naming chr1, chr2 and chrX with its .fai, and a length file naming 1, 2 and X
	private File writeReference() throws IOException{
		Random random=new Random(7);
		StringBuilder fa=new StringBuilder();
		StringBuilder fai=new StringBuilder();
		StringBuilder lens=new StringBuilder();
		for(String chrom:new String[]{"1", "2", "X"}){
			StringBuilder seq=new StringBuilder();
			for(int i=0; i<3000; i++)
				seq.append(i%500<50?'N':"ACGTacgt".charAt(random.nextInt(8)));
			refseqs.put(chrom, seq.toString());
			fa.append(">chr"+chrom+"\n");
			// Index line: name, length, byte offset of the sequence start, 3000 bases per line and
			// 3001 bytes per line with the newline; the offset is correct only because fa.length()
			// is read after the header is added and before the sequence.
			fai.append("chr"+chrom+"\t3000\t"+fa.length()+"\t3000\t3001\n");
			fa.append(seq+"\n");
			lens.append(chrom+"\t3000\n");
		}
		File dir=tmp.newFolder("in");
		Files.write(new File(dir, "ref.fa").toPath(), fa.toString().getBytes());
		Files.write(new File(dir, "ref.fa.fai").toPath(), fai.toString().getBytes());
		Files.write(new File(dir, "len.txt").toPath(), lens.toString().getBytes());
		return dir;
	}

	private List<String[]> run(String... rates) throws IOException{
		File in=writeReference();
		// -v and -n are relative and are resolved inside -i; prefix t names the output
		// t_snvindelsim.vcf in the temporary root.
		List<String> args=new ArrayList<String>(Arrays.asList("-i", in.getPath(), "-v", "len.txt", "-n", "ref.fa", "-o", tmp.getRoot().getPath(), "-a", "t"));
		args.addAll(Arrays.asList(rates));
		SnvIndelSimulator.main(args.toArray(new String[0]));
		List<String[]> records=new ArrayList<String[]>();
		// Lines starting with # are headers and are dropped; in each record, field 3 is REF, field
		// 4 is ALT and field 9 is the genotype.
		for(String line:Files.readAllLines(new File(tmp.getRoot(), "t_snvindelsim.vcf").toPath()))
			if(!line.startsWith("#"))
				records.add(line.split("\t"));
		return records;
	}

	@Test
	public void simulatedVcfAndFastaAgreeWithTheReference() throws IOException{
		List<String[]> records=run("-s", "0.05", "-r", "0.05", "-m", "2");
		int snvs=0, insertions=0, deletions=0, lowercase=0;
		for(String[] rec:records){
			int pos=Integer.parseInt(rec[1])-1;
			// REF must match the reference at POS-1, case included.
			assertEquals(refseqs.get(rec[0]).substring(pos, pos+rec[3].length()), rec[3]);
			assertFalse(rec[3].startsWith("N"));
			snvs+=rec[3].length()==rec[4].length()?1:0;
			insertions+=rec[3].length()<rec[4].length()?1:0;
			deletions+=rec[3].length()>rec[4].length()?1:0;
			lowercase+=Character.isLowerCase(rec[3].charAt(0))?1:0;
		}
		assertTrue(snvs>0&&insertions>0&&deletions>0&&lowercase>0);
		// replaying the records by genotype onto the reference gives each haplotype
		List<String> fasta=Files.readAllLines(new File(tmp.getRoot(), "t_snvindelsim.fasta").toPath());
		// Three chromosomes, each with a header line and a sequence line for both haplotypes.
		assertEquals(6*2, fasta.size());
		for(int i=0; i<fasta.size(); i+=2){
			// Strips > and the _A/_B suffix, e.g. >X_B gives X.
			String chrom=fasta.get(i).substring(1, fasta.get(i).length()-2);
			int chromatid=fasta.get(i).endsWith("_A")?0:2;
			String ref=refseqs.get(chrom);
			StringBuilder hap=new StringBuilder();
			int done=0;
			for(String[] rec:records){
				if(!rec[0].equals(chrom))
					continue;
				int pos=Integer.parseInt(rec[1])-1;
				// Copies the reference up to the record and then this haplotype's allele; this
				// depends on records being sorted and not overlapping.
				hap.append(ref, done, pos).append(rec[9].charAt(chromatid)=='1'?rec[4]:rec[3]);
				// Resumes after the whole REF, so the deleted bases are skipped.
				done=pos+rec[3].length();
			}
			assertEquals(hap.append(ref, done, ref.length()).toString(), fasta.get(i+1));
		}
	}

	@Test
	public void ratesSetTheKindsOfVariants() throws IOException{
		String transitions="AG GA CT TC";
		boolean longer=false;
		int deletions=0;
		// -t 1 should make every SNV a transition and -z 0 every genotype 1|1, and every indel is
		// expected to be an insertion with a one-base REF.
		for(String[] rec:run("-s", "0.05", "-r", "0.05", "-t", "1", "-z", "0", "--INS-percent", "1", "--Indel-mean", "2")){
			if(rec[3].length()==rec[4].length())
				assertTrue(transitions.contains((rec[3]+rec[4]).toUpperCase()));
			else
				assertEquals(1, rec[3].length());
			// An ALT longer than 2 is an insertion of at least two bases, which needs a mean above
			// 1.
			longer|=rec[4].length()>2;
			assertEquals("1|1", rec[9]);
		}
		assertTrue(longer);
		// Empties the temporary folder so that run can create the in folder again and the VCF is
		// written afresh.
		tmp.delete();
		tmp.create();
		// -t 0 leaves only transversions, -d 0 leaves only deletions, and -z 1e9 makes
		// heterpercent about 1-1e-9.
		for(String[] rec:run("-s", "0.05", "-r", "0.05", "-t", "0", "-d", "0", "-z", "1e9")){
			if(rec[3].length()==rec[4].length()){
				assertFalse(transitions.contains((rec[3]+rec[4]).toUpperCase()));
			}else{
				// The kept base plus one deleted base.
				assertEquals(2, rec[3].length());
				deletions++;
			}
			assertTrue(rec[9].equals("1|0")||rec[9].equals("0|1"));
		}
		// the default mean of 1 deletes one base each time
		assertTrue(deletions>0);
	}

	@Test
	public void helpAndUnknownOptionsPrintTheUsage() throws IOException{
		PrintStream stdout=System.out;
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try{
			SnvIndelSimulator.main(new String[]{"-h"});
			assertTrue(out.toString().contains("--Indel-mean"));
			out.reset();
			// All required options are present, but the unknown -q makes parsing fail, so the
			// message and the usage are printed.
			SnvIndelSimulator.main(new String[]{"-o", tmp.getRoot().getPath(), "-v", "len.txt", "-n", "ref.fa", "-q"});
		}finally{
			System.setOut(stdout);
		}
		assertTrue(out.toString().contains("Unrecognized option: -q"));
		assertTrue(out.toString().contains("usage:"));
		// Nothing was written, because simulate never ran.
		assertEquals(0, tmp.getRoot().list().length);
	}

	@Test
	public void sequenceRetrieverFindsChr1UnderTheName1() throws IOException{
		File ref=new File(writeReference(), "ref.fa");
		SequenceRetriever retriever=new SequenceRetriever(ref.getPath());
		String expected=refseqs.get("1").substring(99, 200);
		// Positions are 1-based and inclusive, so 100..200 is substring(99, 200), which is 101
		// bases; the lookup is checked both with and without the chr prefix.
		assertEquals(expected, retriever.getLocalFragment("1", 100, 200));
		assertEquals(expected, retriever.getLocalFragment("chr1", 100, 200));
		assertEquals(expected, String.join("", retriever.getSequenceFragment("chr1", 100, 200)));
	}

	@Test
	public void aLengthFileThatFailsIsStillClosed() throws IOException{
		File lens=tmp.newFile("len.txt");
		Files.write(lens.toPath(), "chrom\tlength\n1\t3000\n".getBytes());
		// Counts this process's open descriptors through /proc, so this test needs Linux; the same
		// count after the failure shows the file was closed.
		int open=new File("/proc/self/fd").list().length;
		try{
			new InitializeChromLen(lens.getPath());
		}catch(NumberFormatException e){
			assertEquals(open, new File("/proc/self/fd").list().length);
			return;
		}
		fail("the header line should not parse");
	}
}
