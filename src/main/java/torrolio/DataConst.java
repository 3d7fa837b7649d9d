/*
 * Shared constants for the project and data file formats: keywords that open files or sections,
 * the tab delimiter and newline, keys for header entries, oligo parameters and color schemes, and
 * default score weights. Classes implement the interface so they can use the constants
 * unqualified, as AnnColScheme, AnnColSchemeTools and DataExport do.
 */
package torrolio;

public interface DataConst {

	public static final String OLIGOWIZVERSION = "Version 2.0.0 - Feb 2005";

	/** Windows / Linux / etc. - where java save prefs */
	public static final String PROPERTIESFILE = ".oligowizrc";
	/** Keyword at the start of an OligoWiz project file */
	public static final String OWPKEYWORD = "Owp";
	/** Keyword for OligoWiz sequence data files */
	public static final String OWZKEYWORD = "Owz";

	public static final String ANNCOLKEYWORD = "AnnColMap";

	public static final String EMBEDDEDKEYWORD = "[embedded]";

	/**
	 * DataExport writes EXPORT, a tab and NO for each sequence excluded from export.
	 */
	public static final String YES = "Yes";
	public static final String NO = "No";

	/**
	 * Separates a key from its value, and also separates the values of multi-value lines such as
	 * Weights, ScoreCols and Oligos; readers that split with a limit of two keep those further
	 * tabs in the value.
	 */
	public static final String DELIM = "\t";
	/** Section separator in the data files */
	public static final String SECTIONDELIM = "//";
	/** newline in said files. */
	public static final String  NL = "\n";

	public static final String URLENCODED = "URLENCODED";
	public static final String CRC32ENCODED = "CRC32ENCODED";

	public static final String OWZFILE = "OwzFile";
	public static final String PRJTITLE = "PrjTitle";
	public static final String ANNFILE = "AnnFile";
	public static final String ANNCOLFILE = "AnnColFile";
	public static final String WEIGHTS = "Weights";
	public static final String SCORECOLS = "ScoreCols";
	public static final String OLIGOS = "Oligos";
	public static final String EXPORT = "Export";

	/**
	 * Five default weights; DataExport.compW compares weight arrays element by element and by
	 * length.
	 */
	public static final double DEFWEIGHTS[] = {3,2,1,1,0.7};

	public static final String FASTAFILE = "Fastafile";
	public static final String PARAMETERS = "Parameters";
	public static final String SPECIES = "Species";

	// Oligo specific parameters
	public static final String OLIGOAIMLEN = "OligoAimLen";
	public static final String OLIGOMAXLEN = "OligoMaxLen";
	public static final String OLIGOMINLEN = "OligoMinLen";
	public static final String MINPERCHOM = "MinPercHom";
	public static final String MAXPERCHOM = "MaxPercHom";
	public static final String MINHOMLEN = "MinHomLen";
	public static final String MAXHOMFRAC = "MaxHomFrac";
	public static final String AIMTM = "AimTm";
	public static final String DNARNA = "DNARNA";
	public static final String POSPREF = "PosPref";

	// File format keywords

	public static final String COMMENT = "CM";
	public static final String SEQKEYWORD = "Sequence";
	public static final String ENTRYKEYWORD = "Entry";
	public static final String SEQDATA = "Seq";
	public static final String ANNDATA = "Ann";
	public static final String ENDKEYWORD = "End";

	/**
	 * These three keys form a color scheme block. COLSCHEMESYS is written as the default-color
	 * value for read-only schemes, in place of a color.
	 */
	public static final String COLSCHEMENAME = "ColSchemeName";
	public static final String COLSCHEMEDEFCOL = "DefaultColor";
	public static final String COLSCHEMESYS = "UseSystemColorScheme";

	public static final String REFOLIGOWIZ1 = "Design of oligonucleotides for microarrays and perspectives for\n"+
	"design of multi-transcriptome arrays.\n" +
	"Alex Example, Sam Sample and Chris Placeholder.\n" +
	"Nucleic Acids Research, 2003, Vol. 31, No. 13 3491-3496 ";
	public static final String REFOLIGOWIZ2 = "(In preperation)\n" +
	"OligoWiz 2.0\n" +
	"Sam Sample and Alex Example\n" +
	"http://www.oligowiz.example/services/OligoWiz2.0/";

}
