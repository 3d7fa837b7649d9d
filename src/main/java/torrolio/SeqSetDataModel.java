/*
 * Adapts a SeqSetCollection to a Swing table with four columns: one-based row number, an editable
 * export checkbox, sequence name and oligo count. The model registers itself as a change listener
 * on the collection and turns its events into table events. Growth of the collection becomes row
 * insertions, and an event whose source is an element becomes an update of that element's row.
 * setSeqSetCollection moves the listener registration to a new collection and resets the
 * remembered size.
 */
package torrolio;

import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SeqSetDataModel extends SortedDataModel implements ChangeListener, Debug {

   protected SeqSetCollection seqsetlist = null;
   protected ArrayList selectedlist = new ArrayList();
   protected ArrayList colnames = new ArrayList();
   protected NumberFormat nform = NumberFormat.getInstance();

   /**
    * Collection size seen at the last event, used to work out which rows were appended.
    */
   protected int prevSize = 0;


    
   public void stateChanged (ChangeEvent e) {
      int curSize = seqsetlist.size();
      // size of this changed?
      if (e.getSource() == seqsetlist) {
	 if (prevSize == seqsetlist.size())
	    return;  // no change
	 // Rows from the old size to the new last index are reported as inserted; e.g. prevSize 3 and
	 // curSize 5 inserts rows 3 and 4.
	 fireTableRowsInserted (prevSize, curSize-1);
      } else {
	 // Any other source is looked up in the collection; a source that is not an element gives -1
	 // and fires nothing.
	 int i = seqsetlist.indexOf (e.getSource());
	 if (i > -1)
	    this.fireTableRowsUpdated (i,i);
      } 
      prevSize = curSize;
   }

   public SeqSetDataModel (SeqSetCollection col) {
      // Column names are built before the collection is attached; getColumnCount and getColumnName
      // read them from colnames.
      this.setupColNames();
      this.seqsetlist = col;
      prevSize = col.size();
      seqsetlist.addChangeListener (this);
   }

   protected void setupColNames() {
      colnames.clear();
      colnames.add ("#");
      colnames.add ("Export");
      colnames.add ("Seq name");
      colnames.add ("Number of oligos");
      this.fireTableStructureChanged();
   }

   public int ssSize() {
      return this.seqsetlist.size();
   }

   public void clear() {
      seqsetlist.clear();
      selectedlist.clear();
   }

   public void setSeqSetCollection (SeqSetCollection sscol) {
      if (sscol == null)
	 return;
      // The listener moves from the old collection to the new one, so only the current collection
      // drives table events.
      this.seqsetlist.removeChangeListener(this);
      this.seqsetlist = sscol;
      // Reset so the next size event compares against the new collection rather than the old one.
      prevSize = sscol.size();
      this.seqsetlist.addChangeListener(this);
      this.fireTableStructureChanged();
   }

   public String getColumnName (int columnIndex) {
      if ((columnIndex > -1) & (columnIndex < this.colnames.size()))
	 return (String)this.colnames.get(columnIndex);
      return "";
   }

   public int getColumnCount() {
      return this.colnames.size();
   }
   
   public int getRowCount() {
      return seqsetlist.size();
   }

   /**
    * Columns without a case, such as the name column, report String.
    */
   public Class getColumnClass (int c) {
      switch (c) {
	 case 0:  // id
	    return Integer.class;
	 case 1:  // include
	    return Boolean.class;
	 case 3:  // number of oligos
	    return OligoNumber.class;
      }
      return String.class;
   }
  

   public Object getValueAt (int row, int col) {
      try {
	 switch (col) {
	    case 0:  // ID
	       // Numbering is one-based and derived from the row index, not stored in the SeqSet.
	       return new Integer (row+1);
	    case 1: // include
	       SeqSet ss = (SeqSet)seqsetlist.get(row);
	       if (ss.includeInExport)
		  return Boolean.TRUE;
	       else
		  return Boolean.FALSE;
            case 2: // seq name
	       return ((SeqSet)seqsetlist.get(row)).getSeqName();
	    case 3:  // number of oligos
	       ss = (SeqSet)seqsetlist.get(row);
	       return new OligoNumber (ss.getSelectedOligoListSize());
	    default:
	       return  "-";
	 } 
      } catch (Exception e) {
	 return null;
      }
   }

   public boolean isCellEditable (int row, int col) {
      // Only the export checkbox column can be edited.
      return (col==1);
   }
    
   public void setValueAt (Object val, int row, int col) {
      if ((col==1) & (val instanceof Boolean)) {
	 SeqSet ss = (SeqSet)this.seqsetlist.get(row);
	 ss.includeInExport = ((Boolean)val).booleanValue();
	 // After the flag changes, the SeqSet fires its own change event so its listeners learn of the
	 // edit.
	 ss.fireChangeEvent();
      }
   }

   /**
    * Wraps an oligo count so the column sorts by number while showing a worded label: toString
    * gives "No oligos" for 0, "1 oligo" for 1 and e.g. "7 oligos" otherwise.
    */
   public class OligoNumber implements Comparable {
      int numOligos = 0;
      public OligoNumber (int numOligos) {
	 this.numOligos = numOligos;
      }

      /**
       * Orders by count; compared with anything that is not an OligoNumber it counts as equal.
       */
      public int compareTo (Object o) {
	 if (o instanceof OligoNumber) {
	    OligoNumber on = (OligoNumber)o;
	    return (this.numOligos - on.numOligos);
	 } else
	    return 0;
      }

      public String toString() {
	 switch (this.numOligos) {
	    case 0: 
	       return "No oligos";
	    case 1:
	       return "1 oligo";
	    default:
	       return (numOligos+" oligos");
	 }
      }

   }
}
