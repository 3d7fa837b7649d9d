/*
 * Presents the rows of a SortedDataModel in the order kept in indexes, and maps each view row to a
 * model row through viewIndex. The constructor links the model back to this sorter and listens to
 * it. In tableChanged, header-row events go to the model's sortedDataStructureChanged. Other
 * events are forwarded unchanged while unsorted, or cause a full re-sort while sorted. Header
 * clicks call sortByColumn.
 */
package torrolio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Shows the rows of a SortedDataModel sorted by one column's values in their Comparable order.
 * All row access goes through viewIndex, so edits in a sorted view reach the right model row.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener, Debug {

    protected SortedDataModel model;
    /** model row of each view row; null while unsorted */
    protected int[] indexes = null;
    /**
     * A value of -1 means no sort column, so the next sortByColumn call on any column starts
     * ascending.
     */
    protected int sortColumn = -1;
    protected boolean ascending = true;

    public TableSorter( SortedDataModel model ) {
	this.model = model;
	model.setTableSorter( this );
	model.addTableModelListener( this );
    }

    public int viewIndex( int viewRow ) {
	if( this.indexes == null ) {
	    return viewRow;
	}
	// indexes has one entry per model row as of the last sort; tableChanged re-sorts on every
	// change while sorted to keep that length matching the model.
	return this.indexes[viewRow];
    }

    /**
     * A second call for the same column reverses the order.
     */
    public void sortByColumn( int column ) {
	// Clicking column 2 gives ascending. Clicking 2 again flips to descending. Clicking column 1
	// then returns to ascending, because the column differs.
	this.ascending = ( column != this.sortColumn ) || ! this.ascending;
	this.sortColumn = column;
	this.sort();
	this.fireTableDataChanged();
    }

    protected void sort() {
	Integer[] rows = new Integer[ this.model.getRowCount() ];
	for( int i = 0; i < rows.length; i++ ) {
	    rows[i] = new Integer( i );
	}
	// Arrays.sort on objects is stable, so rows with equal values keep their model order.
	Arrays.sort( rows, new Comparator() {
		public int compare( Object a, Object b ) {
		    // The column's values must implement Comparable, or the cast throws ClassCastException
		    // during the sort.
		    Comparable va = (Comparable)model.getValueAt( ((Integer)a).intValue(), sortColumn );
		    Object vb = model.getValueAt( ((Integer)b).intValue(), sortColumn );
		    // Nulls count as smallest: a null against "a" gives -1, so null rows come first
		    // ascending and last descending.
		    int result = ( va == null ) ? ( vb == null ? 0 : -1 )
			: ( vb == null ? 1 : va.compareTo( vb ) );
		    return ascending ? result : -result;
		}
	    } );
	this.indexes = new int[ rows.length ];
	for( int i = 0; i < rows.length; i++ ) {
	    this.indexes[i] = rows[i].intValue();
	}
    }

    /**
     * Drops the order and tells the table that the columns may have changed.
     */
    public void sortedDataStructureChanged() {
	this.indexes = null;
	this.sortColumn = -1;
	this.fireTableStructureChanged();
    }

    public void tableChanged( TableModelEvent e ) {
	// A first row of HEADER_ROW signals that the columns themselves may have changed, so the
	// current order cannot be trusted.
	if( e.getFirstRow() == TableModelEvent.HEADER_ROW ) {
	    this.model.sortedDataStructureChanged();
	}
	else if( this.indexes == null ) {
	    // With no order, view rows equal model rows, so the event is re-sent with the sorter as
	    // its source and the same row range.
	    this.fireTableChanged( new TableModelEvent( this, e.getFirstRow(), e.getLastRow(),
							e.getColumn(), e.getType() ) );
	}
	else {
	    // Any edit may move rows in the order, so the whole order is rebuilt and the entire table
	    // is reported changed.
	    this.sort();
	    this.fireTableDataChanged();
	}
    }

    public void addMouseListenerToHeaderInTable( final JTable table ) {
	table.getTableHeader().addMouseListener( new MouseAdapter() {
		public void mouseClicked( MouseEvent e ) {
		    // The view column is converted to a model column because the user may drag columns
		    // into another order. getColumnIndexAtX returns -1 for a click beyond the last column.
		    int column = table.convertColumnIndexToModel(
			table.getColumnModel().getColumnIndexAtX( e.getX() ) );
		    if( column > -1 ) {
			sortByColumn( column );
		    }
		}
	    } );
    }

    public int getRowCount() {
	return this.model.getRowCount();
    }

    public int getColumnCount() {
	return this.model.getColumnCount();
    }

    public String getColumnName( int column ) {
	return this.model.getColumnName( column );
    }

    public Class getColumnClass( int column ) {
	return this.model.getColumnClass( column );
    }

    public Object getValueAt( int row, int column ) {
	return this.model.getValueAt( this.viewIndex( row ), column );
    }

    public boolean isCellEditable( int row, int column ) {
	return this.model.isCellEditable( this.viewIndex( row ), column );
    }

    public void setValueAt( Object value, int row, int column ) {
	this.model.setValueAt( value, this.viewIndex( row ), column );
    }
}
