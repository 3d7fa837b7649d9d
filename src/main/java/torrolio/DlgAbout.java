/*
 * Builds an about dialog with a version label, a splash image, a read-only block of credits,
 * contact, citation and notices text, and a Dismiss button that closes it. The constructor runs
 * jbInit to create and nest the components, then customInit to fill the text area; the contact
 * section reads the web page URL from the server object. An exception in either step is only
 * printed, so the dialog keeps whatever parts were built.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.text.Document;

public class DlgAbout extends JDialog implements DataConst {
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JButton jButton1 = new JButton();
  private BorderLayout borderLayout1 = new BorderLayout();
  private TitledBorder titledBorder1;
  private JPanel jPanel3 = new JPanel();
  private JTextArea jTextArea1 = new JTextArea();
  private BorderLayout borderLayout4 = new BorderLayout();
  private JLabel jlbAbout = new JLabel();
  private BorderLayout borderLayout3 = new BorderLayout();
  private JPanel jPanel6 = new JPanel();
  private JPanel jPanel5 = new JPanel();
  private JPanel jPanel4 = new JPanel();
  private JLabel jLabel2 = new JLabel();
  private TitledBorder titledBorder2;
  /**
   * Read only in customInit, for its webPageUrl field in the contact section.
   */
  final OwzServer server = new OwzServer();

  public DlgAbout() {
    try {
      jbInit();
      customInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"About OligoWiz 2.0");
    titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"");
    jButton1.setMnemonic('D');
    jButton1.setText("Dismiss");
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    }
                              );
    jPanel1.setLayout(borderLayout1);
    jPanel1.setBorder(titledBorder1);
    jPanel3.setLayout(borderLayout3);
    // The button background and lack of a border make the non-editable text area look like a plain
    // label on the panel.
    jTextArea1.setBackground(UIManager.getColor("Button.background"));
    jTextArea1.setBorder(null);
    jTextArea1.setEditable(false);
    jlbAbout.setText(OLIGOWIZVERSION);
    jPanel5.setLayout(borderLayout4);
    // getResource resolves the name relative to this class's package, so the image must be on the
    // classpath next to DlgAbout.
    jLabel2.setIcon(new ImageIcon(DlgAbout.class.getResource("oligowiz2splash.jpg")));
    jLabel2.setBorder(BorderFactory.createLineBorder(Color.black));
    // The content pane's center holds the image panel on top, then the version label above the
    // text; the button panel goes south.
    getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jPanel3, BorderLayout.NORTH);
    jPanel3.add(jPanel5,  BorderLayout.CENTER);
    jPanel5.add(jPanel6, BorderLayout.NORTH);
    jPanel6.add(jlbAbout, null);
    jPanel5.add(jTextArea1, BorderLayout.CENTER);
    jPanel3.add(jPanel4,  BorderLayout.NORTH);
    jPanel4.add(jLabel2, null);
    getContentPane().add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jButton1, null);
  }

  private void customInit() {
    Document d = jTextArea1.getDocument();
    // Two newlines leave one blank line between sections.
    String spc = "\n\n";
    String prog =
      "Programmed by:\n" +
      "\tThomas Berg (Java) - dev1@mail.example\n" +
      "\tMartin Holm (Perl) - dev2@mail.example";
    String contact =
      "Contact:\n" +
      "Web:\t" + server.webPageUrl + "\n" +
      "email:\toligowiz@mail.example";
    // every line of the citation is indented by a tab
    String refs =
      "Please cite:\n\t" +
      ("Design of oligonucleotides for microarrays and perspectives for\n" +
      "design of multi-transcriptome arrays.\n"+
      "Martin Holm, Thomas Berg and Erik Lund.\n"+
      "Nucleic Acids Research, 2003, Vol. 31, No. 13 3491-3496 ").replaceAll("\n","\n\t");

    String third =
      "OligoWiz 2.0 uses the BrowserLauncher class 1.4b1 developed by Paul Stone -\n" +
      "http://browserlauncher.sourceforge.net/\n" +
      "\nThis product includes software developed by Arkasoft LLC (http://www.arkasoft.com/).\n" +
      "[HttpUpload class]"
      ;
    try {
      // Sections are joined in the order credits, contact, citation, notices. The text area starts
      // without text, so inserting at offset 0 makes this string the whole content.
      String s = prog + spc + contact + spc + refs + spc + third;
      d.insertString(0,s,null);
    }
    catch (Exception e) { }
  }

  void jButton1_actionPerformed(ActionEvent e) {
    dispose();
  }
}
