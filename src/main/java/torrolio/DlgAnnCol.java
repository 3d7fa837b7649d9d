/*
 * Modal dialog for viewing and editing the annotation color schemes held by the global
 * AnnColSchemeManager. setColScheme fills the combo box from the manager, and must be called
 * before showing. Picking a scheme loads it into the AnnColSchemeDM table model, whose color
 * column is drawn and edited by the renderer and editor classes below. New, Delete and Import
 * change the manager's list and then rebuild the combo. OK makes the selected scheme the manager's
 * active one. The adapter classes at the end forward each control's events to the matching handler
 * method.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * Shows and edits the known annotation color schemes and chooses the active one.
 */
public class DlgAnnCol extends JDialog implements DataConst {
  /**
   * The shared global manager; every handler reads from and writes to it.
   */
  AnnColSchemeManager manager = AnnColSchemeManager.getGlobalManager();
  /**
   * Created before jtabCol because field initializers run in order, and the table is built on this
   * model.
   */
  AnnColSchemeDM colSchemeDM = new AnnColSchemeDM();
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel2 = new JPanel();
  GridLayout gridLayout1 = new GridLayout(2, 2, 5, 5);
  JLabel jLabel1 = new JLabel();
  JComboBox jcbSchemes = new JComboBox();
  JLabel jLabel2 = new JLabel();
  JTextField jtfName = new JTextField();
  TitledBorder titledBorder1;
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Column 1 of this model holds Color values; customInit gives that column its own renderer and
   * editor.
   */
  JTable jtabCol = new JTable(colSchemeDM);
  JPanel jPanel3 = new JPanel();
  GridLayout gridLayout2 = new GridLayout(2, 1);
  JPanel jPanel4 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JButton jbutNew = new JButton();
  JButton jbutDelete = new JButton();
  JButton jbutImport = new JButton();
  JButton jbutExport = new JButton();
  JPanel jPanel5 = new JPanel();
  FlowLayout flowLayout2 = new FlowLayout();
  JButton jbutOK = new JButton();
  JButton jbutCancel = new JButton();

  /**
   * jbInit builds the layout and customInit adds the parts that depend on it. An exception is only
   * printed, leaving a partly built dialog.
   */
  public DlgAnnCol() {
    try {
      jbInit();
      customInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Color scheme");
    jPanel1.setLayout(borderLayout1);
    jPanel2.setLayout(gridLayout1);
    jPanel2.setBorder(titledBorder1);
    jLabel1.setText("Scheme");
    jcbSchemes.addActionListener(new DlgAnnCol_jcbSchemes_actionAdapter(this));
    jLabel2.setText("Name");
    jtfName.addActionListener(new DlgAnnCol_jtfName_actionAdapter(this));
    jPanel3.setLayout(gridLayout2);
    jPanel4.setLayout(flowLayout1);
    jPanel5.setLayout(flowLayout2);
    jbutNew.setMnemonic('N');
    jbutNew.setText("New");
    jbutNew.addActionListener(new DlgAnnCol_jbutNew_actionAdapter(this));
    jbutDelete.setMnemonic('D');
    jbutDelete.setText("Delete");
    jbutDelete.addActionListener(new DlgAnnCol_jbutDelete_actionAdapter(this));
    jbutImport.setMnemonic('I');
    jbutImport.setText("Import...");
    jbutImport.addActionListener(new DlgAnnCol_jbutImport_actionAdapter(this));
    jbutExport.setMnemonic('E');
    jbutExport.setText("Export...");
    jbutExport.addActionListener(new DlgAnnCol_jbutExport_actionAdapter(this));
    jbutOK.setMnemonic('O');
    jbutOK.setText("OK");
    jbutOK.addActionListener(new DlgAnnCol_jbutOK_actionAdapter(this));
    jbutCancel.setMnemonic('C');
    jbutCancel.setText("Cancel");
    jbutCancel.addActionListener(new DlgAnnCol_jbutCancel_actionAdapter(this));
    getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jPanel2, BorderLayout.NORTH);
    jPanel2.add(jLabel1, null);
    jPanel2.add(jcbSchemes, null);
    jPanel2.add(jLabel2, null);
    jPanel2.add(jtfName, null);
    jPanel1.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jtabCol, null);
    jPanel1.add(jPanel3, BorderLayout.SOUTH);
    jPanel3.add(jPanel4, null);
    jPanel4.add(jbutNew, null);
    jPanel4.add(jbutDelete, null);
    jPanel4.add(jbutImport, null);
    jPanel4.add(jbutExport, null);
    jPanel3.add(jPanel5, null);
    jPanel5.add(jbutOK, null);
    jPanel5.add(jbutCancel, null);
  }

  private void customInit() {
    setTitle("Annotation color schemes");
    setModal(true);
    // Registered so the table model hears about changes to the manager's schemes.
    manager.addChangeListener(colSchemeDM);
    jtabCol.getColumnModel().getColumn(1).setCellRenderer(new DlgAnnCol_ColorRenderer());
    jtabCol.getColumnModel().getColumn(1).setCellEditor(new DlgAnnCol_ColorEditor());
    jScrollPane1.setPreferredSize(new Dimension(360, 250));
  }

  /**
   * Lists the manager's schemes and selects the given one.
   */
  public void setColScheme(AnnColScheme colScheme) {
    // Clearing and refilling the combo can fire the selection handler, including with no
    // selection, which is why that handler checks for null.
    jcbSchemes.removeAllItems();
    for (Iterator i = manager.iterator(); i.hasNext(); ) {
      jcbSchemes.addItem(i.next());
    }
    // A scheme that is not in the list leaves the selection as it was, so the first added scheme
    // stays shown.
    jcbSchemes.setSelectedItem(colScheme);
  }

  AnnColScheme getSelected() {
    return (AnnColScheme) jcbSchemes.getSelectedItem();
  }

  void jcbSchemes_actionPerformed(ActionEvent e) {
    AnnColScheme cs = getSelected();
    if (cs == null) return;
    // A pending color edit is committed before switching, so it goes to the old scheme and not the
    // new one.
    if (jtabCol.isEditing()) jtabCol.getCellEditor().stopCellEditing();
    colSchemeDM.setColScheme(cs);
    jtfName.setText(cs.getName());
    // Read-only schemes cannot be renamed; the name field only displays them.
    jtfName.setEditable(! cs.isReadOnly());
  }

  void jtfName_actionPerformed(ActionEvent e) {
    AnnColScheme cs = getSelected();
    if (cs.isReadOnly()) return;
    // The typed name is passed through getUniqueName, and the field shows the name actually set,
    // which may differ from what was typed.
    cs.setName(manager.getUniqueName(cs, jtfName.getText()));
    jtfName.setText(cs.getName());
    // Repainted so the combo shows the renamed item.
    jcbSchemes.repaint();
  }

  void jbutNew_actionPerformed(ActionEvent e) {
    // A copy of the selected scheme, made writable, so even a read-only built-in scheme can be the
    // base of an editable one.
    AnnColScheme cs = (AnnColScheme) getSelected().clone();
    cs.setReadOnly(false);
    cs.setName(manager.getUniqueName(cs, cs.getName()));
    manager.add(cs);
    setColScheme(cs);
  }

  void jbutDelete_actionPerformed(ActionEvent e) {
    AnnColScheme cs = getSelected();
    // Read-only schemes cannot be deleted. After a deletion, the manager's first scheme is
    // selected.
    if (cs.isReadOnly()) return;
    manager.remove(cs);
    setColScheme(manager.get(0));
  }

  void jbutImport_actionPerformed(ActionEvent e) {
    File f = ToolBox.selectFile(new FileFilter[] {ToolBox.colFileFilter}, ToolBox.colFileFilter, this, "Import color scheme(s)");
    if (f == null) return;
    try {
      AnnColScheme cs = new DataImportFile().readColFile(f);
      // The last scheme in the file is selected. A file with no scheme leaves the dialog
      // unchanged; read errors are shown as a message.
      if (cs != null) setColScheme(cs);
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "Import failed", JOptionPane.ERROR_MESSAGE);
    }
  }

  void jbutExport_actionPerformed(ActionEvent e) {
    // The export dialog gets a list of all of the manager's schemes, copied from its iterator.
    ArrayList lst = new ArrayList();
    for (Iterator i = manager.iterator(); i.hasNext(); ) {
      lst.add(i.next());
    }
    DlgAnnColExport dlg = new DlgAnnColExport();
    dlg.setData(lst);
    dlg.setModal(true);
    ToolBox.showDialog(dlg, false);
  }

  /**
   * The selected scheme becomes the active one, which the project saves.
   */
  void jbutOK_actionPerformed(ActionEvent e) {
    // Committed before the active scheme is set, so a color being edited is not lost.
    if (jtabCol.isEditing()) jtabCol.getCellEditor().stopCellEditing();
    manager.setActive(getSelected());
    dispose();
  }

  void jbutCancel_actionPerformed(ActionEvent e) {
    // Closes without changing the active scheme.
    dispose();
  }
}

/**
 * Shows a color as the cell's background.
 */
class DlgAnnCol_ColorRenderer extends DefaultTableCellRenderer {
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column) {
    // The value is replaced by an empty string so the cell shows no text, only its background
    // color.
    super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
    setBackground((Color) value);
    return this;
  }
}

/**
 * A click on the cell picks a new color with JColorChooser.
 */
class DlgAnnCol_ColorEditor extends AbstractCellEditor implements TableCellEditor, java.awt.event.ActionListener {
  JButton button = new JButton();
  Color color = null;

  DlgAnnCol_ColorEditor() {
    button.setBorderPainted(false);
    button.addActionListener(this);
  }
  public void actionPerformed(ActionEvent e) {
    // Cancelling the chooser returns null, and the color from before is kept.
    Color c = JColorChooser.showDialog(button, "Pick a color", color);
    if (c != null) color = c;
    // Editing stops either way, so the table takes getCellEditorValue as the cell's new value.
    fireEditingStopped();
  }
  public Object getCellEditorValue() {
    return color;
  }
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    // The edit starts from the cell's current color, which is also the color the chooser opens
    // with.
    color = (Color) value;
    button.setBackground(color);
    return button;
  }
}

/**
 * Sends the combo's action events to the dialog; each adapter below does the same for one control.
 */
class DlgAnnCol_jcbSchemes_actionAdapter implements java.awt.event.ActionListener {
  DlgAnnCol adaptee;

  DlgAnnCol_jcbSchemes_actionAdapter(DlgAnnCol adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jcbSchemes_actionPerformed(e);
  }
}

class DlgAnnCol_jtfName_actionAdapter implements java.awt.event.ActionListener {
  DlgAnnCol adaptee;

  DlgAnnCol_jtfName_actionAdapter(DlgAnnCol adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jtfName_actionPerformed(e);
  }
}

class DlgAnnCol_jbutNew_actionAdapter implements java.awt.event.ActionListener {
  DlgAnnCol adaptee;

  DlgAnnCol_jbutNew_actionAdapter(DlgAnnCol adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jbutNew_actionPerformed(e);
  }
}

class DlgAnnCol_jbutDelete_actionAdapter implements java.awt.event.ActionListener {
  DlgAnnCol adaptee;

  DlgAnnCol_jbutDelete_actionAdapter(DlgAnnCol adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jbutDelete_actionPerformed(e);
  }
}

class DlgAnnCol_jbutImport_actionAdapter implements java.awt.event.ActionListener {
  DlgAnnCol adaptee;

  DlgAnnCol_jbutImport_actionAdapter(DlgAnnCol adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jbutImport_actionPerformed(e);
  }
}

class DlgAnnCol_jbutExport_actionAdapter implements java.awt.event.ActionListener {
  DlgAnnCol adaptee;

  DlgAnnCol_jbutExport_actionAdapter(DlgAnnCol adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jbutExport_actionPerformed(e);
  }
}

class DlgAnnCol_jbutOK_actionAdapter implements java.awt.event.ActionListener {
  DlgAnnCol adaptee;

  DlgAnnCol_jbutOK_actionAdapter(DlgAnnCol adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jbutOK_actionPerformed(e);
  }
}

/**
 * Cancel's adapter; like the others, it holds a reference to the dialog and calls one handler.
 */
class DlgAnnCol_jbutCancel_actionAdapter implements java.awt.event.ActionListener {
  DlgAnnCol adaptee;

  DlgAnnCol_jbutCancel_actionAdapter(DlgAnnCol adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jbutCancel_actionPerformed(e);
  }
}
