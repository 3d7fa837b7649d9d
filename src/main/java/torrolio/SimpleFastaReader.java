/*
 * Reads a FASTA file into a list of SimpleFastaSeq records, and can then index them by description
 * or by CRC32. A line starting with '>' opens a record: the text up to the first space is its
 * description and the rest is its notes. Following lines are trimmed and concatenated as the
 * record's sequence. Records shorter than minLen are dropped, and these, like CRC32 duplicates,
 * are reported in a newline-separated warnings string that grows across calls on one instance.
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
   private int minLen = 1;

   /**
    * Non-positive values keep the default of 1, so an empty sequence is always dropped.
    */
   public SimpleFastaReader (int minLen) {
      if (minLen > 0)
	 this.minLen = minLen;
   }

   public String getWarnings() {
      return warnings;
   }

   private void addWarning (String s) {
      if (warnings.length() > 0)
	 warnings += "\n";
      warnings += s;
   }
   
   public HashMap parseFastaFileToCRC32Map (File fastaFile) throws Exception {
      ArrayList lst = this.parseFastaFile (fastaFile);
      return this.parseFastaSeqsToCRC32Map (lst, fastaFile);
   }

   public HashMap parseFastaSeqsToCRC32Map (ArrayList lst, File fastaFile) throws Exception{
      System.out.println("parseFastaSeqsToCRC32Map. lst.size():"+lst.size());
      HashMap result = new HashMap();

      Iterator it = lst.iterator();
      while (it.hasNext()) {
	 SimpleFastaSeq fs = (SimpleFastaSeq)it.next();
	 // Keyed by the checksum in hex; on a clash the later record replaces the earlier one in the
	 // map and a warning is recorded.
	 String s = Long.toHexString (fs.getCRC32());
	 if (result.containsKey (s)) {
	    System.err.println("WARNING: Duplicate gene: '"+fs.desc+"' CRC32:"+s+
			       " in FASTA file: '"+fastaFile+"'");
	    SimpleFastaSeq oldFs = (SimpleFastaSeq)result.get(s);
	    this.addWarning ("Removed: "+fs.desc +" [identical to "+oldFs.desc+"]");
	 }
	 result.put (s, fs);
      }
      System.out.println("parseFastaSeqsToCRC32Map. result.size():"+result.size());
      return result;
   }

   public HashMap parseFastaFileToMap (File fastaFile) throws Exception {
      ArrayList lst = this.parseFastaFile (fastaFile);
      return this.parseFastaSeqsToMap (lst, fastaFile);
   }


   public HashMap parseFastaSeqsToMap (ArrayList lst, File fastaFile) throws Exception{
      HashMap result = new HashMap();

      Iterator it = lst.iterator();
      while (it.hasNext()) {
	 SimpleFastaSeq fs = (SimpleFastaSeq)it.next();
	 String s = fs.getDescription();
	 // Unlike the CRC32 map, a repeated description aborts the whole build with an exception.
	 if (result.containsKey (s))
	    throw new Exception ("Duplicate gene name: '"+s+"' in FASTA file: '"+
				 fastaFile+"'");
	 result.put (fs.getDescription(), fs);
      }
      return result;
   }
   
   private void addSeq (String desc, String seq, String notes, ArrayList lst) {
   
      // Called at each header with the previous record; desc is null before the first header, so
      // any lines above it are discarded.
      if (desc == null)
	 return;
      if (seq.length() >= this.minLen)
	 lst.add (new SimpleFastaSeq(desc,seq, notes));
      else {
	 this.addWarning ("Removed: "+desc+" [too short]");
      }
	    

   }

   public ArrayList parseFastaFile(File fastaFile) throws Exception {
      ArrayList result = new ArrayList();
      BufferedReader reader = new BufferedReader (new FileReader (fastaFile));
      try {
	 String line = null;
	 String seq = "";
	 String desc = null;
	 String notes = "";
         while ((line = reader.readLine()) != null) {
	    if (line.indexOf(">") == 0) {
	       // desc
	       this.addSeq (desc, seq, notes, result);
	       desc = line.substring(1);
	       // ">geneA some note" gives desc "geneA" and notes "some note"; a header without a space
	       // has empty notes.
	       if (line.indexOf(" ") != -1) {
		  desc = desc.substring(0,desc.indexOf(" "));
	          notes = line.substring(line.indexOf(" ")+1);
	       } else
	          notes = "";
	       seq = "";
	    } else
	       seq += line.trim();
	 }
	 // Flushes the final record, since no later header triggers it.
	 this.addSeq (desc, seq, notes, result);
      } finally {
	 // Closed even when reading fails.
	 reader.close();
      }
      return result;
   }

}
