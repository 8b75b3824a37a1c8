/*
 * Runs the application end to end against a stub scoring server and drives its main window. The
 * server is started once per class on a free port, and its address is written into the settings
 * file of a fresh home folder. The single test opens an .owz file from the command line, then
 * checks tab switching, closing, a failed save falling back to a file chooser, and the rebuilding
 * of the species tree on reconnect. The helpers poll, because the window updates on the Swing
 * thread after the calls return.
 */
package torrolio;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The program as it starts: splash, main window, a file from the command line in its own tab.
 */
public class AppTest
{
  static HttpServer server;

  @BeforeClass
  public static void startServer() throws Exception
  {
    // Port 0 lets the system pick a free port, which is read back from getAddress for the settings
    // file.
    server = stubserver.ScoringServer.start(0);
    useServer("http://localhost:" + server.getAddress().getPort() + "/");
  }

  @AfterClass
  public static void stopServer()
  {
    server.stop(0);
  }

  /**
   * Points the settings file of a new home folder at the service.
   */
  static void useServer(String url) throws Exception
  {
    File home = TestFiles.dir();
    TestFiles.write(new File(home, ".oligowizrc"), "server=" + url + "\n");
    // user.home must point here before the application builds its first OwzServer, since its field
    // initializer reads baseUrl from the settings.
    System.setProperty("user.home", home.getPath());
  }

  static void waitFor(java.util.function.BooleanSupplier cond) throws Exception
  {
    // Up to 200 checks 50 ms apart, about ten seconds in all. The final assert turns a timeout
    // into a failure named "timed out".
    for (int i = 0; i < 200 && !cond.getAsBoolean(); i++)
      Thread.sleep(50);
    assertTrue("timed out", cond.getAsBoolean());
  }

  /**
   * The first component of that type in a dialog on screen, or null after ten seconds.
   */
  static <T> T shown(Class<T> type) throws Exception
  {
    for (int i = 0; i < 200; i++)
    {
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof JDialog)
        {
          T c = find(((JDialog) w).getContentPane(), type, k -> true);
          if (c != null)
            return c;
        }
      Thread.sleep(50);
    }
    return null;
  }

  /**
   * The first component of that type below c that passes the test, or null.
   */
  static <T> T find(Container c, Class<T> type, java.util.function.Predicate<T> test)
  {
    for (Component k : c.getComponents())
    {
      // The search is depth first in component order: a matching component is returned, otherwise
      // its children are searched.
      T res = type.isInstance(k) && test.test(type.cast(k)) ? type.cast(k)
          : k instanceof Container ? find((Container) k, type, test) : null;
      if (res != null)
        return res;
    }
    return null;
  }

  @Test
  public void startOpensTheCommandLineFileAndClosesIt() throws Exception
  {
    File f = TestFiles.embedded(TestFiles.dir(), "start.owz", new String[] { "a", "b" },
        new String[] { TestFiles.seq(50, 1), TestFiles.seq(50, 2) }, null);
    OligoWizApplication.main(new String[] { f.getPath() });
    FrameSeqSet frame = null;
    for (Frame fr : Frame.getFrames())
      if (fr instanceof FrameSeqSet && fr.isVisible())
        frame = (FrameSeqSet) fr;
    assertNotNull(frame);
    final FrameSeqSet fs = frame;
    assertEquals("Status: connected", fs.jlbServerStatus.getText());
    // The file's page is waited for rather than asserted at once, until tab 1 holds a JSeqEdit.
    waitFor(() -> fs.jtabGlobal.getTabCount() == 2 && fs.jtabGlobal.getComponentAt(1) instanceof JSeqEdit);
    JSeqEdit page = (JSeqEdit) fs.jtabGlobal.getComponentAt(1);
    OwzProject p = page.getProject();
    assertEquals("start.owz", fs.jtabGlobal.getTitleAt(1));
    assertEquals(2, p.getSeqSetCollection().size());
    assertSame(p, fs.curProject);
    assertTrue(fs.oligoPagesByComponent.containsKey(page));

    // another project event does not replace the editor
    p.fireChangeEvent();
    assertSame(page, fs.jtabGlobal.getComponentAt(1));

    SwingUtilities.invokeAndWait(() -> fs.jtabGlobal.setSelectedIndex(0));
    assertNull(fs.curProject);
    SwingUtilities.invokeAndWait(() -> fs.jtabGlobal.setSelectedIndex(1));
    assertSame(p, fs.curProject);

    assertFalse(p.isModified());
    // The project is unmodified, so closing must finish without a prompt; a modal dialog here
    // would leave invokeAndWait blocked.
    SwingUtilities.invokeAndWait(() -> fs.miClose_actionPerformed(null));
    assertEquals(1, fs.jtabGlobal.getTabCount());
    assertTrue(fs.oligoPages.isEmpty());
    assertTrue(fs.oligoPagesByComponent.isEmpty());

    // a failed plain save offers the file dialog instead of repeating the error
    File owp = new File(f.getParentFile(), "start.owp");
    p.setOwpFile(owp);
    // A directory at the project path makes writing the project fail.
    owp.mkdir();
    boolean[] done = { false };
    // invokeLater keeps the test thread free to answer the modal dialogs that saveProject shows.
    // The done flag records that the call returned.
    SwingUtilities.invokeLater(() -> {
      fs.saveProject(p, false);
      done[0] = true;
    });
    JOptionPane pane = shown(JOptionPane.class);
    assertTrue(pane.getMessage().toString().startsWith("Project save failed"));
    // Setting the value closes the option pane's dialog. After that saveProject opens the chooser,
    // and cancelling it lets the call return.
    SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
    JFileChooser fc = shown(JFileChooser.class);
    assertNotNull(fc);
    SwingUtilities.invokeAndWait(fc::cancelSelection);
    waitFor(() -> done[0]);

    // connecting again tells the species tree that its nodes were rebuilt
    AtomicInteger rebuilt = new AtomicInteger();
    fs.jtreeSpecies.getModel().addTreeModelListener(new TreeModelListener()
    {
      public void treeStructureChanged(TreeModelEvent e)
      {
        rebuilt.incrementAndGet();
      }

      public void treeNodesChanged(TreeModelEvent e) {}

      public void treeNodesInserted(TreeModelEvent e) {}

      public void treeNodesRemoved(TreeModelEvent e) {}
    });
    SwingUtilities.invokeAndWait(fs::connectToServer);
    // A single reconnection is expected to fire exactly one structure change.
    assertEquals(1, rebuilt.get());
    fs.dispose();
  }
}
