/*
 * Extends the Picard indexed FASTA reader to return a reference region in three forms: a list of
 * one-character strings, a String, or a StringBuilder. The constructor opens the FASTA and
 * separately loads its .fai index. The last two methods consult that index to switch between names
 * with and without a "chr" prefix before fetching.
 */
package org.zaldaren.snvindel.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import net.sf.picard.reference.FastaSequenceIndex;
import net.sf.picard.reference.IndexedFastaSequenceFile;
import net.sf.picard.reference.ReferenceSequence;

public class SequenceRetriever extends IndexedFastaSequenceFile{
	private FastaSequenceIndex index;
	
	public SequenceRetriever(String refseqfile) throws FileNotFoundException{
		super(new File(refseqfile));
		index=new FastaSequenceIndex(new File(refseqfile+".fai"));
	}

	public ArrayList<String> getSequenceFragment(String chrom, int start, int end){
		// The name goes to getSubsequenceAt unchanged, so chrom must match the index exactly here.
		ReferenceSequence rseq=this.getSubsequenceAt(chrom, start, end);
		byte[] bases=rseq.getBases();
		ArrayList<String> refseq=new ArrayList<String>();
		for(byte base:bases){
			refseq.add(String.valueOf((char)base));
		}
		return refseq;
	}
	
	public String getLocalFragment(String chrom, int start, int end){
		StringBuilder buff=new StringBuilder();
		// fall back to the other chromosome naming style if the index lacks this one
		boolean hasentry=index.hasIndexEntry(chrom);
		if(!hasentry){
			// For example "chr7" becomes "7" and "7" becomes "chr7"; the swapped name is not
			// checked against the index again.
			if(chrom.indexOf("chr")!=-1){
				chrom=chrom.substring(3);				
			}else{
				chrom="chr"+chrom;
			}
		}
		ReferenceSequence rseq=this.getSubsequenceAt(chrom, start, end);
		byte[] bases=rseq.getBases();
		
		for(int i=0; i<bases.length;i++){
			buff.append((char)bases[i]);
		}
		return buff.toString();
	}

	public StringBuilder getSequence(String chrom, int start, int end) {
		StringBuilder buff=new StringBuilder();
		boolean hasentry=index.hasIndexEntry(chrom);
		if(!hasentry){
			if(chrom.indexOf("chr")!=-1){
				chrom=chrom.substring(3);				
			}else{
				chrom="chr"+chrom;
			}
		}
		ReferenceSequence rseq=this.getSubsequenceAt(chrom, start, end);
		byte[] bases=rseq.getBases();		
		for(int i=0; i<bases.length;i++){
			buff.append((char)bases[i]);
		}
		// Returns the builder itself, so callers can append to or edit the fetched bases in place.
		return buff;
	}
}
