/*
 * Loads the program's data files (plain or gzipped), project files, FASTA annotation files and
 * annotation color scheme blocks into an OwzProject and the global scheme manager. readProject is
 * the main entry: it calls readOwzFile for the data file named in its header, and may call
 * readAnnFile and readColScheme, then applies per-sequence settings. readColFile reuses
 * readColScheme for standalone scheme files. Problems that do not stop a read are collected as
 * warnings on the instance, and callers fetch them with getWarnings after the read.
 */
package torrolio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

/** Reads data files, project files, annotation files and color scheme files */
public class DataImportFile implements DataConst, Debug {

	/**
	 * Warnings from every read made with this instance pile up here, one per line; nothing clears
	 * them.
	 */
	private String warnings = "";

	public String getWarnings() {
		return warnings;
	}

	private void addWarning(String s) {
		// The separator goes only between warnings, so a single warning has no leading line break.
		if (warnings.length() > 0) warnings += NL;
		warnings += s;
	}

	/**
	 * Reads a data file (gzipped when its name ends in ".gz") into a new SeqSetCollection of the
	 * project; a new project when null is given. All its SeqSets share one WeightSet.
	 */
	public OwzProject readOwzFile(File owzFile, OwzProject project, OwzQuery query) throws Exception {
		if (project == null) project = new OwzProject();
		if (query == null) query = new OwzQuery();
		InputStream in = new FileInputStream(owzFile);
		// Only the file name decides whether the stream is unzipped; the content is not checked.
		if (owzFile.getName().endsWith(".gz")) in = new GZIPInputStream(in);
		// A LineNumberReader is used so that parseEntry can name the line of a bad entry.
		LineNumberReader br = new LineNumberReader(new InputStreamReader(in));
		try {
			String line = br.readLine();
			if (line == null || !OWZKEYWORD.equals(line.trim()))
				throw new Exception("Not a data file: '" + owzFile + "'\nLine 1: " + line);
			// header
			boolean decodeFasta = (query.fastaFile == null);
			// Header lines run up to the first section delimiter. The FASTA reference is decoded
			// only when the caller's query has no FASTA file, so a caller-given file takes
			// precedence.
			while ((line = br.readLine()) != null && !line.startsWith(SECTIONDELIM)) {
				if (decodeFasta && line.startsWith(FASTAFILE + DELIM)) ToolBox.FastaFileRefDecode(line, query);
			}
			// One WeightSet is shared by every SeqData of this file. Cloning keeps the DEFWEIGHTS
			// array itself out of it.
			WeightSet weightSet = new WeightSet(DEFWEIGHTS.clone(), null);
			SeqSetCollection sscol = new SeqSetCollection();
			// The CRC map is built only on the first encoded name and then reused for the rest of
			// the file. Without a readable FASTA file it stays empty, so every encoded name
			// produces a warning.
			HashMap crcMap = null;
			SeqData seqData = null;
			ArrayList entries = new ArrayList();
			while ((line = br.readLine()) != null) {
				String t[] = ToolBox.explode(line, DELIM, 3);
				if (SEQKEYWORD.equals(t[0])) {
					seqData = new SeqData();
					seqData.seqName = t[1];
					seqData.notes = t[2];
					seqData.weightSet = weightSet;
					// Each sequence keyword starts a new record, so entries left from the previous
					// record are dropped here.
					entries.clear();
					// An encoded name is looked up by the text after the prefix. On a hit, the
					// name and notes are replaced by the FASTA record's description and notes. On
					// a miss, the encoded name is kept.
					if (seqData.seqName.startsWith(CRC32ENCODED)) {
						if (crcMap == null) crcMap = (query.fastaFile != null && query.fastaFile.canRead())
							? new SimpleFastaReader(1).parseFastaFileToCRC32Map(query.fastaFile) : new HashMap();
						SimpleFastaSeq fs = (SimpleFastaSeq) crcMap.get(seqData.seqName.substring(CRC32ENCODED.length()));
						if (fs == null) {
							addWarning("No record for " + seqData.seqName + " in FASTA file: '" + query.fastaFile + "'");
						} else {
							seqData.seqName = fs.getDescription();
							seqData.notes = fs.getNotes();
						}
					}
				} else if (SEQDATA.equals(t[0])) {
					seqData.seqStr = t[1];
				} else if (ANNDATA.equals(t[0])) {
					seqData.seqAnn = t[1];
				} else if (ENTRYKEYWORD.equals(t[0])) {
					entries.add(parseEntry(line, br.getLineNumber()));
				} else if (ENDKEYWORD.equals(t[0])) {
					// The entries become integer columns: length is truncated, Tm is scaled by 10
					// and rounded, and scores are scaled by 1000. For example, Tm 62.37 gives 624,
					// and score 0.8456 gives 846. Score j of entry i lands in intScores[j][i],
					// read from e[j+2].
					int num = entries.size();
					int intLen[] = new int[num];
					int intTm[] = new int[num];
					int intScores[][] = new int[DEFWEIGHTS.length][num];
					for (int i=0;i<num;i++) {
						double e[] = (double[]) entries.get(i);
						intLen[i] = (int) e[0];
						intTm[i] = (int) Math.round(e[1]*10);
						for (int j=0;j<intScores.length;j++) intScores[j][i] = (int) Math.round(e[j+2]*1000);
					}
					// A record becomes a SeqSet only when its end keyword is reached, so a record
					// cut off by end of file is not added.
					sscol.add(SeqSetManager.globalSSM.addRaw(seqData, intLen, intTm, intScores, num));
				}
			}
			// The new collection replaces whatever collection the project held before.
			project.setSeqSetCollection(sscol);
			project.setOwzFile(owzFile);
		} finally {
			br.close();
		}
		return project;
	}

	/**
	 * An Entry line holds the oligo length, the Tm and the five scores.
	 */
	private double[] parseEntry(String line, int lineNo) throws Exception {
		// Field 0 is the keyword and fields 1 to DEFWEIGHTS.length+2 are parsed; with five weights
		// that is fields 1 to 7. Extra fields are ignored. Too few fields or a non-number raises
		// the exception with the line number.
		String t[] = ToolBox.explode(line, DELIM, 0);
		double result[] = new double[DEFWEIGHTS.length + 2];
		try {
			for (int i=0;i<result.length;i++) result[i] = Double.parseDouble(t[i+1]);
		} catch (Exception e) {
			throw new Exception("Bad " + ENTRYKEYWORD + " line " + lineNo + ": " + line);
		}
		return result;
	}

	/**
	 * Reads a project file as saveProject writes it; a new project when null is given.
	 */
	public OwzProject readProject(File owpFile, OwzProject project) throws Exception {
		if (project == null) project = new OwzProject();
		BufferedReader br = new BufferedReader(new FileReader(owpFile));
		try {
			String line = br.readLine();
			while (line != null && (line.trim().length() == 0 || line.startsWith("#"))) line = br.readLine();
			if (line == null || !OWPKEYWORD.equals(line.trim()))
				throw new Exception("Not a project file: '" + owpFile + "'\nFirst line: " + line);
			boolean header = true;
			boolean owzRead = false;
			SeqSet ss = null;
			while ((line = br.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#")) continue;
				String t[] = ToolBox.explode(line, DELIM, 2);
				// The collection is fetched again on every line because readOwzFile replaces it.
				// Weights and score color lines therefore act on the loaded data only if they come
				// after the data file line.
				SeqSetCollection sscol = project.getSeqSetCollection();
				if (header) {
					if (line.startsWith(SECTIONDELIM)) {
						header = false;
					} else if (OWZFILE.equals(t[0])) {
						File f = new File(t[1]);
						// A relative data file path is resolved against the folder of the project
						// file.
						if (!f.isAbsolute()) f = new File(owpFile.getAbsoluteFile().getParentFile(), t[1]);
						if (!f.canRead()) throw new Exception("Can not read the project's " + OWZFILE + ": '" + f + "'");
						readOwzFile(f, project, null);
						owzRead = true;
					} else if (PRJTITLE.equals(t[0])) {
						project.setTitle(t[1]);
					} else if (ANNFILE.equals(t[0]) && t[1].length() > 0) {
						// The annotation path is used as written. An unreadable annotation file is
						// only a warning, unlike an unreadable data file, which is an error.
						if (new File(t[1]).canRead()) readAnnFile(new File(t[1]), project);
						else addWarning("Can not read the project's " + ANNFILE + ": '" + t[1] + "'");
					} else if (COLSCHEMENAME.equals(t[0])) {
						// readColScheme consumes the following lines up to the DefaultColor line,
						// so this loop resumes after the scheme block.
						AnnColScheme colScheme = readColScheme(line, br);
						if (colScheme != null) AnnColSchemeManager.getGlobalManager().setActive(colScheme);
					} else if (WEIGHTS.equals(t[0])) {
						// Only the first SeqSet's weight set is changed. With no SeqSets loaded,
						// the line is ignored.
						if (sscol.size() > 0) ((SeqSet) sscol.get(0)).getScoreWeights().setWeights(parseWeights(line));
					} else if (SCORECOLS.equals(t[0])) {
						String cols[] = ToolBox.explode(line, DELIM, 0);
						// Field i sets color i-1, up to the collection's color count. A field that
						// cannot be parsed keeps the current color.
						for (int i=1;i<cols.length && i<=sscol.getColorCount();i++)
							sscol.setColor(i-1, ToolBox.globalToolBox.strToColor(cols[i], ",", sscol.getColor(i-1)));
					}
				} else if (line.startsWith(">")) {
					// A name line selects the SeqSet with that exact name; with duplicates the
					// last one wins. With no match, ss stays null and lines are skipped until the
					// next name line.
					ss = null;
					for (Iterator i = sscol.iterator(); i.hasNext(); ) {
						SeqSet s = (SeqSet) i.next();
						if (s.getSeqName().equals(line.substring(1))) ss = s;
					}
				} else if (ss == null) {
					continue;
				} else if (EXPORT.equals(t[0])) {
					// Any value other than NO means the sequence is included in the export.
					ss.includeInExport = !NO.equals(t[1]);
				} else if (OLIGOS.equals(t[0])) {
					String pos[] = ToolBox.explode(line, DELIM, 0);
					ArrayList lst = new ArrayList();
					// A position that is not an integer throws and ends the whole read.
					for (int i=1;i<pos.length;i++) lst.add(Integer.valueOf(pos[i].trim()));
					ss.setSelectedOligoList(lst);
				} else if (WEIGHTS.equals(t[0])) {
					// Per-sequence weights get a WeightSet of their own, so they no longer share
					// the file-wide one.
					ss.scoreWeights = new WeightSet(parseWeights(line), null);
				}
			}
			// A project file without a data file line fails, even if the rest of it was read.
			if (!owzRead) throw new Exception("The project file names no " + OWZFILE + ": '" + owpFile + "'");
		} finally {
			br.close();
		}
		project.setOwpFile(owpFile);
		// Cleared after a successful read, so that loading a project does not count as an unsaved
		// change.
		project.clearModified();
		return project;
	}

	/**
	 * Values are parsed with the same format that formatDouble writes them with.
	 */
	private double[] parseWeights(String line) throws Exception {
		String t[] = ToolBox.explode(line, DELIM, 0);
		// Every field after the keyword becomes one weight; a value that cannot be parsed throws.
		double result[] = new double[t.length - 1];
		for (int i=0;i<result.length;i++) result[i] = ToolBox.globalToolBox.nformat.parse(t[i+1]).doubleValue();
		return result;
	}

	/**
	 * Gives each SeqSet of the project whose name is a record of the FASTA annotation file that
	 * record's sequence as its annotation; records that match no SeqSet are warnings.
	 */
	public void readAnnFile(File annFile, OwzProject project) throws Exception {
		HashMap annMap = new SimpleFastaReader(1).parseFastaFileToMap(annFile);
		for (Iterator i = project.getSeqSetCollection().iterator(); i.hasNext(); ) {
			SeqSet ss = (SeqSet) i.next();
			// Matches are removed from the map, so the keys left afterwards are exactly the
			// records with no SeqSet. A second SeqSet with the same name gets no annotation.
			SimpleFastaSeq fs = (SimpleFastaSeq) annMap.remove(ss.getSeqName());
			if (fs != null) {
				SeqSetManager.globalSSM.addAnn(ss, fs.getSeq());
				ss.fireChangeEvent();
			}
		}
		for (Iterator i = annMap.keySet().iterator(); i.hasNext(); ) {
			addWarning("No sequence for annotation: " + i.next());
		}
		// The file is recorded even when some records produced warnings.
		project.setAnnFile(annFile);
	}

	/**
	 * Reads a color scheme block, from the given ColSchemeName line to the DefaultColor line. A
	 * built-in scheme is found by its name, any other is merged into the known schemes.
	 */
	public AnnColScheme readColScheme(String firstLine, BufferedReader br) throws Exception {
		ArrayList lines = new ArrayList();
		String line = firstLine;
		lines.add(line);
		// The first line itself can end the block. Otherwise lines are read up to the one whose
		// first field is the default color keyword; end of file before it is an error.
		while (!COLSCHEMEDEFCOL.equals(ToolBox.explode(line, DELIM, 1)[0])) {
			line = br.readLine();
			if (line == null) throw new Exception("Color scheme without " + COLSCHEMEDEFCOL + ": " + firstLine);
			lines.add(line);
		}
		AnnColSchemeManager man = AnnColSchemeManager.getGlobalManager();
		// When the second field of the closing line marks a built-in scheme, the existing scheme
		// is fetched by the name on the first line. In that case the collected lines are not
		// imported.
		if (COLSCHEMESYS.equals(ToolBox.explode(line, DELIM, 2)[1]))
			return man.getByName(ToolBox.explode(firstLine, DELIM, 2)[1]);
		return man.importAndMerge(lines);
	}

	/**
	 * Imports every color scheme of a .col file and returns the last one read.
	 */
	public AnnColScheme readColFile(File colFile) throws Exception {
		AnnColScheme result = null;
		BufferedReader br = new BufferedReader(new FileReader(colFile));
		try {
			String line;
			while ((line = br.readLine()) != null) {
				// Lines outside scheme blocks are skipped. The result is null when the file holds
				// no scheme.
				if (COLSCHEMENAME.equals(ToolBox.explode(line, DELIM, 1)[0])) result = readColScheme(line, br);
			}
		} finally {
			br.close();
		}
		return result;
	}

} // END-CLASS: DataImportFile
