/*
 * Lets the user tick which annotation color schemes to export and writes them to one file. A
 * caller passes the schemes to setData, which loads them into the ExportDM table model with every
 * row ticked. The table's check box column reads and writes the ticks in mapExport, and the All
 * and None buttons reset every tick at once. On OK the ticked schemes' exportToString texts are
 * joined in list order, a save dialog picks the target, ".col" is added when missing and the text
 * is written in one go. The adapter classes at the end forward each button click to the matching
 * handler method.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

public class DlgAnnColExport extends JDialog implements DataConst {
  /**
   * Declared before jtabCS because field initializers run in order, so the table is built on this
   * model.
   */
  ExportDM exportDM = new ExportDM();
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel2 = new JPanel();
  JButton jbutOK = new JButton();
  JButton jbutCancel = new JButton();
  JPanel jPanel3 = new JPanel();
  JButton jbutSelAll = new JButton();
  JButton jbutDesel = new JButton();
  JPanel jPanel4 = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  FlowLayout flowLayout1 = new FlowLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  Border border1;
  JPanel jPanel5 = new JPanel();
  Border border2;
  TitledBorder titledBorder1;
  JScrollPane jScrollPane1 = new JScrollPane();
  JTable jtabCS = new JTable(exportDM);
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel jLabel1 = new JLabel();

  public DlgAnnColExport() {
    try {
      jbInit();
      customInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    border1 = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black,2),BorderFactory.createEmptyBorder(5,5,5,5));
    border2 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder1 = new TitledBorder(BorderFactory.createBevelBorder(0,Color.white,Color.white,new Color(99, 99, 99),new Color(142, 142, 142)),"");
    jPanel1.setLayout(borderLayout1);
    jbutOK.setPreferredSize(new Dimension(80, 26));
    jbutOK.setMnemonic('O');
    jbutOK.setText("OK");
    jbutOK.addActionListener(new DlgAnnColExport_jbutOK_actionAdapter(this));
    jbutCancel.setPreferredSize(new Dimension(80, 26));
    jbutCancel.setMnemonic('C');
    jbutCancel.setText("Cancel");
    jbutCancel.addActionListener(new DlgAnnColExport_jbutCancel_actionAdapter(this));
    jbutSelAll.setPreferredSize(new Dimension(63, 26));
    jbutSelAll.setMnemonic('A');
    jbutSelAll.setSelected(false);
    jbutSelAll.setText("All");
    jbutSelAll.addActionListener(new
    DlgAnnColExport_jbutSelAll_actionAdapter(this));
    jbutDesel.setMnemonic('N');
    jbutDesel.setText("None");
    jbutDesel.addActionListener(new DlgAnnColExport_jbutDesel_actionAdapter(this));
    jPanel4.setLayout(gridLayout1);
    jPanel3.setLayout(flowLayout1);
    jPanel2.setLayout(flowLayout2);
    jPanel5.setBorder(titledBorder1);
    jPanel5.setLayout(borderLayout2);
    jScrollPane1.setBorder(null);
    flowLayout2.setAlignment(FlowLayout.CENTER);
    jPanel4.setBorder(null);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    jLabel1.setPreferredSize(new Dimension(50, 16));
    jLabel1.setText("Select :");
    getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel2.add(jbutOK, null);
    jPanel2.add(jbutCancel, null);
    jPanel3.add(jLabel1, null);
    jPanel3.add(jbutSelAll, null);
    jPanel3.add(jbutDesel, null);
    jPanel1.add(jPanel4, BorderLayout.SOUTH);
    jPanel4.add(jPanel2, null);
    jPanel1.add(jPanel5, BorderLayout.CENTER);
    jPanel5.add(jScrollPane1, BorderLayout.CENTER);
    jPanel5.add(jPanel3, BorderLayout.SOUTH);
    jScrollPane1.getViewport().add(jtabCS, null);
  }

  private void customInit() {
    setTitle("Export annotation color schemes");
    setSize(300, 500);
    // Caps the check box column at 50 pixels so the name column gets the remaining width.
    jtabCS.getColumnModel().getColumn(0).setMaxWidth(50);
  }

  /**
   * Replaces the rows, including the placeholder that ExportDM's constructor adds, and ticks every
   * new row.
   */
  public void setData(ArrayList lst) {
    exportDM.setData(lst);
  }

  void jbutSelAll_actionPerformed(ActionEvent e) {
    exportDM.setAll(Boolean.TRUE);
  }

  void jbutDesel_actionPerformed(ActionEvent e) {
    exportDM.setAll(Boolean.FALSE);
  }

  void jbutCancel_actionPerformed(ActionEvent e) {
    dispose();
  }

  void jbutOK_actionPerformed(ActionEvent e) {
    String colStrings = "";
    int c = 0;
    // Walks the list rather than the map, so the file keeps the table's row order.
    for (Iterator i = exportDM.lstColSchemes.iterator(); i.hasNext(); ) {
      AnnColScheme sc = (AnnColScheme) i.next();
      // Only a value equal to Boolean.TRUE counts. A missing or null entry means the scheme is not
      // exported.
      if (Boolean.TRUE.equals(exportDM.mapExport.get(sc))) {
        colStrings += sc.exportToString();
        c++;
      }
    }
    // With nothing ticked the method returns silently, leaving the dialog open and showing no file
    // chooser.
    if ( c == 0) return;
    JFileChooser dlg = ToolBox.getGlobalFileChooser();
    dlg.setFileFilter(ToolBox.colFileFilter);
    // start in the folder of the previously selected file
    File of = dlg.getSelectedFile();
    // For example, a previous selection of /data/a.col becomes /data before it is handed back to
    // the chooser.
    if (of != null) {
      of = of.getParentFile();
      dlg.setSelectedFile(of);
    }
    dlg.setDialogTitle("Export color scheme(s) to file");
    // Proceeds unless the user cancels; on cancel the dialog stays open with its ticks intact.
    if (dlg.showSaveDialog(this) != JFileChooser.CANCEL_OPTION) {
      File f = dlg.getSelectedFile();
      String s = f.getPath();
      // The check is case-sensitive. "schemes" becomes "schemes.col", and "a.COL" becomes
      // "a.COL.col".
      if (! s.endsWith(".col")) f = new File(s + ".col");
      try {
        // FileWriter replaces any existing file of that name and writes with the platform default
        // charset.
        BufferedWriter bw = new BufferedWriter(new FileWriter(f));
        try {
          bw.write(colStrings);
          bw.flush();
        } finally {
          // Closing in finally releases the file even when write fails. That exception then
          // reaches the outer catch and is shown to the user.
          bw.close();
        }
        JOptionPane.showMessageDialog(this,"Export completed.\n\n" + c + " item(s) exported.\n\n" + "Filename: " + f.getPath(),"Export completed",JOptionPane.INFORMATION_MESSAGE);
        // The dialog closes only after a successful write. After an error it stays open so the
        // user can try another file.
        dispose();
      }
      catch (Exception ex) {
        JOptionPane.showMessageDialog(
          this,
          "An error occured while writing to the file.\n\nError message:" + ex.getMessage(),
          "Export failed",
          JOptionPane.ERROR_MESSAGE
        );
      }
    }
  }

  /**
   * Rows are lstColSchemes in order, and each row's tick is stored in mapExport keyed by the
   * scheme object itself. Lookups therefore depend on AnnColScheme's equals and hashCode, and two
   * equal schemes share one tick.
   */
  class ExportDM extends AbstractTableModel {
    public ArrayList lstColSchemes = new ArrayList();
    public HashMap mapExport = new HashMap();
    /**
     * Seeds one default scheme so the table has a row before any setData call.
     */
    public ExportDM() {
      ArrayList lst = new ArrayList();
      lst.add(new AnnColScheme());
      setData(lst);
    }
    public void setData(ArrayList lst) {
      // Clears both structures first so no tick from an earlier list survives the reload.
      lstColSchemes.clear();
      mapExport.clear();
      for (Iterator i = lst.iterator(); i.hasNext(); ) {
        Object o = i.next();
        lstColSchemes.add(o);
        mapExport.put(o,Boolean.TRUE);
      }
      // Makes the JTable re-read the row count and every cell.
      fireTableDataChanged();
    }
    public String getColumnName(int columnIndex) {
      if (columnIndex == 0) return "Export";
      return "Name";
    }

    public int getColumnCount() {
      return 2;
    }

    public int getRowCount() {
      return lstColSchemes.size();
    }

    public Class getColumnClass(int c) {
      // Reporting Boolean.class makes JTable draw and edit column 0 as a check box.
      if (c == 0) return Boolean.class;
      return String.class;
    }

    public Object getValueAt(int row, int col) {
      // Every list element must be an AnnColScheme, or this cast fails when the row is drawn.
      AnnColScheme cs = (AnnColScheme) lstColSchemes.get(row);
      if (col == 0) return mapExport.get(cs);
      // Concatenating with an empty string shows the scheme's toString text.
      return cs + "";
    }

    public boolean isCellEditable(int row, int col) {
      return col == 0;
    }

    public void setValueAt(Object val, int row, int col) {
      AnnColScheme cs = (AnnColScheme) lstColSchemes.get(row);
      // Stores what the check box editor returns, normally a Boolean, under the row's scheme.
      mapExport.put(cs,val);
      fireTableCellUpdated(row,col);
    }

    public void setAll(Boolean b) {
      for (Iterator i = lstColSchemes.iterator(); i.hasNext(); ) {
        mapExport.put(i.next(),b);
      }
      // Tells the table to repaint the rows so every check box shows the new value.
      fireTableRowsUpdated(0,lstColSchemes.size());
    }
  }
}

/**
 * Each adapter holds its dialog and forwards the event to one handler method, which keeps the
 * handlers package-private.
 */
class DlgAnnColExport_jbutDesel_actionAdapter implements java.awt.event.ActionListener {
  DlgAnnColExport adaptee;

  DlgAnnColExport_jbutDesel_actionAdapter(DlgAnnColExport adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jbutDesel_actionPerformed(e);
  }
}

class DlgAnnColExport_jbutSelAll_actionAdapter implements java.awt.event.ActionListener {
  DlgAnnColExport adaptee;

  DlgAnnColExport_jbutSelAll_actionAdapter(DlgAnnColExport adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jbutSelAll_actionPerformed(e);
  }
}

class DlgAnnColExport_jbutCancel_actionAdapter implements java.awt.event.ActionListener {
  DlgAnnColExport adaptee;

  DlgAnnColExport_jbutCancel_actionAdapter(DlgAnnColExport adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jbutCancel_actionPerformed(e);
  }
}

class DlgAnnColExport_jbutOK_actionAdapter implements java.awt.event.ActionListener {
  DlgAnnColExport adaptee;

  DlgAnnColExport_jbutOK_actionAdapter(DlgAnnColExport adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jbutOK_actionPerformed(e);
  }
}
