/*
 * Tests how colour scheme files are read into the global AnnColSchemeManager, and how the scheme
 * table model joins rows that come to share a colour. Because the manager is global and survives
 * between tests, counts are measured against its size before the read.
 */
package torrolio;

import static org.junit.Assert.*;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ColSchemeFileTest {

   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   @Test public void colFileBlocksAreMergedWithTheKnownSchemes() throws Exception {
      AnnColSchemeManager man = AnnColSchemeManager.getGlobalManager();
      AnnColScheme intEx = man.getByName ("Intron/Exon");
      String block = "ColSchemeName\tMerge test\n#\t1,2,3\nE\t0,125,0\nDefaultColor\t9,9,9\n";
      // The file holds a header line, a new "Merge test" block, the exported built-in Intron/Exon,
      // and a second "Merge test" block with a different mapping.
      String text = "header line\n" + block + "\n" + intEx.exportToString()
	 + "ColSchemeName\tMerge test\nE\t255,255,255\nDefaultColor\t9,9,9\n";
      int before = man.size();
      // readColFile returns the scheme of the last block it reads, which here is the renamed one.
      AnnColScheme last = new DataImportFile().readColFile (TestFiles.write (tmp.getRoot(), "s.col", text));

      // the built-in with the same mapping adds nothing; the same name with another mapping is renamed
      assertEquals (before + 2, man.size());
      AnnColScheme first = man.getByName ("Merge test");
      // The first "Merge test" block keeps its name and its '#' colour 1,2,3.
      assertEquals (new Color (1, 2, 3), first.getCol ("#"));
      assertEquals (new Color (9, 9, 9), first.getDefaultCol());
      assertEquals ("Merge test Custom 1", last.getName());
      assertSame (last, man.getByName ("Merge test Custom 1"));
      assertEquals (Color.white, last.getCol ("E"));

      // read again: every block matches a known scheme
      assertSame (last, new DataImportFile().readColFile (TestFiles.write (tmp.getRoot(), "t.col", block
		+ "ColSchemeName\tMerge test Custom 1\nE\t255,255,255\nDefaultColor\t9,9,9\n")));
      // Both blocks match schemes already held, so the second read adds nothing.
      assertEquals (before + 2, man.size());
   }

   @Test public void aColourSharedWithAnotherGroupRedrawsTheMergedRows() throws Exception {
      AnnColScheme scheme = new AnnColScheme();
      scheme.setCol ("A", Color.red);
      scheme.setCol ("B", Color.blue);
      scheme.setCol ("C", Color.green);
      AnnColSchemeDM model = new AnnColSchemeDM (scheme);
      final ArrayList events = new ArrayList();
      model.addTableModelListener (new TableModelListener() {
	 public void tableChanged (TableModelEvent e) { events.add (e); }
      });
      // Giving C, in row 3, the colour red that A already has makes the model join them into one
      // row labelled "AC". The row count stays at four.
      model.setValueAt (Color.red, 3, 1);   // C takes A's colour
      assertEquals ("AC", model.getValueAt (1, 0));
      assertEquals (4, model.getRowCount());
      TableModelEvent e = (TableModelEvent)events.get (0);
      // The first event must cover rows 1 through 3, so that the joined row and the rows shifted
      // by the join are all redrawn.
      assertTrue (e.getFirstRow() <= 1 && e.getLastRow() >= 3);
   }
}
