/*
 * Keeps the registry of color schemes: an ordered list, a name-to-scheme table for lookup, and the
 * active scheme, all reached through one lazily created shared instance. Creating that instance
 * registers three read-only built-in schemes and makes the intron/exon one active. Every added
 * scheme gets the manager as a change listener, so a rename reaches stateChanged, which moves the
 * table entry from the old name to the new. Imported schemes pass through AnnColSchemeTools, which
 * either returns a known scheme with the same name and mapping or gives the import a unique name
 * before it is added.
 */
package torrolio;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;

public class AnnColSchemeManager extends SimpleEventHandler {

	private ArrayList colSchemeLst = new ArrayList(); // array of AnnColScheme

	/** The current active annotation color scheme */
	private AnnColScheme curColScheme = new AnnColScheme();
	/** used to quickly find names (without need for iteration) */
	private HashMap nameTable = new HashMap();

	private static AnnColSchemeManager globalMan = null;
	public static AnnColSchemeManager getGlobalManager() {
		if (globalMan == null) globalMan = new AnnColSchemeManager();
		return globalMan;
	}

	public void stateChanged(ChangeEvent e) {
		// listen to AnnColSchemes -- update nameTable
		if (e.getSource() instanceof AnnColScheme) {
			AnnColScheme ac = (AnnColScheme) e.getSource();
			// Matched by identity with the scheme's own nameChange event; every other event is
			// only passed on to the inherited handling.
			if (e == ac.nameChange)	{
				nameTable.remove(ac.oldName);
				nameTable.put(ac.getName(),ac);
			}
		}
		super.stateChanged(e);
	}

	public void add(AnnColScheme colScheme) {
		add(colSchemeLst.size(),colScheme);
	}

	/**
	 * The name table holds one scheme per name, so adding a second scheme with a taken name
	 * replaces the table entry while the list keeps both.
	 */
	public void add(int index, AnnColScheme colScheme) {
		if (colScheme == null) return;
		colScheme.addChangeListener(this);
		String name = colScheme.getName();
		nameTable.put(name,colScheme);
		colSchemeLst.add(index,colScheme);
	}

	/** return active */
	public AnnColScheme getActive() { return curColScheme; }
	/**
	 * The scheme is not checked against the list, so a scheme that was never added can still
	 * become active.
	 */
	public void setActive(AnnColScheme colScheme) {
		curColScheme = colScheme;
		fireChangeEvent();
	}

	public AnnColScheme getByName(String name) {
		if (nameTable.containsKey(name)) return (AnnColScheme) nameTable.get(name);
		return null;
	}

	public AnnColScheme get(int index) { return (AnnColScheme) colSchemeLst.get(index); }
	public int size() { return colSchemeLst.size(); }
	public void remove(AnnColScheme colScheme) {
		if (colSchemeLst.contains(colScheme)) {
			colScheme.removeChangeListener(this);
			nameTable.remove(colScheme.getName());
			colSchemeLst.remove(colScheme);
		}
	}
	public Iterator iterator() { return colSchemeLst.iterator(); }

	private AnnColSchemeManager() { buildDefaultSchemes(); }

	/**
	 * return a unique name
	 */
	public String getUniqueName(AnnColScheme colScheme, String newName) {
		return AnnColSchemeTools.getGlobal().getUniqueName(colScheme,newName,nameTable);
	}

	/**
	 *  Import a new AnnColScheme from the given lines and merge it with the known schemes
	 * @param colLines Strings from the AnnColScheme
	 * @return AnnColScheme Imported annotation color scheme
	 */
	public AnnColScheme importAndMerge(ArrayList colLines) {
		AnnColScheme cs = AnnColSchemeTools.getGlobal().annColSchemeImport(colLines);
		cs = AnnColSchemeTools.getGlobal().suggestMerge(cs,nameTable);
		// containsValue is true when suggestMerge returned an already known scheme, which keeps
		// that scheme from being listed twice.
		if (!nameTable.containsValue(cs)) add(cs);
		return cs;
	}

	private void buildDefaultSchemes() {

		// The names are set before add, while the manager is not yet listening, and add then
		// records each final name in the table.
		AnnColScheme csNull = new AnnColScheme();
		csNull.setName("<None>");
		csNull.setReadOnly(true);

		AnnColScheme csIntEx = new AnnColScheme();
		csIntEx.setCol("E",ToolBox.darkGreen);
		csIntEx.setCol("I", ToolBox.darkBlue);
		csIntEx.setCol(")(", Color.cyan);
		csIntEx.setCol("AD", Color.red);
		csIntEx.setCol(".", Color.orange);
		csIntEx.setCol("+", Color.magenta);
		csIntEx.setCol("-", Color.gray);
		csIntEx.setCol("#", Color.red);
		csIntEx.setCol("<F>", Color.magenta);
		csIntEx.setName("Intron/Exon");
		csIntEx.setReadOnly(true);

		AnnColScheme csRainbow = new AnnColScheme();
		Color cols[] = {Color.red, Color.orange, Color.green, Color.blue, Color.cyan, Color.gray, Color.magenta, Color.pink, Color.yellow};
		String s2 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		for (int i=0;i<s2.length();i++) {
			// The index wraps over nine colors: A (0) is red, J (9) is red again, and K (10) is
			// orange.
			csRainbow.setCol(s2.substring(i,i+1), cols[i % cols.length]);
		}
		// Every digit, and below every listed punctuation character, gets its own entry with the
		// shared color.
		csRainbow.setCol("0123456789",Color.darkGray);
		csRainbow.setCol("!#%&/()=+?*@-,;:<>",Color.black);
		csRainbow.setName("Rainbow");
		csRainbow.setReadOnly(true);


		// add schemes to list
		add(csNull);
		add(csIntEx);
		add(csRainbow);

		setActive(csIntEx);
	}



} // END-CLASS: AnnColSchemeManager
