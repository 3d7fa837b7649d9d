/*
 * Holds a color for each single character, plus a fallback default color, a display name and a
 * read-only flag. Multi-character strings given to setCol and clearCol act on every character,
 * while getCol looks up only the first. Renaming saves the previous name in oldName and passes
 * nameChange to stateChanged, which the scheme manager uses to move its name-table entry.
 * exportToString writes the scheme as tab-separated lines in the format that
 * AnnColSchemeTools.annColSchemeImport reads back.
 */
package torrolio;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.ChangeEvent;

/**
 * Contains a mapping between single letters and colors.
 * setCol maps every letter of the given string to the color.
 * When a color is looked up with a longer string, only its
 * first character is used.
 */
public class AnnColScheme extends SimpleEventHandler implements DataConst {

	/**
	 * One shared event instance per scheme, so a listener can recognise a rename by identity, as
	 * the manager does with e == ac.nameChange.
	 */
	public final ChangeEvent nameChange = new ChangeEvent(this);
	/**
	 * Holds the name from before the latest setName, so a listener can remove the stale entry.
	 */
	public String oldName = "";


	HashMap colTable = new HashMap();

	private Color defaultCol = Color.orange;

	private String schemeName = "<None>";
	private boolean readOnly = false;

	public boolean isReadOnly() { return readOnly; }
	public void setReadOnly(boolean isReadOnly) { this.readOnly = isReadOnly; }


	/**
	 * For "EX" only "E" is looked up. A null argument is passed to the table unchanged, and setCol
	 * only ever stores one-character keys, so null gets the default color.
	 */
	public Color getCol(String letter) {
		if (letter != null && letter.length() != 1) letter = letter.substring(0,1);
		if (colTable.containsKey(letter)) {
			return (Color) colTable.get(letter);
		} else return defaultCol;
	}

	/**
	 * Returns only the previous color of the last character. setCol("AD", red) maps both A and D
	 * to red and returns D's old color, or null if D was unmapped or the string is empty.
	 */
	public Color setCol(String letters, Color col) {
		Color result = null;
		for (int i=0;i<letters.length();i++) {
			result = (Color) colTable.put(letters.substring(i,i+1),col);
		}
		return result;
	}

	public Color clearCol(String letters) {
		Color result = null;
		for (int i=0;i<letters.length();i++) {
			result = (Color) colTable.remove(letters.substring(i,i+1));
		}
		return result;
	}

	public int clearAll() {
		int result = colTable.size();
		colTable.clear();
		return result;
	}

	public int size() {
		return colTable.size();
	}

	public Color getDefaultCol() { return defaultCol; }

	public Color setDefaultCol(Color defaultCol) {
		Color result = this.defaultCol;
		this.defaultCol = defaultCol;
		return result;
	}

	public String getName() { return schemeName; }

	public String setName(String name) {
		String result = this.schemeName;
		this.oldName = this.schemeName;
		this.schemeName = name;
		stateChanged(nameChange);
		return result;
	}

	public Set keys() { return colTable.keySet(); }

	public void importValues(AnnColScheme colScheme) {
		// Takes a copy of the source table, so later setCol calls on either scheme leave the other
		// unchanged.
		this.colTable = (HashMap) colScheme.colTable.clone();
		this.schemeName = colScheme.schemeName;
		this.defaultCol = colScheme.defaultCol;
		this.readOnly = colScheme.readOnly;
	}

	public Object clone() {
		AnnColScheme newScheme = new AnnColScheme();
		newScheme.colTable = (HashMap) this.colTable.clone();
		newScheme.schemeName = this.schemeName;
		newScheme.defaultCol = this.defaultCol;
		newScheme.readOnly = this.readOnly;
		return newScheme;
	}

	public String exportToString() {
		String s = "";

		s += COLSCHEMENAME + DELIM + getName() + NL;

		Iterator i = keys().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			s += key + DELIM + ToolBox.globalToolBox.colorToString(getCol(key),",") + NL;
		}
		s += COLSCHEMEDEFCOL + DELIM + ToolBox.globalToolBox.colorToString(defaultCol,",") + NL;

		return s;

	}

	/**
	 * Compares only the character-to-color table: the name, default color and read-only flag are
	 * ignored.
	 */
	public boolean mappingEquals(AnnColScheme colScheme) {
		return this.colTable.equals(colScheme.colTable);
	}

	public String toString() {
		String s = schemeName;
		if (readOnly) s = "[build-in] " + s;
		return s;
	}


} // END-CLASS: AnnColScheme
