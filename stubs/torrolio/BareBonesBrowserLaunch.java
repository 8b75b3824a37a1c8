package torrolio;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

/**
 * Stand-in for the third-party browser launcher the program was built with: a small replacement
 * that opens an address in the system's browser.
 */
public class BareBonesBrowserLaunch
{
  /**
   * Opens the address with java.awt.Desktop, else with xdg-open; tells the user when neither
   * works.
   */
  public static void openURL(String url)
  {
    try
    {
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
      {
        Desktop.getDesktop().browse(new URI(url));
        return;
      }
      Process p = new ProcessBuilder("xdg-open", url).start();
      if (p.waitFor() == 0)
        return;
      throw new Exception("xdg-open exited with " + p.exitValue());
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(null, "Could not open a web browser for\n" + url + "\n\n" + e.getMessage(),
          "Browser", JOptionPane.ERROR_MESSAGE);
    }
  }
}
