package torrolio;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Entry point: sets the look and feel, shows the splash, and opens the main frame.
 */
public class OligoWizApplication implements Debug, DataConst
{
  // file to load at startup, taken from the command line
  private static String filename="";

  public OligoWizApplication()
  {
    ShowMainForm();
  }

  public void ShowMainForm()
  {
    JFrame frame;
    try
    {
      // The frame is loaded by name. If that fails, the error is printed and no window opens.
      Class classFrame = Class.forName("torrolio.FrameSeqSet");
      frame = (JFrame) classFrame.newInstance();
    }
    catch (Exception e)
    {
      System.err.println("e:"+e);
      return;
    }
    // Refreshes the frame's components to the look and feel set in main.
    SwingUtilities.updateComponentTreeUI(frame);
    frame.pack();
    Dimension frmDim = new Dimension(800,600);
    frame.setSize(frmDim);
    frame.validate();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = frame.getSize();
    // Centres the frame. On a 1280x1024 screen an 800x600 frame goes to (240, 212).
    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    frame.setVisible(true);
    loadStartFile(frame);
  }

  /**
   * Opens the file named on the command line in the frame, as the splash's frame and
   * ShowMainForm both do once the frame is shown.
   */
  static void loadStartFile(JFrame frame)
  {
    if (!"".equals(filename))
    {
      try
      {
        File file = new File(filename);
        // A missing file is skipped silently, and load errors are swallowed.
        if (file.exists())
        {
          ((FrameSeqSet)frame).doLoadFile(file);
        }
      }
      catch (Exception e)
      {
      }
    }
  }

  //Main method
  public static void main(String[] args)
  {
    try
    {
      // The last argument is the file to open, so both "FILE" and "x FILE" open FILE.
      if (args.length > 0)
      {
        filename = args[args.length - 1];
      }
      UIManager.setLookAndFeel(new MetalLookAndFeel());
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    SplashScreen.showSplash();
  }
}
