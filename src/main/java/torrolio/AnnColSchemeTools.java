/*
 * Helpers, reached through a lazily created shared instance, for reading color schemes from text
 * lines and fitting them among known schemes keyed by name. annColSchemeImport builds a scheme
 * from lines, suggestMerge either reuses a known scheme or renames the new one, and getUniqueName
 * chooses that new name.
 */
package torrolio;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AnnColSchemeTools implements DataConst {

	public static final String CUSTOM = " Custom ";

	private static AnnColSchemeTools globalAnnColTools = null;

	private AnnColSchemeTools() { }

	public static AnnColSchemeTools getGlobal() {
		if (globalAnnColTools == null) globalAnnColTools = new AnnColSchemeTools();
		return globalAnnColTools;
	}

	/**
	 * @return AnnColScheme An existing annotation color scheme that it can be "merged" into
	 * @param colScheme
	 */
	public AnnColScheme suggestMerge(AnnColScheme colScheme, HashMap knownNameTable) {
		AnnColScheme conflictColScheme = knownNameTable.containsKey(colScheme.getName()) ? (AnnColScheme) knownNameTable.get(colScheme.getName())
					                                                                                    : null;
		if (conflictColScheme != null) {
			// Equal mappings count as the same scheme even when the default colors differ;
			// otherwise the incoming scheme is renamed in place and returned.
			if (colScheme.mappingEquals(conflictColScheme)) return conflictColScheme;
			else colScheme.setName(getUniqueName(colScheme,colScheme.getName(),knownNameTable));
		}
		return colScheme;
	}

	/**
	 *  Import a new AnnColScheme from info contained in the colSchemeStrings
	 * @param colSchemeStrings Strings from the AnnColScheme
	 * @return AnnColScheme Imported annotation color scheme
	 */
	public AnnColScheme annColSchemeImport(ArrayList colSchemeStrings) {
		AnnColScheme result = new AnnColScheme();
		Iterator i = colSchemeStrings.iterator();
		while (i.hasNext()) {
			String s = (String) i.next();
			// Splits at the first tab only, so the key is tokens[0] and the rest of the line is
			// the color text.
			String tokens[] = ToolBox.explode(s, DELIM , 2);
			if (COLSCHEMENAME.equals(tokens[0])) {
				result.setName(tokens[1]);
			} else if (COLSCHEMEDEFCOL.equals(tokens[0])){
				Color c = ToolBox.globalToolBox.strToColor(tokens[1],",",Color.black);
				result.setDefaultCol(c);
			} else {
				// Any other key is a run of characters that all get this color; unparsable colors
				// fall back to white here and to black for the default color.
				Color c = ToolBox.globalToolBox.strToColor(tokens[1],",",Color.white);
				result.setCol(tokens[0],c);
			}
		}
		return result;
	}

	/**
	 * return a unique name
	 */
	public String getUniqueName(AnnColScheme colScheme, String newName, HashMap nameTable) {
		String result = newName;
		int c = 1;
		while( nameTable.containsKey(result)) {
			// A name already owned by this same scheme is kept unchanged.
			if (colScheme == nameTable.get(newName)) return newName;
			int i = result.indexOf(CUSTOM);
			// Strips any existing suffix first: if "Rainbow" is taken, the result is "Rainbow
			// Custom 1". Starting from a taken "Rainbow Custom 1", the base is "Rainbow", so the
			// next try repeats "Rainbow Custom 1" and then moves on to "Rainbow Custom 2".
			String base = i == -1 ? result : result.substring(0,i);
			result = base + CUSTOM + c;
			c++;
		}
		return result;
	}

}
