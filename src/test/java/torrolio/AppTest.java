package torrolio;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.File;

import javax.swing.SwingUtilities;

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
    System.setProperty("user.home", home.getPath());
  }

  static void waitFor(java.util.function.BooleanSupplier cond) throws Exception
  {
    for (int i = 0; i < 200 && !cond.getAsBoolean(); i++)
      Thread.sleep(50);
    assertTrue("timed out", cond.getAsBoolean());
  }

  @Test
  public void startOpensTheCommandLineFileAndClosesIt() throws Exception
  {
    File f = TestFiles.embedded(TestFiles.dir(), "start.owz", new String[] { "a", "b" },
        new String[] { TestFiles.seq(50, 1), TestFiles.seq(50, 2) }, null);
    OligoWizApplication.main(new String[] { "x", f.getPath() });
    FrameSeqSet frame = null;
    for (Frame fr : Frame.getFrames())
      if (fr instanceof FrameSeqSet && fr.isVisible())
        frame = (FrameSeqSet) fr;
    assertNotNull(frame);
    final FrameSeqSet fs = frame;
    assertEquals("Status: connected", fs.jlbServerStatus.getText());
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
    SwingUtilities.invokeAndWait(() -> fs.miClose_actionPerformed(null));
    assertEquals(1, fs.jtabGlobal.getTabCount());
    assertTrue(fs.oligoPages.isEmpty());
    assertTrue(fs.oligoPagesByComponent.isEmpty());
    fs.dispose();
  }
}
