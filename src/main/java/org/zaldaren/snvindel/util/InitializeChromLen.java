/*
 * Reads a tab-separated file of chromosome name and length into a 24-slot int array. The array is
 * filled once by the constructor and read back through getChrLenArr.
 */
package org.zaldaren.snvindel.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class InitializeChromLen {
	
		//convert chromosome length file into chromosome length array
	int[] chrLenArr=new int[24];
	public InitializeChromLen(String chrlenfile) throws IOException{
		generateChrLen(chrlenfile);
	}

	private void generateChrLen(String chrlenfile) throws IOException{
		try(BufferedReader reader=new BufferedReader(new FileReader(new File(chrlenfile)))){
			int chr;
			int len;
			String line=reader.readLine();
			while(line!=null){
				String[] fields=line.split("\t");
				len=Integer.parseInt(fields[1]);
				
				if(fields[0].trim().equals("X"))
					chrLenArr[22]=len;
				else if(fields[0].trim().equals("Y"))
					chrLenArr[23]=len;
				else{
					// Numeric names are 1-based, so "1" lands at index 0 and "22" at index 21,
					// which leaves 22 and 23 for X and Y.
					chr=Integer.parseInt(fields[0].trim())-1;
					chrLenArr[chr]=len;
				}
				
				line=reader.readLine();
			}
		}
	}
	
	public int[] getChrLenArr(){
		return chrLenArr;
	}
}
