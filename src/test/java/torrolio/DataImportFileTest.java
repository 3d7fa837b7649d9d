/*
 * Tests reading data files through TestFiles.open, which uses the same threaded path as the
 * application. The cases are plain and gzip files, damaged compressed data, sequence names encoded
 * as a CRC32 that is looked up in the FASTA file, and files refused with the failing line in the
 * message.
 */
package torrolio;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URLEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataImportFileTest {

   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   /**
    * Builds a data file with two sequences. geneB has a sequence, an annotation and two Entry
    * lines. The second sequence is named by CRC32ENCODED plus the hex CRC32 of crcSeq. The FASTA
    * path follows the URLENCODED marker on the Fastafile line.
    */
   String dataFile (File fasta, String crcSeq) throws Exception {
      return "Owz\nCM\tcomment\nFastafile\tURLENCODED" + URLEncoder.encode (fasta.getPath(), "UTF-8")
	 + "\nParameters\tskipped\n//\n"
	 + "Sequence\tgeneB\tnote b\nSeq\tACGTACGTAC\nAnn\tEEEEEIIIII\n"
	 + "Entry\t20\t61.26\t0.4996\t0.1\t0.2\t0.3\t0.4\n" + TestFiles.entry (60.0, 0.5) + "End\n"
	 + "Sequence\t" + DataConst.CRC32ENCODED + Long.toHexString (ToolBox.crc32FromString (crcSeq))
	 + "\tencoded\nSeq\t" + crcSeq + "\n" + TestFiles.entry (59.0, 0.3) + "End\n";
   }

   @Test public void opensDataFileAndItsGzipForm() throws Exception {
      // The geneC record's sequence matches the CRC in the data file, so the encoded name resolves
      // to geneC with the notes "the C notes".
      File fasta = TestFiles.write (tmp.getRoot(), "q.fsa", ">geneC the C notes\nGGGCCCAAAT\n>other\nTTTT\n");
      String text = dataFile (fasta, "GGGCCCAAAT");
      String[] names = {"plain.owz", "packed.owz.gz"};
      for (int n=0; n<names.length; n++) {
	 DataImportFile di = new DataImportFile();
	 // TestFiles.write gzips names ending in ".gz", so the loop checks that both forms read the
	 // same.
	 OwzProject project = TestFiles.open (TestFiles.write (tmp.getRoot(), names[n], text), di);
	 assertEquals ("", di.getWarnings());
	 TableSorter sorter = new TableSorter (new SeqSetDataModel (project.getSeqSetCollection()));
	 assertEquals (2, sorter.getRowCount());
	 // Column 2 holds the name, column 1 the export tick and column 3 the oligo summary.
	 assertEquals ("geneB", sorter.getValueAt (0, 2));
	 assertEquals (Boolean.TRUE, sorter.getValueAt (0, 1));
	 assertEquals ("No oligos", sorter.getValueAt (0, 3).toString());
	 assertEquals ("geneC", sorter.getValueAt (1, 2));
	 SeqSet c = (SeqSet)project.getSeqSetCollection().get (1);
	 assertEquals ("the C notes", c.seqNote);

	 SeqSet b = (SeqSet)project.getSeqSetCollection().get (0);
	 SeqSetManager.globalSSM.expandData (b);
	 assertEquals ("ACGTACGTAC", b.seqStr);
	 assertEquals ("EEEEEIIIII", b.annStr);
	 assertEquals (2, b.numOligos);
	 // The Tm of 61.26 in the file reads back as 61.3.
	 assertEquals (61.3, b.oligoTm[0], 1e-9);
	 // Scores are indexed [score][position]. The first score, 0.4996, reads back as 0.5.
	 assertEquals (0.5, b.oScores[0][0], 1e-9);
	 // The first Entry's fifth score, 0.4, is oScores[4][0]; the second Entry holds 0.5 for every
	 // score.
	 assertEquals (0.4, b.oScores[4][0], 1e-9);
	 assertEquals (0.5, b.oScores[4][1], 1e-9);
	 assertEquals (20, b.oligoLengths[1]);
	 // Both sequences share one WeightSet object, so a weight change reaches all of them.
	 assertSame (b.getScoreWeights(), c.getScoreWeights());
	 assertEquals (project.getOwzFileStr(), new File (tmp.getRoot(), names[n]).getPath());
      }
   }

   /**
    * The timeout fails the test if decompression of damaged input does not return within ten
    * seconds.
    */
   @Test(timeout = 10000) public void damagedCompressedDataIsAnError() throws Exception {
      byte[] packed = ToolBox.globalToolBox.doCompress ("ACGTACGTACGGGCCCAAAT".getBytes());
      // One copy loses its last six bytes. The other has its last byte XORed with 0x55 on the next
      // line. Each must raise IllegalArgumentException.
      byte[][] damaged = {java.util.Arrays.copyOf (packed, packed.length - 6), packed.clone()};
      damaged[1][packed.length - 1] ^= 0x55;
      for (int i=0; i<damaged.length; i++) {
	 try {
	    ToolBox.globalToolBox.doDecompress (damaged[i]);
	    fail ("read damaged data " + i);
	 } catch (IllegalArgumentException e) { }
      }
   }

   @Test public void encodedNameWithoutFastaRecordStaysAndWarns() throws Exception {
      File fasta = TestFiles.write (tmp.getRoot(), "q.fsa", ">geneC\nGGGCCCAAAT\n");
      DataImportFile di = new DataImportFile();
      // a name without an extension is read as a data file
      OwzProject project = TestFiles.open (TestFiles.write (tmp.getRoot(), "noext", dataFile (fasta, "AAAAA")), di);
      String name = ((SeqSet)project.getSeqSetCollection().get (1)).getSeqName();
      assertTrue (name.startsWith (DataConst.CRC32ENCODED));
      assertTrue (di.getWarnings().indexOf (name) > -1);
   }

   @Test public void refusesFilesThatAreNoDataFiles() throws Exception {
      // The cases are: no "Owz" first line, where the message quotes "Hello"; an Entry with only
      // four scores; and an Entry with the non-number "x". In both Entry cases the Entry is the
      // fifth line.
      String[][] cases = {
	 {"Hello\n//\n", "Hello"},
	 {"Owz\n//\nSequence\tx\tn\nSeq\tAC\nEntry\t20\t60\t0.1\t0.2\t0.3\t0.4\nEnd\n", "line 5"},
	 {"Owz\n//\nSequence\tx\tn\nSeq\tAC\nEntry\t20\t60\t0.1\t0.2\t0.3\tx\t0.5\nEnd\n", "line 5"}};
      for (int i=0; i<cases.length; i++) {
	 try {
	    TestFiles.open (TestFiles.write (tmp.getRoot(), "bad" + i + ".owz", cases[i][0]), new DataImportFile());
	    fail ("read " + cases[i][0]);
	 } catch (Exception e) {
	    assertTrue (e.getMessage(), e.getMessage().indexOf (cases[i][1]) > -1);
	 }
      }
   }
}
