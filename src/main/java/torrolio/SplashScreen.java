/*
 * Startup path: main sets the look and feel, then shows a centred borderless window with a version
 * label over an image, builds and shows the main frame on the same thread, and hides the splash
 * once that returns. The main frame class is loaded reflectively by name; if that fails, the error
 * is printed and the splash is still hidden.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public  class SplashScreen extends  JWindow implements DataConst,Debug {
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel3 = new JPanel();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    
    public void ShowMainForm() {
	JFrame frame;
	try {
	    frame= (JFrame) Class.forName("torrolio.FrameSeqSet").newInstance();
	} catch(Exception e) {
	    System.err.println("e:" + e);
	    return;
	} //end try
	frame.setTitle("OligoWiz 2.0");
	frame.setSize(800, 700 );
	frame.validate();
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension frameSize = frame.getSize();
	// Centres the frame: an 800x700 frame on a 1920x1080 screen lands at (560, 190).
	frame.setLocation((screenSize.width - frameSize.width) / 2, 
			  (screenSize.height - frameSize.height) / 2);
	frame.setVisible(true);
    } //end ShowMainForm
    
    public SplashScreen() {
	try  {
	    jbInit( );
	}  catch (Exception e)  {
	    e.printStackTrace();
	}
    }
    
    public static void main(String[] args) {
	ToolBox.globalToolBox.goCrossPlatForm();
	showSplash();
    }

    public static void showSplash() {
	SplashScreen ss = new SplashScreen();
	ss.pack();
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension winSize = ss.getSize();
	ss.setLocation((screenSize.width - winSize.width)/2,  (screenSize.height - winSize.height)/2);
	ss.setVisible(true);
	// The splash stays up while the main frame is being constructed, which is the wait it covers.
	ss.ShowMainForm();
	ss.setVisible(false);
    }


    private void jbInit( ) throws Exception 
    {
	jPanel1.setLayout(borderLayout1);
	jLabel1.setText(OLIGOWIZVERSION);
	// The image is found on the class path relative to this class's package.
	jLabel2.setIcon(new ImageIcon(SplashScreen.class.getResource("oligowiz2splash.jpg")));
	getContentPane( ).add(jPanel1, BorderLayout.CENTER);
	jPanel1.add(jPanel2, BorderLayout.SOUTH);
	jPanel2.add(jLabel1, null);
	jPanel1.add(jPanel3, BorderLayout.CENTER);
	jPanel3.add(jLabel2, null);
    }

}
