/*
 * Shared helpers: preset file filters, one lazily created file chooser and two dialogs held on the
 * static globalToolBox, color and text conversions, unique output naming, tag stripping, FASTA
 * text building and zlib compression for stored sequences. getGlobalFileChooser clears its filters
 * on every fetch, so selectFile and owzBrowse add their own afterwards. owzBrowse loops a save
 * dialog that proposes a free name, fixes the extension and confirms overwrites before writing the
 * choice into the query.
 */
package torrolio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/* The ToolBox class contains tools that are used by multiple entities
 and that do not necessarily belong to the base class of these entities*/


public class ToolBox implements Debug,DataConst {
    public static final Color darkGreen = new Color(0,125,0);
    public static final Color darkBlue = new Color(0,0,125);

    //shared global instance
    static final ToolBox globalToolBox = new ToolBox();
    /**
     * Resolved once when the class loads; getGlobalFont prints every installed family name to
     * standard output while doing so.
     */
    static final Font globalFont = getGlobalFont( 10 );

    //holds one instance of globally shared placement dlg
    private DlgPlacement globalPlacementDlg = null;
    //same for annotation color scheme dlg
    private DlgAnnCol globalAnnColDlg = null;
    //and file chooser windows
    private JFileChooser globalFileChooser = null;

    /**
     * The open filters pass true, so directories stay visible for browsing.
     */
    public final static SimpleFileFilter owpFileFilter =
        new SimpleFileFilter( "owp",
	                      "OligoWiz project (*.owp)",
			      true );
    public final static SimpleFileFilter owzFileFilter =
        new SimpleFileFilter( new String[]{ "owz", "owz.gz" },
	                      "OligoWiz data file (*.owz,*.owz.gz)",
			      true );
    public final static SimpleFileFilter annFileFilter	=
	new SimpleFileFilter( "ann",
	                      "OligoWiz annotation file "+
			          "[FASTA format](*.ann)",
			      true );
    public final static SimpleFileFilter colFileFilter	=
	new SimpleFileFilter( "col",
	                      "OligoWiz color specification file (*.col)",
			      true );	
    public final static SimpleFileFilter owallFileFilter =
        new SimpleFileFilter( new String[]{"owz", "owp", "owz.gz" },
	                      "All OligoWiz files",
			      true );
    public final static SimpleFileFilter fsaFileFilter =
        new SimpleFileFilter( new String[]{ "fsa", "fsa.txt" },
	                      "FASTA file (*.fsa,*.fsa.txt)",
			      true );
    public final static SimpleFileFilter inputFileFilter	=
	new SimpleFileFilter( new String[]{ "fsa","fsa.txt",
	                                     "tab","tab.txt"},
			      "FASTA or TAB file (*.fsa,*.fsa.txt,*.tab,*.tab.txt)",
			      true );
    /**
     * Passes false, so while this filter is active a directory is hidden unless its name ends in
     * "owp".
     */
    public final static SimpleFileFilter owpSaveFilter =
	new SimpleFileFilter( "owp",
	                      "OligoWiz project (*.owp)",
			      false );
    public final static SimpleFileFilter owzSaveFilter =
        new SimpleFileFilter( new String[]{ "owz" },
	                      "OligoWiz data file (*.owz)",
			      true );

    /**
     * Uses the default locale's pattern, so 1234.5678 prints as "1,234.568" in an English locale:
     * grouping and at most three decimals.
     */
    public final NumberFormat nformat = new DecimalFormat();

    public String formatDouble( double d ) {
	return this.nformat.format( d );
    }
 
    /**
     * Preferred families are tried in the listed order and the first installed one wins; if none
     * is installed, the logical name "Application" is used, which Java renders with its default
     * font when no such family exists.
     */
    public static Font getGlobalFont( int size ) {
	//chooses the first preferred font family that is available
	ArrayList supFonts = new ArrayList();
	String[] fontFamilies = GraphicsEnvironment.
	                  getLocalGraphicsEnvironment().
			  getAvailableFontFamilyNames();
	for( int i = 0; i < fontFamilies.length; i++ ) {
	    System.out.println( "f#"+i+":"+fontFamilies[i] );
	    supFonts.add( fontFamilies[i] );
	}

	String[] prefFonts = new String[] {
	    "Lucida Grande",
	    "Helvetica",
	    "Arial",
	    "Utopia"
	};

	for( int i = 0; i < prefFonts.length; i++ ) {
	    if( supFonts.indexOf( prefFonts[i] ) > -1 ) {
		return new Font( prefFonts[i], Font.PLAIN, size );
	    }
	}
	
	String fallBackFont = "Application";
	return new Font( fallBackFont, Font.PLAIN, size );
    }
    
    /**
     * Switches Swing to the cross-platform look and feel before any window is built, so every
     * component uses it; a failure only prints a message.
     */
    public void goCrossPlatForm() {
	try {
	    String[] gfxnames = new String[] {"Button","ToggleButton","RadioButton","CheckBox",
           "ColorChooser","ComboBox","Label","List","MenuBar","MenuItem","RadioButtonMenuItem",
           "CheckBoxMenuItem","Menu","PopupMenu","OptionPane","Panel","ScrollPane",
           "Viewport","TabbedPane","Table","TableHeader","TextField","PasswordField",
           "TextArea","TextPane","EditorPane","TitledBorder","ToolBar","ToolTip","Tree"
	    };

	    Font f = globalFont;
	    System.out.println( "f:"+f );

	    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
	    
	} catch  (Exception e) {
	    System.err.println("Failed to set crossplatform environment:"+e);
	}
    }

    /**
     * Returns the lower-cased text after the last dot, or null when there is no dot or the dot is
     * first or last: "Genes.OWZ.GZ" gives "gz", while ".owp" and "genes." give null.
     */
    public static String getExtension( File f ) {
	String ext = null;
	String s = f.getName();
	int i = s.lastIndexOf('.');

	if (i > 0 &&  i < s.length() - 1) {
	    ext = s.substring(i+1).toLowerCase();
	}
	return ext;
    }

    /**
     * Red, green and blue are the first three tokens split on any character of delim, and extra
     * tokens are ignored; a missing token, a non-number or a value outside 0 to 255 throws, and
     * defCol is returned. "0,125,0" with "," gives darkGreen.
     */
    public Color strToColor( String s, String delim, Color defCol ) {
	try {
	    StringTokenizer st = new StringTokenizer( s, delim );
	    int r = Integer.parseInt( st.nextToken() );
	    int g = Integer.parseInt( st.nextToken() );
	    int b = Integer.parseInt( st.nextToken() );
	    return new Color( r,g,b );
	}  //endtry
	catch( Exception e ) {
	    System.out.println( "strToColor s:" + s + " e:" + e );
	    return defCol;
	}
    }

    /**
     * Inverse of strToColor with the same delim; a null color becomes the empty string, and alpha
     * is dropped.
     */
    public String colorToString( Color col, String delim ) {
	if( col ==  null ) {
	    return "";
	}
	else {
	    return col.getRed() + delim +
		   col.getGreen() + delim +
		   col.getBlue();
	}
    }

    /**
     * Reads PROPERTIESFILE from the user's home directory; a missing or unreadable file is ignored
     * and yields empty properties.
     */
    public static Properties loadProperties( ) {
	String home = System.getProperty( "user.home" );
	File f = new File( home, PROPERTIESFILE );
	Properties p = new Properties( );
	try {
	    FileInputStream propFile = new FileInputStream( f );
	    try {
		p.load( propFile );
	    } finally {
		propFile.close( );
	    }
	}  catch( Exception e ) { ; }
	return p;
    }
    
    /**
     * Explodes string "s",using token "delim" as delimiter.
     * result is an array of strings with a minimum of array
     * elements of at least "minElements".
     * @param s the string at issue
     * @param delim the delimiter
     * @param minElements the minimum number of array elements
     * the result must have
     * @return a string array with at least minElements elements.
     */
    public static String[] explode( String s, String delim, int minElements ) {
	StringTokenizer st = new StringTokenizer( s, delim );
	// countTokens is taken before any token is consumed; StringTokenizer skips empty tokens, so
	// explode("a,,b", ",", 4) gives {"a", "b", "", ""}.
	String[] result = new String[ Math.max( st.countTokens(), minElements ) ];
	int i = 0;
	int tokNum = st.countTokens();
	for( ; i < tokNum; i++ ) {
	    result[i] = st.nextToken();
	}
	for( ; i < minElements; i++ ) {
	    result[i] = "";
	}
	return result;
    }
    
    public static String getFilenameOnly( String filename ) {
	File f = new File( filename );
	return f.getName();
    }
    
    /**
     * File.getParent gives null, not the empty string, for a bare name such as "genes.fsa".
     */
    public static String getDir( String filename ) {
	try {
	    File f = new File( filename );
	    return f.getParent();
	} catch( Exception e ) {
	    System.err.println( "getDir e:" + e );
	    return "";
	}
    }

    public static DlgPlacement getGlobalPlacementDlg() {
	if( globalToolBox.globalPlacementDlg == null ) {
	    globalToolBox.globalPlacementDlg = new DlgPlacement();
	} //endif -- null instance
	return globalToolBox.globalPlacementDlg;
    }

    public static DlgAnnCol getGlobalColSchemeDlg() {
	if( globalToolBox.globalAnnColDlg == null ) {
	    globalToolBox.globalAnnColDlg = new DlgAnnCol();
	} //endif -- extra instance of globalAnnColDlg
	return globalToolBox.globalAnnColDlg;
    }

    /**
     * The filters are reset on every fetch, so filters added by an earlier caller are dropped,
     * while the last directory and selected file carry over.
     */
    public static JFileChooser getGlobalFileChooser() {
	if( globalToolBox.globalFileChooser == null ) { 
	    globalToolBox.globalFileChooser = new JFileChooser();
	} //end if -- null file chooser
	JFileChooser result = globalToolBox.globalFileChooser;
	result.resetChoosableFileFilters();
	return result;
    }

    public static File selectFile( FileFilter[] filters,
			           FileFilter defaultFilter,
			           Component parent,
			           String dialogTitle ) {
	JFileChooser fc = ToolBox.getGlobalFileChooser();
	for( int i = 0; i < filters.length; i++ ) {
	    fc.addChoosableFileFilter( filters[i] );
	}
	fc.setFileFilter( defaultFilter );
	fc.setDialogTitle( dialogTitle );
	if( fc.showOpenDialog( parent ) != JFileChooser.APPROVE_OPTION ) {
	    return null;
	}
	return fc.getSelectedFile( );
    }
	
    public static File getUniqueFile( File refFile, String extension ) {
	String s = refFile.getPath();
	// The extension is stripped only if the last dot lies past the last separator and not at
	// position 0, so "/data/genes.fsa" becomes "/data/genes", but a dot in a folder name is kept.
	if( s.lastIndexOf( "." ) > Math.max( 0, s.lastIndexOf( File.separator ) ) ) {
	    s = s.substring( 0, s.lastIndexOf( "." ));
	} 

	// Tries base.ext, then base_1.ext, base_2.ext and so on until a name does not exist; with
	// "genes.owz" taken, the result is "genes_1.owz".
	for( int i = 0; ; i++ ) {
	    String sn  = ( i > 0 ) ? "_" + i : "";
	    String fn = s + sn + "." + extension;
	    File f = new File( fn );
	    if( ! f.exists() ) {
		return f;
	    } //endif -- name is unused
	} //end loop
    }

    /**
     * removes all tags between "&lt;" and "&gt;". If a "&lt;" should appear
     * without a corresponding "&gt;" later on, it will, together with all
     * following characters, be removed.
     * @param htmlstring the expression to be cut down
     * @return the expression with all tags removed
     */
    public static String removeTags( String htmlstring ){
	String result = htmlstring;
	while (result.indexOf( "<" ) != -1 ) {
	    int i = result.indexOf( "<" );
	    int j = result.indexOf( ">" );
	    // When the first ">" does not come after the first "<", everything from "<" to the end is
	    // cut: "ab<c" becomes "ab".
	    if( j <= i ) {
		j = result.length() - 1;
	    } //endif -- no valid >
	    // Each pass removes one tag starting at the first "<": "a<b>c<d>" becomes "ac<d>" and then
	    // "ac".
	    result = result.substring( 0, i ) + result.substring( j + 1 );
	} //end loop through all "<" for removal thereof
	return result;
    }

    public static String FastaFileRefDecode( String s, OwzQuery query ) {
	  // explode pads to two elements, so a line without a second token gives an empty name instead
	  // of an index error.
	  String fn = explode( s, DELIM, 2 )[1];
	  // Only names starting with the URLENCODED marker are decoded as UTF-8 and stored in
	  // query.fastaFile, and the rebuilt line keeps just the file's name; other input is returned
	  // unchanged and the query is left alone.
	  if( fn.startsWith( URLENCODED ) ) {
	      try {
		  fn = URLDecoder.decode(fn.substring(URLENCODED.length()), "UTF-8" );
	      } catch (UnsupportedEncodingException ex ) {
		  fn = "BAD FILE NAME";
	      } //end try-catch -- use decoded form
	      query.fastaFile  = new File( fn );
	      return FASTAFILE + DELIM + query.fastaFile.getName ();
	  }
	  else {
	      return s;
	  } //endif -- fastafile not url encoded
    }

      public static void showDialog( JDialog dlg , boolean doPack ) {
	  // Packing first matters because the centring below uses the dialog's current size.
	  if( doPack ) {
	      dlg.pack( );
	  } //endif -- reorganise dialog
	  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	  Dimension dlgSize = dlg.getSize();
	  dlg.setLocation( ( screenSize.width - dlgSize.width) / 2,
			   ( screenSize.height - dlgSize.height) / 2 );
          dlg.show();
      }

    public static long crc32FromString( String s ) {
	CRC32 crc32 = new CRC32();
	// Uses the platform default charset, the same bytes SimpleFastaSeq checksums, so keys from
	// both places match for the same text.
	crc32.update( s.getBytes() );
	return crc32.getValue();
    }

    public static String stringPseudoFileFromFastaList( ArrayList fastaLst ) {
        final int cpl = 50; //chars per line
	StringBuffer sb = new StringBuffer();
	String s = "";
	Iterator it = fastaLst.iterator();
	while( it.hasNext() ) {
	    SimpleFastaSeq fs = (SimpleFastaSeq)it.next();
	    // Each header is the CRC32ENCODED marker plus the sequence's CRC32 in lower-case hex
	    // without leading zeros, so identical sequences get identical headers.
	    String key = Long.toHexString(crc32FromString( fs.getSeq() ));
	    sb.append( ">" + CRC32ENCODED + key + NL );
	    char[] ca = fs.getSeq().toCharArray();
	    // Wraps at cpl characters: a 120-letter sequence gives lines of 50, 50 and 20, and an
	    // empty sequence gives only the header.
	    for( int i = 0; i < ca.length; i+= cpl ) {
		int len = Math.min( ca.length - i, cpl );
		sb.append( ca, i, len );
		sb.append( NL );
	    }
	}
	return sb.toString();
    }

    public static void owzBrowse( File fastaFile, OwzQuery curQuery, JFrame owner, boolean gzip ) {
 	//default file name when no fasta file is given
	String defaultName = "OligoWizQuery";
	File f = fastaFile;
	// Without a FASTA file, the proposed name is "OligoWizQuery.owz" or "OligoWizQuery.owz.gz".
	if( f == null ) {
	    f = new File( defaultName );
	}
	if( f != null ) {
	    curQuery.fastaFile = f;
	    // Cleared first so that a cancelled dialog leaves owzFile null, which marks that no file
	    // was chosen.
	    curQuery.owzFile = null;
	    String ext = (gzip ? "owz.gz" : "owz" );
	    boolean overwrite = false;
	    JFileChooser ch =  ToolBox.getGlobalFileChooser();
	    ch.addChoosableFileFilter( ToolBox.owzSaveFilter );
	    ch.setFileFilter( ToolBox.owzSaveFilter );
	    ch.setDialogTitle( "Choose filename for query result" );
	loop: for( ; ; ) {
		// Each pass proposes a fresh free name, so after an overwrite is declined the dialog
		// reopens on a new unused name.
		f = ToolBox.getUniqueFile( curQuery.fastaFile, ext );
		ch.setSelectedFile( f );
		ch.setCurrentDirectory( f.getParentFile() );
		int val = ch.showDialog( owner, "OK" );
		if( val == JFileChooser.APPROVE_OPTION ) {
		    f = ch.getSelectedFile();
		    String fn = f.getName();
		    // A name not ending in the extension gets "." plus the extension appended: "result"
		    // with gzip becomes "result.owz.gz".
		    if( ! ( fn.endsWith( ext ) ) ) {
			fn += "." + ext;
			f = new File( f.getParentFile(), fn );
		    } //endif -- need to cor name
		    if( ! f.exists() ) {
			break;
		    } //end loop
		    if( ! overwrite ) {
			String msg =
			    "File :'" + f.getName() +
			    "' already exists. \n\n" +
			    "Do you want to replace it?\n\n";
			int retval =
			    JOptionPane.showConfirmDialog(
							  owner,
							  msg,
							  "Confirm overwrite",
							  JOptionPane.OK_CANCEL_OPTION,
							  JOptionPane.WARNING_MESSAGE );
			// OK_OPTION and YES_OPTION share the value 0, so pressing OK confirms; Cancel or
			// closing loops back to the dialog.
			overwrite = ( retval == JOptionPane.YES_OPTION );
			if( overwrite ) {
			    break;
			} //endif overwrite
		    }
		} else {
		    return;
		}
	    } //end loop -- overwrite is doublechecked
	    curQuery.owzFile = f;
	} //endif -- f not null
    } //end owzBrowse 

    /**
     * finish() must come before the loop, or finished() never turns true; output is zlib format at
     * the default level, drained 4096 bytes at a time, and closing a ByteArrayOutputStream has no
     * effect.
     */
    public byte[] doCompress(byte[] input) {
	Deflater def = new Deflater();
	def.setInput(input);
	def.finish();
	ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
	byte[] buf = new byte[4096];
	while(!def.finished()) {
	    int count = def.deflate(buf);
	    bos.write(buf, 0, count);
	}
	try {
	    bos.close();
	} catch(IOException e) {
	    System.err.println("bos err:" + e);
	}

	return bos.toByteArray();
    }

    /**
     * Inverse of doCompress for zlib data; the 4096-byte loop runs until the stream's end marker
     * is reached.
     */
    public byte[] doDecompress(byte[] input) {
	Inflater inf = new Inflater();
	inf.setInput(input);
	ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
	try {
		byte[] buf = new byte[4096];
		while(!inf.finished()) {
		    int count = inf.inflate(buf);
		    // Zero output while unfinished and needing input or a dictionary means truncated data
		    // or a preset dictionary, which would otherwise spin forever, so it is raised and
		    // rethrown below as an unchecked IllegalArgumentException.
		    if (count == 0 && !inf.finished() && (inf.needsInput() || inf.needsDictionary()))
			throw new DataFormatException("incomplete compressed data");
		    bos.write(buf, 0, count);
		}
	} catch(DataFormatException ex) {
	    throw new IllegalArgumentException("Corrupt compressed data: " + ex.getMessage());
	}
	try {
	    bos.close();
	} catch(IOException e) {
	    System.err.println("bos err:" + e);
	}
	return bos.toByteArray();
    }
} //ToolBox.java
