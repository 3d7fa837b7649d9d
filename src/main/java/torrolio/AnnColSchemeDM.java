package torrolio;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Table model showing the annotation to color mapping of an AnnColScheme.
 */
public class AnnColSchemeDM extends AbstractTableModel implements ChangeListener, Debug {

	/**
	 * Row 0 is always the default color, then one row per group of letters sharing a color, then
	 * one empty row for adding a new entry.
	 */
	private AnnColScheme colScheme = null;
	private ArrayList sortedKeys = new ArrayList();
	private HashMap keyTable = new HashMap();

	private final String defCol = "Default color";

	public AnnColSchemeDM() { }
	public AnnColSchemeDM(AnnColScheme colScheme) {
		this.colScheme = colScheme;
		update();
	}

	public AnnColScheme setColScheme(AnnColScheme colScheme) {
		AnnColScheme result = this.colScheme;
		if (colScheme != result) {
			this.colScheme = colScheme;
			update();
			fireTableDataChanged();
		}

		return result;
	}

	/**
	 * Rebuilds both row structures from the scheme; called after every edit.
	 */
	private void update() {
		sortedKeys.clear();
		keyTable.clear();

		if (colScheme == null) return;

		Object[] keys = colScheme.keys().toArray();
		// Keys are sorted first so merged groups read in order. Example: A red, B blue, C red
		// gives the rows "AC" (red) and "B" (blue).
		Arrays.sort(keys);
		// ------- sort and order so that the same colors is together ---- //
		// combine strings with same colors
		Color[] cols = new Color[keys.length];
		for (int i=0;i<keys.length;i++) {
			String s = (String) keys[i];
			Color col = colScheme.getCol(s);
			cols[i] = col;
			for (int j=0;j<i;j++) {
				if (col.equals(cols[j])) {
					s = ((String) keys[j]) + s;
					keys[j] = s;
					// An emptied key marks a letter already merged into an earlier group; such
					// keys are skipped below.
					keys[i] = ""; // delete - object i
					cols[i] = null;
				}
			}
		}
		// The default row goes in first so that row 0 always maps to it.
		sortedKeys.add(defCol);
		keyTable.put(defCol,colScheme.getDefaultCol());
		for (int i=0;i<keys.length;i++) {
			String s = (String) keys[i];
			if (s.length() > 0) {
				sortedKeys.add(s);
				keyTable.put(s,cols[i] );
			}
		}

	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e) {
		update();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
 		// Two color groups give 4 rows: the default, the two groups and the blank row.
 		if (colScheme == null) return 0;
		// one extra row for new stuff
		return sortedKeys.size() + 1;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return 2;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int columnIndex) {
		if (columnIndex == 0) return "Annotation";
		else return "Color";
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int column) {
		// Column 1 reports Color and column 0 String.
		if ( column == 1) return Color.class;
		else return String.class;
	}


	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int column) {
		// Read-only schemes are locked completely; the label of the default row can never be
		// changed.
		if (colScheme.isReadOnly()) return false;
		else if (row == 0 && column == 0) return false;
		else return true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object obj, int row, int column) {
		String key = "";
		Color col = Color.white;
		// The blank last row has no key, so it starts from an empty key and white.
		if (row<sortedKeys.size()) {
			key = (String) sortedKeys.get(row);
			col = colScheme.getCol(key);
		}

		if (column == 1) { // Color
			// Identity comparison works because sortedKeys holds the same defCol instance.
			if (key == defCol) colScheme.setDefaultCol((Color) obj);
			else colScheme.setCol(key,(Color) obj);
			update();
			// A color shared with another group merges the two, so rows can go and move.
			fireTableDataChanged();
		} else { // Key
			// force uppercase
			String newKey = ((String) obj).toUpperCase();
			// The old letters are removed and the new ones take over their color. On the blank row
			// nothing is removed and the new letters get white.
			colScheme.clearCol(key);
			colScheme.setCol(newKey,col);
			update();
			// A whole-table event is needed because regrouping can change row count and order.
			fireTableDataChanged();
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int column) {
		if (colScheme == null) return null;


		if (row == 0) { // default color
			if (column == 1) return colScheme.getDefaultCol();
			else return defCol;
		} else {
			if (row >= sortedKeys.size()) { // extra row
				if (column == 1) return Color.white;
				else return "";
			} else {
				String key = (String) sortedKeys.get(row);
				if (column == 0) return key;
				else return colScheme.getCol(key);
			}
		}
	}
}
