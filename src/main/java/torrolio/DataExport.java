/*
 * Writes a project to its file as plain text: a keyword line, a commented header of tab-separated
 * key/value entries (data file, title, annotation file, color scheme, weights, score colors), a
 * section delimiter, then one block per sequence with its export flag and chosen oligo positions.
 * saveProject returns false without writing when the file exists and overwriting is not requested,
 * and also returns false when any exception is raised. Only a completed write clears the project's
 * modified state.
 */
package torrolio;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;

/** Exports OligoWiz project files */
public class DataExport implements DataConst, Debug {

	/**
	 * An empty value is written as a commented-out key: an empty annotation file gives "#AnnFile".
	 */
	private String hashOut(String name, String val) {
		if (val == null | val.length() == 0) {
			return "#" + name + NL;
		}
		return name + DELIM + val + NL;
	}


	/**
	 * Weights, then each weight formatted by ToolBox, separated by tabs; no newline is added here,
	 * because the caller appends it.
	 */
	private String formatWeights(SeqSet ss) {
		String result = WEIGHTS + DELIM;
		WeightSet scoreWeights = ss.getScoreWeights();
		double ws[] = scoreWeights.getWeights();
		for (int i=0;i<scoreWeights.numWeights();i++) {
			result += ToolBox.globalToolBox.formatDouble(ws[i]);
			if (i<ws.length-1) result += DELIM;
		}
		return result;
	}

	/**
	 * True only when both arrays have the same length and every element is exactly equal.
	 */
	private boolean compW(double defW[], double custW[]) {
		if (defW.length != custW.length) return false;
		for (int i=0;i<defW.length;i++) {
			if (defW[i] != custW[i]) return false;
		}
		return true;
	}


	public boolean saveProject(OwzProject project, boolean overWriteProject) {
		FileWriter fw = null;
		try {
			File f = project.getOwpFile();
			// give up if the file exists and we don't want to overwrite it
			if(f.exists()&!overWriteProject){
				return(false);
			}
			SeqSetCollection sscol = project.getSeqSetCollection();

			fw = new FileWriter(f);
			BufferedWriter bw = new BufferedWriter(fw);

			// header
			bw.write(OWPKEYWORD + NL + NL);
			bw.write("# This is an OligoWiz Project file." + NL + "#" + NL);
			bw.write("# ALL PARAMETERS EXCEPT " + OWZFILE + " IS OPTIONAL." + NL + "#" + NL);
			bw.write("# Blank lines as well as lines staring with '#' are ignored." + NL);
			bw.write("# Please notice that all unkown options are also ignored - pay attention" + NL);
			bw.write("# to spelling if you're editing this file by hand." +NL+NL);

			bw.write("# OwzFile specifies which OligoWiz data file to use." + NL);
			bw.write("# The datafile itself is not modified"+NL);
			bw.write(OWZFILE +DELIM+ project.getOwzFileStr() + NL + NL);

			bw.write("# Project title" +NL);
			bw.write(PRJTITLE+DELIM+ project.getTitle() + NL+NL);

			bw.write("# AnnFile specifies which annotation file to use." + NL);
			bw.write(hashOut(ANNFILE, project.getAnnFileStr()));

			bw.write("# " + COLSCHEMENAME + " specifies the name of the project annotation color scheme"+NL);
			bw.write("# If a custom color scheme is used, all data for the color scheme is also specified"+NL);

			AnnColScheme colScheme = project.getColScheme();
			      // write the color scheme name
			if (colScheme.isReadOnly()) {
				bw.write(COLSCHEMENAME+DELIM+colScheme.getName()+NL);
				bw.write(COLSCHEMEDEFCOL+DELIM+COLSCHEMESYS+NL);
			} else {
				bw.write(colScheme.exportToString()+NL);
			}

			bw.write("# Weights specifies default custom weights to the scores."+NL);
			// Header weights are taken from the first sequence set only, and the line is left out
			// when the collection is empty.
			if (sscol.size()>0) {
				SeqSet ss = (SeqSet) sscol.get(0);
				bw.write(formatWeights(ss)+NL+NL);
			}


			bw.write("# ScoreCols specifies the colors of the scores on the graph"+NL);
			// Each color is written with commas between its parts and tabs between colors.
			String s = SCORECOLS+DELIM;
			for (int i=0;i<sscol.getColorCount();i++) {
				s += ToolBox.globalToolBox.colorToString(sscol.getColor(i),",");
				if (i<sscol.getColorCount()-1) s += DELIM;
			}
			bw.write(s+NL+NL);

			bw.write("#"+NL+"# --- End of header ---" + NL + "#"+NL+NL);

			bw.write(SECTIONDELIM+NL+NL);

			bw.write("# The following section contains 'modifiers' to each sequence."+NL);
			bw.write("# User choosen oligos and score weights are specified here."+NL);
			bw.write("# The general format is:"+NL);
			bw.write("# >SequenceName (same as in the FASTA file)"+NL);
			bw.write("# " +WEIGHTS+ " w1 w2 ... wn  (optional - custom score weights for this sequence)" + NL);
			bw.write("# " +OLIGOS+ " o1 o2 ... on   (optional - custom oligos - start postion ZERO BASED!)" + NL+NL);

			// Each sequence becomes ">name", then an Export No line if it is excluded, then Oligos
			// with zero-based start positions: selected starts 12 and 40 give "Oligos", tab, 12,
			// tab, 40. The Oligos line is written even when no oligo is selected.
			Iterator i = sscol.iterator();
			while (i.hasNext()) {
				SeqSet ss = (SeqSet) i.next();
				String thisSeq = "";
				int numO = ss.getSelectedOligoListSize();
				if (!ss.includeInExport) thisSeq += EXPORT+DELIM+NO+NL;
				// oligo
				thisSeq += OLIGOS + DELIM;
				for (int j=0;j<numO;j++) {
					int opos = ss.getSelectedOligoFromList(j);
					thisSeq += opos;
					if (j<numO-1) thisSeq += DELIM;
				}
				thisSeq += NL;
				if (thisSeq.length()>0) bw.write(">"+ss.getSeqName()+NL+thisSeq);
			}

			// The buffer must be flushed by hand, because closing the underlying FileWriter does
			// not write out text still held in the BufferedWriter.
			bw.flush();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the writer is closed, and any error from closing it is ignored.
			try { if (fw != null) fw.close(); } catch (Exception ex) { }
			return false;
		}
		// Reached only after a complete write, so a failed save leaves the project marked as
		// modified.
		project.clearModified();
		return true;
	} // end-method saveProject




} // END-CLASS: DataExport
