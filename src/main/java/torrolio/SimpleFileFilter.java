/*
 * Swing file-chooser filter that accepts names ending with any of its suffixes, and every
 * directory unless allowDirChange is false.
 */
package torrolio;

public class SimpleFileFilter
  extends javax.swing.filechooser.FileFilter {
    protected java.util.ArrayList exts = new java.util.ArrayList();
    protected String desc = "";
    protected boolean allowDirChange = true;

    public SimpleFileFilter( String ext, String desc, boolean allowDirChange ) {
        this.exts.add( ext );
      this.desc = desc;
      this.allowDirChange = allowDirChange;
    }

    public SimpleFileFilter( String[] exts, String desc, boolean allowDirChange ) {
      for( int i = 0; i < exts.length; i++ ) {
	  this.exts.add( exts[i] );
      }
      this.desc = desc;
      this.allowDirChange = allowDirChange;
    }    
    
    public boolean accept( java.io.File f ) {
	// With allowDirChange false, directories fall through to the suffix test like ordinary files.
	if( f.isDirectory() && this.allowDirChange ) {
	    return true;
	}
	java.util.Iterator i = this.exts.iterator();
	while( i.hasNext() ) {
	    String s = (String)i.next();
	    // This is a plain case-sensitive suffix test with no dot added, so "owz" also accepts
	    // "rawowz", and "owz.gz" needs the full ending.
	    if( f.getName().endsWith( s ) ) {
		return true;
	    }
	}
	return false;
    }

    public String getDescription() {
	return this.desc;
    }
}
