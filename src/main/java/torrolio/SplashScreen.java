/*
 * Shows a borderless window with a bundled image and a version label, centered on the screen,
 * while the main application frame is built. showSplash sets the order: pack, center and show the
 * splash, create and show the main frame, then hide the splash.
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

public class SplashScreen extends JWindow implements DataConst, Debug
 {
  private JPanel jPanel1=new JPanel();
  private BorderLayout borderLayout1=new BorderLayout();
  private JPanel jPanel2=new JPanel();
  private JPanel jPanel3=new JPanel();
  private JLabel jLabel1=new JLabel();
  private JLabel jLabel2=new JLabel();

  // create the main frame by class name and show it centered
  public void ShowMainForm()
   {
    JFrame frameMain=null;

    try
     { frameMain = (JFrame)Class.forName("torrolio.FrameSeqSet").newInstance(); }
    catch(Exception e) { System.err.println("e:"+e); return; }

    frameMain.setTitle("OligoWiz 2.0");

    frameMain.setSize(800,700);
    frameMain.validate();

    // center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = frameMain.getSize();
    // Centering example: a 1280x1024 screen and an 800x700 frame give location (240,162).
    frameMain.setLocation((screenSize.width - frameSize.width) / 2,
      (screenSize.height - frameSize.height) / 2);
    frameMain.setVisible(true);
    OligoWizApplication.loadStartFile(frameMain);
   }

  public SplashScreen()
   {
    try
     { jbInit(); }
    catch(Exception e)
     { e.printStackTrace(); }
   }


 public static void showSplash() {
     SplashScreen ss = new SplashScreen();
     // pack sizes the window to its contents first, so getSize below returns the real size for
     // centering.
     ss.pack();
     Dimension screenSizeSplash = Toolkit.getDefaultToolkit().getScreenSize();

     Dimension splashSize = ss.getSize();
     ss.setLocation((screenSizeSplash.width - splashSize.width) / 2,
      (screenSizeSplash.height - splashSize.height) / 2);
     ss.setVisible(true);
     ss.ShowMainForm();
     // Runs only after ShowMainForm returns, so the splash stays up until the main frame is
     // visible and the start file has been loaded.
     ss.setVisible(false);
  }

 private void jbInit() throws Exception
  {
    jPanel1.setLayout(borderLayout1);
    jLabel1.setText("Version 2.2.0 - August 2010");
    // The image is looked up relative to this class's package.
    jLabel2.setIcon(new ImageIcon(SplashScreen.class.getResource("oligowiz2splash.jpg")));

    getContentPane().add(jPanel1,  BorderLayout.CENTER);

    // version text below, image in the center
    jPanel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jLabel1, null);

    jPanel1.add(jPanel3, BorderLayout.CENTER);
    jPanel3.add(jLabel2, null);
   }
}
