/*
 * Main window: shows the current project's SeqSets in a JTable through a SeqSetDataModel wrapped
 * in a TableSorter, and runs the File, Tools and Help menus. Opening a file runs a
 * ThreadedDataImport and waits for it, then swaps the loaded project into the same model.
 * Annotation loading, saving and exit work on the project held in the project field. The placement
 * and color scheme dialogs are shared ones fetched from ToolBox and prepared before each showing.
 * Window closing is routed to the exit handler, so unsaved changes are always asked about.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;

/**
 * The main window: the sequences of the current project in a sortable table.
 */
public class FrameSeqSet extends JFrame implements DataConst, Debug {
  /**
   * The next three fields are built in order from this starting project: data model, then sorter,
   * then table.
   */
  OwzProject project = new OwzProject();
  SeqSetDataModel seqSetDM = new SeqSetDataModel(project.getSeqSetCollection());
  TableSorter tableSorter = new TableSorter(seqSetDM);
  JTable jtabSeqSets = new JTable(tableSorter);
  JScrollPane jScrollPane1 = new JScrollPane();
  BorderLayout borderLayout1 = new BorderLayout();
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jmFile = new JMenu();
  JMenuItem jmiOpen = new JMenuItem();
  JMenuItem jmiLoadAnn = new JMenuItem();
  JMenuItem jmiSave = new JMenuItem();
  JMenuItem jmiSaveAs = new JMenuItem();
  JMenuItem jmiExit = new JMenuItem();
  JMenu jmTools = new JMenu();
  JMenuItem jmiPlacement = new JMenuItem();
  JMenuItem jmiColSchemes = new JMenuItem();
  JMenu jmHelp = new JMenu();
  JMenuItem jmiAbout = new JMenuItem();

  public FrameSeqSet() {
    try {
      jbInit();
      customInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    getContentPane().setLayout(borderLayout1);
    jmFile.setMnemonic('F');
    jmFile.setText("File");
    jmiOpen.setText("Open...");
    jmiOpen.addActionListener(new FrameSeqSet_jmiOpen_actionAdapter(this));
    jmiLoadAnn.setText("Load annotation file...");
    jmiLoadAnn.addActionListener(new FrameSeqSet_jmiLoadAnn_actionAdapter(this));
    jmiSave.setText("Save project");
    jmiSave.addActionListener(new FrameSeqSet_jmiSave_actionAdapter(this));
    jmiSaveAs.setText("Save project as...");
    jmiSaveAs.addActionListener(new FrameSeqSet_jmiSaveAs_actionAdapter(this));
    jmiExit.setText("Exit");
    jmiExit.addActionListener(new FrameSeqSet_jmiExit_actionAdapter(this));
    jmTools.setMnemonic('T');
    jmTools.setText("Tools");
    jmiPlacement.setText("Oligo placement...");
    jmiPlacement.addActionListener(new FrameSeqSet_jmiPlacement_actionAdapter(this));
    jmiColSchemes.setText("Annotation colour schemes...");
    jmiColSchemes.addActionListener(new FrameSeqSet_jmiColSchemes_actionAdapter(this));
    jmHelp.setMnemonic('H');
    jmHelp.setText("Help");
    jmiAbout.setText("About");
    jmiAbout.addActionListener(new FrameSeqSet_jmiAbout_actionAdapter(this));
    this.addWindowListener(new FrameSeqSet_this_windowAdapter(this));
    jMenuBar1.add(jmFile);
    jMenuBar1.add(jmTools);
    jMenuBar1.add(jmHelp);
    jmFile.add(jmiOpen);
    jmFile.add(jmiLoadAnn);
    jmFile.addSeparator();
    jmFile.add(jmiSave);
    jmFile.add(jmiSaveAs);
    jmFile.addSeparator();
    jmFile.add(jmiExit);
    jmTools.add(jmiPlacement);
    jmTools.add(jmiColSchemes);
    jmHelp.add(jmiAbout);
    setJMenuBar(jMenuBar1);
    getContentPane().add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jtabSeqSets, null);
  }

  private void customInit() {
    // Closing does nothing by itself; the window adapter decides, through the exit handler,
    // whether the program ends.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    // Clicks on column headers sort the rows through the sorter.
    tableSorter.addMouseListenerToHeaderInTable(jtabSeqSets);
  }

  void setProject(OwzProject newProject) {
    project = newProject;
    // The model keeps its identity and only swaps its collection, so the sorter and table stay
    // attached.
    seqSetDM.setSeqSetCollection(project.getSeqSetCollection());
  }

  void showError(String title, Exception ex) {
    JOptionPane.showMessageDialog(this, ex.getMessage(), title, JOptionPane.ERROR_MESSAGE);
  }

  void showWarnings(DataImportFile di) {
    // Shown only when there is at least one warning; they arrive one per line.
    if (di.getWarnings().length() > 0)
      JOptionPane.showMessageDialog(this, di.getWarnings(), "Warnings", JOptionPane.WARNING_MESSAGE);
  }

  void jmiOpen_actionPerformed(ActionEvent e) {
    File f = ToolBox.selectFile(new FileFilter[] {ToolBox.owallFileFilter, ToolBox.owzFileFilter, ToolBox.owpFileFilter},
                                ToolBox.owallFileFilter, this, "Open file");
    if (f == null) return;
    DataImportFile di = new DataImportFile();
    ThreadedDataImport tdi = new ThreadedDataImport(di, f, null);
    tdi.start();
    try {
      // Waiting here blocks the event thread until the import ends; an interrupt is ignored.
      tdi.join();
    }
    catch (InterruptedException ex) { }
    if (tdi.exception != null) {
      showError("Open failed", tdi.exception);
      // On failure the project already open stays in place.
      return;
    }
    setProject(tdi.project);
    showWarnings(di);
  }

  void jmiLoadAnn_actionPerformed(ActionEvent e) {
    File f = ToolBox.selectFile(new FileFilter[] {ToolBox.annFileFilter}, ToolBox.annFileFilter, this, "Load annotation file");
    if (f == null) return;
    DataImportFile di = new DataImportFile();
    try {
      // Annotations go into the project that is open now; a failed read leaves its warnings
      // unshown.
      di.readAnnFile(f, project);
    }
    catch (Exception ex) {
      showError("Load annotation file failed", ex);
      return;
    }
    showWarnings(di);
  }

  /**
   * Returns false when the project was not saved.
   */
  boolean saveProject() {
    // With no project file yet, Save As is used instead. It sets the file and calls back here, so
    // this branch is not taken a second time.
    if (project.getOwpFile() == null) return saveProjectAs();
    if (new DataExport().saveProject(project, true)) return true;
    JOptionPane.showMessageDialog(this, "The project could not be saved to:\n" + project.getOwpFile(),
                                  "Save failed", JOptionPane.ERROR_MESSAGE);
    return false;
  }

  boolean saveProjectAs() {
    JFileChooser dlg = ToolBox.getGlobalFileChooser();
    dlg.addChoosableFileFilter(ToolBox.owpSaveFilter);
    dlg.setFileFilter(ToolBox.owpSaveFilter);
    dlg.setDialogTitle("Save project as");
    if (dlg.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return false;
    File f = dlg.getSelectedFile();
    // The extension is appended when missing: "run1" becomes "run1.owp", and "run1.txt" becomes
    // "run1.txt.owp".
    if (! f.getName().endsWith(".owp")) f = new File(f.getPath() + ".owp");
    // Answering No or closing the prompt returns false before the project's file is changed.
    if (f.exists() && JOptionPane.showConfirmDialog(this, "File :'" + f.getName() + "' already exists. \n\nDo you want to replace it?",
                                                    "Confirm overwrite", JOptionPane.YES_NO_OPTION,
                                                    JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) return false;
    // The file is set before writing, so it stays the project's file even if the save then fails.
    project.setOwpFile(f);
    return saveProject();
  }

  void jmiSave_actionPerformed(ActionEvent e) {
    saveProject();
  }

  void jmiSaveAs_actionPerformed(ActionEvent e) {
    saveProjectAs();
  }

  /**
   * A modified project is saved first if the user wants; Cancel keeps the program running.
   */
  void jmiExit_actionPerformed(ActionEvent e) {
    if (project.isModified()) {
      int answer = JOptionPane.showConfirmDialog(this, "The project has unsaved changes.\n\nSave it before exit?",
                                                 "Exit", JOptionPane.YES_NO_CANCEL_OPTION);
      // Cancel or closing the prompt keeps the program running. Yes exits only if the save
      // succeeds; No exits without saving.
      if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) return;
      if (answer == JOptionPane.YES_OPTION && !saveProject()) return;
    }
    System.exit(0);
  }

  void jmiPlacement_actionPerformed(ActionEvent e) {
    DlgPlacement dlg = ToolBox.getGlobalPlacementDlg();
    // A new iterator is made each time, so it points at the project and sort order shown now.
    dlg.setSeqSetIterator(new SortedTableSeqSetIterator(jtabSeqSets, tableSorter, project.getSeqSetCollection()));
    ToolBox.showDialog(dlg, true);
  }

  void jmiColSchemes_actionPerformed(ActionEvent e) {
    DlgAnnCol dlg = ToolBox.getGlobalColSchemeDlg();
    // The dialog is refilled from the manager and opens on the active scheme.
    dlg.setColScheme(AnnColSchemeManager.getGlobalManager().getActive());
    ToolBox.showDialog(dlg, true);
  }

  void jmiAbout_actionPerformed(ActionEvent e) {
    DlgAbout dlg = new DlgAbout();
    dlg.setModal(true);
    ToolBox.showDialog(dlg, true);
  }
}

class FrameSeqSet_jmiOpen_actionAdapter implements java.awt.event.ActionListener {
  FrameSeqSet adaptee;

  FrameSeqSet_jmiOpen_actionAdapter(FrameSeqSet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jmiOpen_actionPerformed(e);
  }
}

class FrameSeqSet_jmiLoadAnn_actionAdapter implements java.awt.event.ActionListener {
  FrameSeqSet adaptee;

  FrameSeqSet_jmiLoadAnn_actionAdapter(FrameSeqSet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jmiLoadAnn_actionPerformed(e);
  }
}

class FrameSeqSet_jmiSave_actionAdapter implements java.awt.event.ActionListener {
  FrameSeqSet adaptee;

  FrameSeqSet_jmiSave_actionAdapter(FrameSeqSet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jmiSave_actionPerformed(e);
  }
}

class FrameSeqSet_jmiSaveAs_actionAdapter implements java.awt.event.ActionListener {
  FrameSeqSet adaptee;

  FrameSeqSet_jmiSaveAs_actionAdapter(FrameSeqSet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jmiSaveAs_actionPerformed(e);
  }
}

class FrameSeqSet_jmiExit_actionAdapter implements java.awt.event.ActionListener {
  FrameSeqSet adaptee;

  FrameSeqSet_jmiExit_actionAdapter(FrameSeqSet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jmiExit_actionPerformed(e);
  }
}

class FrameSeqSet_jmiPlacement_actionAdapter implements java.awt.event.ActionListener {
  FrameSeqSet adaptee;

  FrameSeqSet_jmiPlacement_actionAdapter(FrameSeqSet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jmiPlacement_actionPerformed(e);
  }
}

class FrameSeqSet_jmiColSchemes_actionAdapter implements java.awt.event.ActionListener {
  FrameSeqSet adaptee;

  FrameSeqSet_jmiColSchemes_actionAdapter(FrameSeqSet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jmiColSchemes_actionPerformed(e);
  }
}

class FrameSeqSet_jmiAbout_actionAdapter implements java.awt.event.ActionListener {
  FrameSeqSet adaptee;

  FrameSeqSet_jmiAbout_actionAdapter(FrameSeqSet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jmiAbout_actionPerformed(e);
  }
}

/**
 * Closing the window does what File > Exit does.
 */
class FrameSeqSet_this_windowAdapter extends WindowAdapter {
  FrameSeqSet adaptee;

  FrameSeqSet_this_windowAdapter(FrameSeqSet adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) {
    // The handler does not use its event, so null is passed.
    adaptee.jmiExit_actionPerformed(null);
  }
}
