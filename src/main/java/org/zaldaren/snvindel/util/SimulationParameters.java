/*
 * Mutable holder for simulation settings: SNV and indel rates, transition share,
 * heterozygous-homozygous ratio, insertion share, mean indel size, output directory, chromosome
 * length path, reference path and output prefix. Each of the ten fields starts with a default and
 * has one setter and one getter.
 */
package org.zaldaren.snvindel.util;

public class SimulationParameters {
	private double snvrate=0.001;
	private double indelrate=0.0003;
	private double transitionrate=0.65;
	private double heterhomoratio=2;
	private double insertpercent=0.5;
	private double indelmean=1;
	/**
	 * The three paths default to empty strings, and nothing here checks them before use.
	 */
	private String outputdir="";//-o
	private String chrlenpath="";
	private String refpath="";
	private String prefix="normal";//-a
	
	public void setSnvrate(double rate){
		snvrate=rate;
	}
	public void setIndelrate(double rate){
		indelrate=rate;
	}
	public void setTransitionrate(double rate){
		transitionrate=rate;
	}
	/**
	 * Spelled differently from the field and from its getter getHeterhomoratio.
	 */
	public void setHeterohomoratio(double ratio){
		heterhomoratio=ratio;
	}
	public void setInsertpercent(double percent){
		insertpercent=percent;
	}
	public void setIndelmean(double mean){
		indelmean=mean;
	}
	public void setOutputdir(String dir){
		outputdir=dir;
	}
	public void setChrlenpath(String lenpath){
		chrlenpath=lenpath;
	}
	/**
	 * Paired with getRefPath rather than a getter of the same name.
	 */
	public void setRefseqPath(String rp){
		refpath=rp;
	}
	public void setPrefix(String pref){
		prefix=pref;
	}
	
	public double getSnvrate(){
		return snvrate;
	}
	public double getIndelrate(){
		return indelrate;
	}
	public double getTransitionrate(){
		return transitionrate;
	}
	public double getHeterhomoratio(){
		return heterhomoratio;
	}
	public double getInsertpercent(){
		return insertpercent;
	}
	public double getIndelmean(){
		return indelmean;
	}
	public String getOutputdir(){
		return outputdir;
	}
	public String getChrlenpath(){
		return chrlenpath;
	}
	
	public String getRefPath(){
		return refpath;
	}
	
	public String getPrefix(){
		return prefix;
	}
}
