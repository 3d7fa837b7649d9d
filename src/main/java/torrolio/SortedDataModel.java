/*
 * Table model base that forwards structure-change notices to an attached TableSorter; with none
 * attached, the notices are dropped.
 */
package torrolio;

import javax.swing.table.AbstractTableModel;

public abstract class SortedDataModel
    extends AbstractTableModel {

    TableSorter tableSorter = null;

    void sortedDataStructureChanged() {
	if( this.tableSorter != null ) {
	    this.tableSorter.sortedDataStructureChanged();
	}
    }

    public void setTableSorter( TableSorter tableSorter ) {
	this.tableSorter = tableSorter;
    }
}
