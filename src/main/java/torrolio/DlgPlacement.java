/*
 * Dialog that places a chosen number of oligos, with a minimum distance, on each SeqSet selected
 * in the sequence table. The caller hands it a SortedTableSeqSetIterator through setSeqSetIterator
 * before it is shown. Place then walks that iterator's SeqSets, locking each one in the global
 * SeqSetManager around placeOligos and firing its change event after unlocking. The two adapter
 * classes forward the button events.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * Places oligos on the SeqSets of the rows selected in the sequence table.
 */
public class DlgPlacement extends JDialog implements DataConst {
  /**
   * Stays null until setSeqSetIterator is called; Place relies on it being set.
   */
  SortedTableSeqSetIterator seqSetIterator = null;
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel2 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JButton jbutPlace = new JButton();
  JButton jbutClose = new JButton();
  JPanel jPanel3 = new JPanel();
  GridLayout gridLayout1 = new GridLayout(2, 2, 5, 5);
  TitledBorder titledBorder1;
  JLabel jLabel1 = new JLabel();
  /**
   * Integer model from 1 to 1000 in steps of 1, so the value read in the handler is always an
   * Integer of at least 1.
   */
  JSpinner jspNumOligos = new JSpinner(new SpinnerNumberModel(1, 1, 1000, 1));
  JLabel jLabel2 = new JLabel();
  /**
   * Minimum distance from 0 to 100000; 0 puts no gap between placed oligos.
   */
  JSpinner jspMinDist = new JSpinner(new SpinnerNumberModel(0, 0, 100000, 1));

  public DlgPlacement() {
    try {
      jbInit();
      customInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Placement");
    jPanel1.setLayout(borderLayout1);
    jPanel2.setLayout(flowLayout1);
    jPanel3.setLayout(gridLayout1);
    jPanel3.setBorder(titledBorder1);
    jLabel1.setText("Oligos per sequence");
    jLabel2.setText("Minimum distance");
    jbutPlace.setPreferredSize(new Dimension(80, 26));
    jbutPlace.setMnemonic('P');
    jbutPlace.setText("Place");
    jbutPlace.addActionListener(new DlgPlacement_jbutPlace_actionAdapter(this));
    jbutClose.setPreferredSize(new Dimension(80, 26));
    jbutClose.setMnemonic('C');
    jbutClose.setText("Close");
    jbutClose.addActionListener(new DlgPlacement_jbutClose_actionAdapter(this));
    getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jPanel3, BorderLayout.CENTER);
    jPanel3.add(jLabel1, null);
    jPanel3.add(jspNumOligos, null);
    jPanel3.add(jLabel2, null);
    jPanel3.add(jspMinDist, null);
    jPanel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jbutPlace, null);
    jPanel2.add(jbutClose, null);
  }

  private void customInit() {
    setTitle("Oligo placement");
  }

  /**
   * The main window sets a new iterator each time it opens the dialog, so Place acts on the
   * current selection.
   */
  public void setSeqSetIterator(SortedTableSeqSetIterator seqSetIterator) {
    this.seqSetIterator = seqSetIterator;
  }

  /**
   * Each selected SeqSet is locked while its oligos are placed, then tells its listeners.
   */
  void jbutPlace_actionPerformed(ActionEvent e) {
    // With no row selected, a message is shown and nothing is placed.
    if (seqSetIterator.elementsSelected() == 0) {
      JOptionPane.showMessageDialog(this, "No sequences selected.\n\nSelect the rows to place oligos on in the sequence table.",
                                    "Oligo placement", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    int numOligos = ((Integer) jspNumOligos.getValue()).intValue();
    int minDist = ((Integer) jspMinDist.getValue()).intValue();
    for (Iterator i = seqSetIterator.iterator(); i.hasNext(); ) {
      SeqSet ss = (SeqSet) i.next();
      SeqSetManager.globalSSM.lockSeqSet(ss);
      ss.placeOligos(numOligos, minDist);
      SeqSetManager.globalSSM.unLockSeqSet(ss);
      // Listeners are told only after the lock is released.
      ss.fireChangeEvent();
    }
  }

  void jbutClose_actionPerformed(ActionEvent e) {
    dispose();
  }
}

/**
 * Forwards Place clicks to the dialog's handler.
 */
class DlgPlacement_jbutPlace_actionAdapter implements java.awt.event.ActionListener {
  DlgPlacement adaptee;

  DlgPlacement_jbutPlace_actionAdapter(DlgPlacement adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jbutPlace_actionPerformed(e);
  }
}

/**
 * Forwards Close clicks; closing disposes the dialog.
 */
class DlgPlacement_jbutClose_actionAdapter implements java.awt.event.ActionListener {
  DlgPlacement adaptee;

  DlgPlacement_jbutClose_actionAdapter(DlgPlacement adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jbutClose_actionPerformed(e);
  }
}
