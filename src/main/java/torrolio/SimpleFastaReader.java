/*
 * Reads FASTA files into lists of SimpleFastaSeq and indexes them by name or by sequence CRC32,
 * collecting readable warnings for the entries it drops. parseFastaFile builds the list, and the
 * map methods then key that list by description or by checksum. Warnings accumulate across calls,
 * one per line.
 */
package torrolio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SimpleFastaReader implements Debug {	
	
	public String warnings = "";

	/**
	 * Sequences shorter than this are dropped; a constructor argument of zero or less keeps the
	 * default of 1, so empty sequences are never kept.
	 */
	private int minLen = 1;

	public SimpleFastaReader( int minLen )
	{
		if(minLen>0)
			this.minLen = minLen;
	}

	public String getWarnings() {
		return(warnings);
	}

	private void addWarning(String warning)
	{
		if(warnings.length()>0) warnings += "\n";
		warnings += warning;
	}
	
	public HashMap parseFastaFileToCRC32Map( File fFile ) throws Exception {
		return(parseFastaSeqsToCRC32Map(parseFastaFile(fFile), fFile));
	}
		
	public HashMap parseFastaSeqsToCRC32Map( ArrayList seqs, File fFile ) throws Exception {
		HashMap map = new HashMap();
		
		SimpleFastaSeq seq;
		String crc32str;
		SimpleFastaSeq alreadyIn;
		
		for(Iterator itr=seqs.iterator(); itr.hasNext();) {
			seq = (SimpleFastaSeq)itr.next();
			crc32str = Long.toHexString(seq.getCRC32());
			// Identical sequences share a key: the later one replaces the earlier, and the warning
			// names the one removed.
			if(map.containsKey(crc32str)) {
				System.err.println("WARNING: Duplicate gene: '"+seq.desc+"' CRC32:"+crc32str + " in FASTA file: '"+fFile+"'");
				alreadyIn = (SimpleFastaSeq)map.get(crc32str);
				addWarning("Removed: "+alreadyIn.desc+" [identical to "+seq.desc+"]");
			}
			map.put(crc32str, seq);
		}
		return(map);
	}

	public HashMap parseFastaFileToMap( File fFile ) throws Exception {
		return(parseFastaSeqsToMap(parseFastaFile(fFile), fFile));
	}
	
	public HashMap parseFastaSeqsToMap( ArrayList seqs, File fFile ) throws Exception {
		HashMap map = new HashMap();
		
		SimpleFastaSeq seq;
		String name;
		
		for(Iterator itr=seqs.iterator(); itr.hasNext();) {
			seq = (SimpleFastaSeq)itr.next();
			name = seq.getDescription();
			if(map.containsKey(name)) {
				// Unlike the CRC32 map, a repeated name here is an error rather than a warning.
				throw new Exception("Duplicate gene name: '"+name + "' in FASTA file: '"+fFile+"'");
			}
			map.put(seq.getDescription(), seq);
		}
		return(map);
	}
	
	private void addSeq(String name, String seq, String desc, ArrayList seqs) {
		// Skips sequence lines that appear before the first header.
		if(name == null)
			return;
		// The header name becomes the SimpleFastaSeq description, and the rest of the header
		// becomes its notes.
		if(seq.length()>=minLen)
			seqs.add(new SimpleFastaSeq(name, seq, desc));
		else
			addWarning("Removed: "+name+" [too short]");
	}
	
	public ArrayList parseFastaFile( File fFile )
	{
		ArrayList seqs = new ArrayList();
		BufferedReader br = null;
		// Read errors are printed, and the sequences parsed so far are returned.
		try {
	        File f = fFile;		
		    br = new BufferedReader(new FileReader(f));
	
		    String line, name = null, seq = "", desc="";
		    while((line=br.readLine()) != null) {
		    	if(line.indexOf(">")==0) {
		    		addSeq(name, seq, desc, seqs);
		    		// Start new
		    		name = line.substring(1);
		    		// Splits at the first space: ">abc1 kinase domain" gives name "abc1" and
		    		// description "kinase domain"; without a space, the whole header is the name.
		    		if(line.indexOf(" ") != -1) {
		    			name = name.substring(0, name.indexOf(" "));
		    			desc = line.substring(line.indexOf(" ")+1);
		    		} else {
		    			desc = "";
		    		}
		    		seq = "";
		    	} else {
		    		// Sequence lines are trimmed and joined without separators.
		    		seq += line.trim();
		    	}
		    }
		    // Last one
		    addSeq(name, seq, desc, seqs);
		} catch ( Exception e ) { e.printStackTrace(); }
		finally { try { if (br != null) br.close(); } catch ( Exception e ) { } }
		return seqs;
	}
}
