/*
 * Builds the Apache Commons CLI option set for the simulator: a help flag plus eleven options that
 * each take one argument. These cover rates, ratios, indel size, input and output locations, the
 * chromosome length and reference files, and an output prefix. OptionBuilder keeps its pending
 * settings in static state, and create both builds the option and resets that state. So each
 * option's withLongOpt, withDescription and hasArg calls must come before its own create and after
 * the previous option's create.
 */
package org.zaldaren.snvindel.util;

import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

public class SnvIndelSimCmdOp{

	public Options buildOptions() {
		Options simoptions=new Options();
		OptionBuilder.withLongOpt("help");
		OptionBuilder.withDescription("print usage info");
		// Help takes no argument because hasArg is not called before this create.
		simoptions.addOption(OptionBuilder.create("h"));
		
		OptionBuilder.withLongOpt("SNV-rate");
		OptionBuilder.withDescription("Specify the rate of snv simulation");
		OptionBuilder.hasArg();
		// The letter given to create is the single-dash name, so -s 0.002 and --SNV-rate 0.002 are
		// equivalent. The value stays a string for the caller to parse.
		simoptions.addOption(OptionBuilder.create("s"));
		
		OptionBuilder.withLongOpt("Indel-rate");
		OptionBuilder.withDescription("Specify the rate of indel simulation");
		OptionBuilder.hasArg();
		simoptions.addOption(OptionBuilder.create("r"));
		
		OptionBuilder.withLongOpt("Transition-percent");
		OptionBuilder.withDescription("Specify the transition mutation percent when snv simulation");
		OptionBuilder.hasArg();
		simoptions.addOption(OptionBuilder.create("t"));
		
		OptionBuilder.withLongOpt("Heter-Homo-ratio");
		OptionBuilder.withDescription("Ratio between Heterozygous and Homozygous.");
		OptionBuilder.hasArg();
		simoptions.addOption(OptionBuilder.create("z"));
		
		OptionBuilder.withLongOpt("INS-percent");
		OptionBuilder.withDescription("Specify the insertion percent, deletion percent is 1-insertion percent .");
		OptionBuilder.hasArg();
		simoptions.addOption(OptionBuilder.create("d"));
		
		OptionBuilder.withLongOpt("Indel-mean");
		OptionBuilder.withDescription("Specify the indel mean size.");
		OptionBuilder.hasArg();
		simoptions.addOption(OptionBuilder.create("m"));
		
		OptionBuilder.withLongOpt("output-directory");
		OptionBuilder.withDescription("Specify the output directory, including vcf file and fasta file.");
		OptionBuilder.hasArg();
		// Same letter as the -o noted on the output directory field of the parameter holder.
		simoptions.addOption(OptionBuilder.create("o"));
		
		OptionBuilder.withLongOpt("input-directory");
		OptionBuilder.withDescription("Specify the input directory which contains reference sequence file and chromosome length file.");
		OptionBuilder.hasArg();
		simoptions.addOption(OptionBuilder.create("i"));
		
		OptionBuilder.withLongOpt("chromosome-length-file");
		OptionBuilder.withDescription("Specify the chromosome length file.");
		OptionBuilder.hasArg();
		simoptions.addOption(OptionBuilder.create("v"));
		
		OptionBuilder.withLongOpt("reference-file");
		OptionBuilder.withDescription("Specify the name and path of the reference sequence file.");
		OptionBuilder.hasArg();
		simoptions.addOption(OptionBuilder.create("n"));
		
		OptionBuilder.withLongOpt("file-prefix");
		OptionBuilder.withDescription("Specify the prefix for output file to discreminate each run.");
		OptionBuilder.hasArg();
		simoptions.addOption(OptionBuilder.create("a"));
		
		// A new Options instance is built on every call.
		return simoptions;
	}

}
