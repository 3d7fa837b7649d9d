/*
 * Collects, in selection order, the SeqSet objects behind the rows selected in a sorted JTable,
 * passing each selected row through the TableSorter's viewIndex before looking it up in the
 * SeqSetCollection.
 */
package torrolio;

import javax.swing.JTable;

public class SortedTableSeqSetIterator {
    TableSorter tableSorter;
    JTable sortedTable;
    SeqSetCollection seqSetCol;
    
    public SortedTableSeqSetIterator( JTable tab, TableSorter ts, SeqSetCollection sscol) {
	this.sortedTable = tab;
	this.tableSorter = ts;
	this.seqSetCol = sscol;
    }

    public java.util.Iterator iterator() {
	java.util.ArrayList lst = new java.util.ArrayList();
	int[] selRows = this.sortedTable.getSelectedRows();
	for( int cnt = 0; cnt < selRows.length; cnt++ ) {
	    int row = selRows[cnt];
	    int realPos = tableSorter.viewIndex( row );
	    SeqSet ss = (SeqSet)seqSetCol.get( realPos );
	    lst.add( ss );
	}
	return lst.iterator();
    }

    public int elementsSelected() {
	// Counts the selected rows directly, without building the list.
	return this.sortedTable.getSelectedRowCount();
    }
}
