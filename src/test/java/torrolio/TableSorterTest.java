/*
 * Tests that header clicks reorder the rows, that an edit in the sorted view lands on the SeqSet
 * at the mapped model row, and that setting a new collection drops the order.
 */
package torrolio;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TableSorterTest {

   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   @Test public void headerSortsAndTickLandsOnThatRowsSeqSet() throws Exception {
      OwzProject project = TestFiles.open (TestFiles.write (tmp.getRoot(), "d.owz", TestFiles.owz (new String[] {
	       "beta|AC|0.1", "alpha|AC|0.1", "gamma|AC|0.1"})), new DataImportFile());
      SeqSetDataModel model = new SeqSetDataModel (new SeqSetCollection());
      TableSorter sorter = new TableSorter (model);
      // The collection is set after the sorter exists, so the model must report it to the sorter.
      model.setSeqSetCollection (project.getSeqSetCollection());

      sorter.sortByColumn (2);
      assertEquals ("alpha", sorter.getValueAt (0, 2));
      assertEquals ("gamma", sorter.getValueAt (2, 2));
      // "alpha" is model row 1, so view row 0 maps to 1.
      assertEquals (1, sorter.viewIndex (0));

      project.clearModified();
      // Clearing the tick in view row 0 must change "alpha" at model row 1, not "beta" at model
      // row 0. Its change event marks the project modified.
      sorter.setValueAt (Boolean.FALSE, 0, 1);
      assertTrue (project.isModified());
      SeqSet alpha = (SeqSet)project.getSeqSetCollection().get (1);
      assertFalse (alpha.includeInExport);
      assertTrue (((SeqSet)project.getSeqSetCollection().get (0)).includeInExport);

      // A second click on column 2 reverses to descending.
      sorter.sortByColumn (2);
      assertEquals ("gamma", sorter.getValueAt (0, 2));
      // ticks sort too: false before true
      sorter.sortByColumn (1);
      // Sorting the ticks ascending puts "alpha", whose tick is false, first.
      assertEquals ("alpha", sorter.getValueAt (0, 2));

      // a new collection drops the order
      model.setSeqSetCollection (project.getSeqSetCollection());
      // The rows return to model order, with "beta" first.
      assertEquals ("beta", sorter.getValueAt (0, 2));
   }
}
