/*
 * Keeps the paths, title and sequence collection of one open project, plus a modified flag. The
 * constructor goes through setSeqSetCollection so that a fresh collection gets the project as its
 * listener. The project also registers with the global colour scheme manager. Events from the
 * collection and from the manager both arrive at stateChanged. The colour scheme itself is not
 * stored here: getColScheme always reads the manager's active scheme.
 */
package torrolio;

import java.io.File;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A project: its .owp file, the data file, title, annotation file and SeqSetCollection. Any change
 * the collection or the colour scheme manager reports marks the project modified until it is saved.
 */
public class OwzProject implements ChangeListener, Debug {

   protected File owpFile = null;
   protected File owzFile = null;
   protected File annFile = null;
   protected String title = "";
   protected SeqSetCollection seqSetCollection = null;
   protected boolean modified = false;

   public OwzProject() {
      this.setSeqSetCollection (new SeqSetCollection());
      AnnColSchemeManager.getGlobalManager().addChangeListener (this);
   }

   public void stateChanged (ChangeEvent e) {
      modified = true;
   }

   public boolean isModified() {
      return modified;
   }

   public void clearModified() {
      modified = false;
   }

   public File getOwpFile() {
      return owpFile;
   }

   public void setOwpFile (File f) {
      owpFile = f;
   }

   public void setOwzFile (File f) {
      owzFile = f;
   }

   public String getOwzFileStr() {
      // Gives an empty string when no data file is set, so callers can print or save it without a
      // null check.
      return (owzFile == null) ? "" : owzFile.getPath();
   }

   public String getTitle() {
      return title;
   }

   public void setTitle (String title) {
      this.title = title;
   }

   public String getAnnFileStr() {
      return (annFile == null) ? "" : annFile.getPath();
   }

   public void setAnnFile (File f) {
      annFile = f;
   }

   public AnnColScheme getColScheme() {
      // Every project reads the same global active scheme, so switching it affects all of them.
      return AnnColSchemeManager.getGlobalManager().getActive();
   }

   public SeqSetCollection getSeqSetCollection() {
      return seqSetCollection;
   }

   public void setSeqSetCollection (SeqSetCollection col) {
      seqSetCollection = col;
      // col must not be null, or this line throws NullPointerException. Any collection set later
      // also marks the project modified when it changes.
      col.addChangeListener (this);
   }
}
