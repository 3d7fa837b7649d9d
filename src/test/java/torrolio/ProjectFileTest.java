/*
 * Tests that a saved project file opens back as it was saved. This covers export ticks, selected
 * oligos, the annotation file, weights, score colours and the active colour scheme. It also covers
 * annotation file warnings and errors, and the refusal of project files without a readable data
 * file. The save helper checks that saving clears the modified flag and returns the written text
 * so that two saves can be compared.
 */
package torrolio;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectFileTest {

   @Rule public TemporaryFolder tmp = new TemporaryFolder();
   /**
    * The manager is global, so each test sets the active scheme itself before relying on it.
    */
   AnnColSchemeManager man = AnnColSchemeManager.getGlobalManager();

   OwzProject openData() throws Exception {
      return TestFiles.open (TestFiles.write (tmp.getRoot(), "d.owz", TestFiles.owz (new String[] {
	       "geneA|ACGT|0.1,0.9", "geneB|GGCC|0.5", "geneC|TTAA|0.2"})), new DataImportFile());
   }

   String save (OwzProject project, String name) throws Exception {
      project.setOwpFile (new File (tmp.getRoot(), name));
      // saveProject returns true on success; the modified flag must be false afterwards.
      assertTrue (new DataExport().saveProject (project, true));
      assertFalse (project.isModified());
      return new String (Files.readAllBytes (project.getOwpFile().toPath()));
   }

   SeqSet seqSet (OwzProject project, int i) {
      return (SeqSet)project.getSeqSetCollection().get (i);
   }

   @Test public void savedProjectOpensAsItWas() throws Exception {
      OwzProject project = openData();
      seqSet (project, 1).includeInExport = false;
      seqSet (project, 0).setSelectedOligoList (new ArrayList (Arrays.asList (new Integer[] {new Integer (1)})));
      // setSelectedOligoList fires nothing; this event is what marks the project modified.
      seqSet (project, 0).fireChangeEvent();
      assertTrue (project.isModified());
      File ann = TestFiles.write (tmp.getRoot(), "a.ann", ">geneB\nEEII\n");
      new DataImportFile().readAnnFile (ann, project);
      // The weights are set through the first SeqSet but checked on the third after reopening,
      // since all SeqSets share one WeightSet.
      seqSet (project, 0).getScoreWeights().setWeights (new double[] {1, 2.5, 0, 0, 0.125});
      project.getSeqSetCollection().setColor (2, new Color (1, 2, 3));
      // A clone of the built-in is made writable and renamed so it can be changed and added as a
      // separate scheme.
      AnnColScheme custom = (AnnColScheme)man.getByName ("Intron/Exon").clone();
      custom.setReadOnly (false);
      custom.setName ("Round trip");
      custom.setCol ("Q", Color.pink);
      man.add (custom);
      man.setActive (custom);
      String saved = save (project, "p.owp");
      // The annotation path is written on an AnnFile line, directly followed by a line starting
      // with '#'.
      assertTrue (saved.indexOf ("\nAnnFile\t" + ann.getPath() + "\n#") > -1);

      // Rainbow is made active before opening, so the assertSame below proves the custom scheme
      // was restored from the file.
      man.setActive (man.getByName ("Rainbow"));
      OwzProject back = TestFiles.open (project.getOwpFile(), new DataImportFile());
      assertFalse (back.isModified());
      assertEquals (project.getOwpFile(), back.getOwpFile());
      assertEquals (3, back.getSeqSetCollection().size());
      assertTrue (seqSet (back, 0).includeInExport);
      assertFalse (seqSet (back, 1).includeInExport);
      assertEquals (1, seqSet (back, 0).getSelectedOligoListSize());
      assertEquals (1, seqSet (back, 0).getSelectedOligoFromList (0));
      assertEquals (0, seqSet (back, 2).getSelectedOligoListSize());
      assertTrue (Arrays.equals (new double[] {1, 2.5, 0, 0, 0.125}, seqSet (back, 2).getScoreWeights().getWeights()));
      assertEquals (new Color (1, 2, 3), back.getSeqSetCollection().getColor (2));
      assertSame (custom, man.getActive());
      SeqSetManager.globalSSM.expandData (seqSet (back, 1));
      assertEquals ("EEII", seqSet (back, 1).annStr);
      // Saving the reopened project must give the very same text.
      assertEquals (saved, save (back, "p.owp"));

      // a built-in scheme is saved by its name and found by it
      man.setActive (man.getByName ("Rainbow"));
      // Changing the active scheme marks the project modified, because the project listens to the
      // manager.
      assertTrue (back.isModified());
      save (back, "p.owp");
      man.setActive (custom);
      TestFiles.open (back.getOwpFile(), new DataImportFile());
      // The file names the built-in Rainbow scheme, so opening makes it active again even though
      // custom was active.
      assertSame (man.getByName ("Rainbow"), man.getActive());
      assertTrue (man.getActive().isReadOnly());
   }

   @Test public void annotationFileWarnsOfUnknownNamesAndRefusesDuplicates() throws Exception {
      OwzProject project = openData();
      // A project with no annotation file still writes a bare "#AnnFile" line.
      assertTrue (save (project, "p.owp").indexOf ("\n#AnnFile\n") > -1);
      DataImportFile di = new DataImportFile();
      di.readAnnFile (TestFiles.write (tmp.getRoot(), "a.ann", ">geneC\nIIEE\n>geneX\nEEEE\n"), project);
      // geneX matches no sequence, so it is only warned about, and geneC still gets "IIEE".
      assertTrue (di.getWarnings().indexOf ("geneX") > -1);
      assertTrue (project.getAnnFileStr().endsWith ("a.ann"));
      SeqSetManager.globalSSM.expandData (seqSet (project, 2));
      assertEquals ("IIEE", seqSet (project, 2).annStr);
      try {
	 // A name that appears twice makes the whole read fail with that name in the message.
	 di.readAnnFile (TestFiles.write (tmp.getRoot(), "d.ann", ">geneA\nEE\n>geneA\nII\n"), project);
	 fail ("duplicate name read");
      } catch (Exception e) {
	 assertTrue (e.getMessage().indexOf ("geneA") > -1);
      }
      File missing = new File (tmp.getRoot(), "missing.ann");
      try {
	 di.readAnnFile (missing, project);
	 fail ("missing file read");
      } catch (Exception e) {
	 // A failed read keeps the annotation file that was set before.
	 assertTrue (project.getAnnFileStr().endsWith ("a.ann"));
      }
      // a project whose annotation file is gone still opens, with a warning
      di = new DataImportFile();
      // An annotation file that is gone gives a warning quoting its path, not an exception.
      TestFiles.open (TestFiles.write (tmp.getRoot(), "m.owp", "Owp\nOwzFile\td.owz\nAnnFile\t" + missing + "\n//\n"), di);
      assertTrue (di.getWarnings().indexOf (missing.getPath()) > -1);
   }

   @Test public void projectWithoutReadableDataFileIsRefused() throws Exception {
      // The three cases are: a data file that does not exist, a project with no OwzFile line, and
      // a text whose content starts with a '#' line instead of the expected first line.
      String[] texts = {"Owp\nOwzFile\tmissing.owz\n//\n", "Owp\nPrjTitle\tt\n//\n", "# c\nOwz\n"};
      for (int i=0; i<texts.length; i++) {
	 try {
	    TestFiles.open (TestFiles.write (tmp.getRoot(), "p" + i + ".owp", texts[i]), new DataImportFile());
	    fail (texts[i]);
	 } catch (Exception e) {
	    assertTrue (e.getMessage(), e.getMessage().indexOf (i == 2 ? "Owz" : "OwzFile") > -1);
	 }
      }
   }
}
