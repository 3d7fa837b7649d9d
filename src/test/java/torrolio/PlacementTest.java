/*
 * Tests placing oligos on the selected rows of a sorted table through SeqSet.placeOligos, and
 * checks that new weights change the totals that placement ranks by.
 */
package torrolio;

import static org.junit.Assert.*;

import java.util.Iterator;

import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlacementTest {

   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   String positions (SeqSet ss) {
      String s = "";
      for (int i=0; i<ss.getSelectedOligoListSize(); i++)
	 s += ss.getSelectedOligoFromList (i) + " ";
      return s.trim();
   }

   @Test public void placesBestSpacedOligosOnSelectedRows() throws Exception {
      OwzProject project = TestFiles.open (TestFiles.write (tmp.getRoot(), "d.owz", TestFiles.owz (new String[] {
	       "a|ACGTACGTAC|0.5,0.9,0.9,0.1,0.8,0.95,0.2,0.9,0.3,0.4", "b|ACGT|0.5,0.1,0.9,0.4"})),
	 new DataImportFile());
      SeqSetDataModel model = new SeqSetDataModel (project.getSeqSetCollection());
      TableSorter sorter = new TableSorter (model);
      JTable table = new JTable (sorter);
      // Two calls on column 2 sort the names descending, so "b" is view row 0 and "a" is view row
      // 1.
      sorter.sortByColumn (2);
      sorter.sortByColumn (2);
      table.setRowSelectionInterval (1, 1);   // "a", sorted after "b"

      // as DlgPlacement's Place does
      SortedTableSeqSetIterator it = new SortedTableSeqSetIterator (table, sorter, project.getSeqSetCollection());
      // Only the one selected row is iterated, so "b" gets no oligos.
      assertEquals (1, it.elementsSelected());
      for (Iterator i = it.iterator(); i.hasNext(); ) {
	 SeqSet ss = (SeqSet)i.next();
	 SeqSetManager.globalSSM.lockSeqSet (ss);
	 ss.placeOligos (3, 3);
	 SeqSetManager.globalSSM.unLockSeqSet (ss);
	 // Setting the list fires nothing; this event reaches the collection and the project, which is
	 // why the project reads modified below.
	 ss.fireChangeEvent();
      }
      SeqSet a = (SeqSet)project.getSeqSetCollection().get (0);
      // 5 first, then 1 (before the equal 2 and 7), then 9
      assertEquals ("1 5 9", positions (a));
      assertEquals ("3 oligos", sorter.getValueAt (1, 3).toString());
      assertEquals ("No oligos", sorter.getValueAt (0, 3).toString());
      assertTrue (project.isModified());

      // With minDist 4 the trace is: 5, then 1 (distance 4), then 9 (distance 4 from 5). Every
      // other position is within 3 of one of those, so only three are placed although ten were
      // asked for.
      a.placeOligos (10, 4);
      assertEquals ("1 5 9", positions (a));
      // With num 1 only the best position, 5 at 0.95, is kept.
      a.placeOligos (1, 0);
      assertEquals ("5", positions (a));
   }

   @Test public void newWeightsGiveNewTotalScores() throws Exception {
      // Position 0 scores 1 on the first score only, and position 1 scores 1 on the second score
      // only.
      OwzProject project = TestFiles.open (TestFiles.write (tmp.getRoot(), "w.owz",
	 "Owz\n//\nSequence\tw\tn\nSeq\tACGT\nEntry\t20\t60\t1\t0\t0\t0\t0\nEntry\t20\t60\t0\t1\t0\t0\t0\nEnd\n"),
	 new DataImportFile());
      SeqSet ss = (SeqSet)project.getSeqSetCollection().get (0);
      // The lock keeps the data fields filled while placeOligos reads them.
      SeqSetManager.globalSSM.lockSeqSet (ss);
      ss.placeOligos (1, 0);
      assertEquals ("0", positions (ss));
      // Position 0's total is the first weight percentage times 1, which for the default weights
      // is 3/7.7.
      assertEquals (3 / 7.7, ss.twScores[0], 1e-9);
      // New weights change the WeightSet's version, so getTwScores recomputes, and position 1 now
      // has the only non-zero total.
      ss.getScoreWeights().setWeights (new double[] {0, 1, 0, 0, 0});
      ss.placeOligos (1, 0);
      assertEquals ("1", positions (ss));
      SeqSetManager.globalSSM.unLockSeqSet (ss);
   }
}
