package torrolio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/** Writes the small data files that the tests read. */
class TestFiles {

   static File write (File dir, String name, String text) throws Exception {
      File f = new File (dir, name);
      OutputStream out = new FileOutputStream (f);
      // A .gz name is written gzipped, like a packed data file.
      if (name.endsWith (".gz"))
	 out = new GZIPOutputStream (out);
      out.write (text.getBytes());
      out.close();
      return f;
   }

   /** An Entry line whose five scores are all the same. */
   static String entry (double tm, double score) {
      // Oligo length is always 20.
      return "Entry\t20\t" + tm + "\t" + score + "\t" + score + "\t" + score + "\t" + score + "\t" + score + "\n";
   }

   /** A data file of the given sequences, each "name|seq|score,score,..." */
   static String owz (String[] seqs) {
      String s = "Owz\nCM\tcomment\n//\n";
      for (int i=0; i<seqs.length; i++) {
	 // | is escaped because split takes a regular expression, where a bare | means alternation.
	 String[] t = seqs[i].split ("\\|");
	 s += "Sequence\t" + t[0] + "\tnote\nSeq\t" + t[1] + "\n";
	 String[] scores = t[2].split (",");
	 for (int j=0; j<scores.length; j++)
	    s += entry (60.0, Double.parseDouble (scores[j]));
	 s += "End\n";
      }
      return s;
   }

   /** Opens a file the way File > Open does. */
   static OwzProject open (File f, DataImportFile di) throws Exception {
      // Import runs on its own thread; joining, then rethrowing its exception, makes failures
      // reach the test.
      ThreadedDataImport tdi = new ThreadedDataImport (di, f, null);
      tdi.start();
      tdi.join();
      if (tdi.exception != null)
	 throw tdi.exception;
      return tdi.project;
   }
}
