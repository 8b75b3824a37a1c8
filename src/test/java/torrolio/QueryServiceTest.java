package torrolio;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Queries against the stand-in scoring server, started on a free local port.
 */
public class QueryServiceTest
{
  static HttpServer server;
  static String url;

  @BeforeClass
  public static void startServer() throws Exception
  {
    // Port 0 lets the system pick a free port, so url is built from the port actually bound.
    server = stubserver.ScoringServer.start(0);
    url = "http://localhost:" + server.getAddress().getPort() + "/";
    AppTest.useServer(url);
    // A static field, so the shorter interval holds for every later test in this JVM.
    QueryRunner.pollMillis = 100;
  }

  @AfterClass
  public static void stopServer()
  {
    server.stop(0);
  }

  static OwzQuery query(File input, String species) throws Exception
  {
    OwzQuery q = new OwzQuery();
    assertEquals(url, q.server.baseUrl);
    q.fastaFile = input;
    q.owzFile = new File(input.getParentFile(), "out.owz.gz");
    q.species = species;
    q.pOligoLenAim = 20;
    q.pOligoLenMin = 18;
    q.pOligoLenMax = 22;
    return q;
  }

  static List<Integer> run(QueryRunner qr, boolean submit) throws Exception
  {
    final List<Integer> seen = new ArrayList<Integer>();
    final OwzQuery q = qr.getQuery();
    // Change events must arrive on the event thread. Each event records the status at the moment
    // it runs, not when it was fired.
    qr.addChangeListener(e -> {
      assertTrue(SwingUtilities.isEventDispatchThread());
      seen.add(q.status);
    });
    if (submit)
      SwingUtilities.invokeAndWait(() -> qr.requestStatusChange(2));
    AppTest.waitFor(() -> q.status == 4 || q.status == 6);
    // An empty task on the event thread lets queued change events run before seen is read.
    SwingUtilities.invokeAndWait(() -> { });
    return seen;
  }

  @Test
  public void connectReadsTheSpeciesListOrFails() throws Exception
  {
    OwzServer s = new OwzServer();
    assertTrue(new QueryHandler().connectToServer(s));
    assertTrue(s.dbFile.contains("HS\tHomo sapiens"));
    int port;
    try (ServerSocket free = new ServerSocket(0))
    {
      port = free.getLocalPort();
    }
    s.baseUrl = "http://localhost:" + port + "/";
    assertFalse(new QueryHandler().connectToServer(s));
  }

  @Test
  public void fastaQueryGoesThroughSentWaitingAndFinished() throws Exception
  {
    File dir = TestFiles.dir();
    File fsa = TestFiles.write(new File(dir, "in.fsa"), ">g1 first\n" + TestFiles.seq(80, 1) + "\n>g2\n" + TestFiles.seq(60, 2) + "\n");
    OwzQuery q = query(fsa, "HS");
    List<Integer> seen = run(new QueryRunner(q, null), true);
    assertEquals(q.errMsg, 4, q.status);
    assertEquals(Integer.valueOf(2), seen.get(0));
    assertTrue(seen.contains(3));
    assertEquals(Integer.valueOf(4), seen.get(seen.size() - 1));
    assertTrue(q.jobId.startsWith("jobid="));

    OwzProject p = TestFiles.load(q.owzFile);
    assertEquals("g1", TestFiles.entry(p, 0).getSeqName());
    assertEquals("g2", TestFiles.entry(p, 1).getSeqName());
    SeqSet g1 = TestFiles.entry(p, 0);
    // One row per start position whose minimum-length oligo fits: 80 - 18 + 1 = 63.
    assertEquals(80 - 18 + 1, g1.numOligos());
    int len = g1.getOligoLength(0);
    assertTrue(len >= 18 && len <= 22);
    assertEquals("HS", p.getQuery().species);

    // a query imported by its job id is followed at once
    OwzQuery imp = new OwzQuery();
    imp.server.baseUrl = url;
    imp.jobId = q.jobId;
    // Status 3 with no submit: the runner only polls and fetches the job that already exists.
    imp.status = 3;
    imp.owzFile = new File(dir, "imported.owz");
    run(new QueryRunner(imp, null), false);
    assertEquals(4, imp.status);
    // The imported file has no .gz suffix and is read as plain text. It must match the length of
    // the first result once that is unzipped.
    assertEquals(TestFiles.read(imp.owzFile).length(), new String(
        new java.util.zip.GZIPInputStream(new java.io.FileInputStream(q.owzFile)).readAllBytes(), "UTF-8").length());
  }

  @Test
  public void tabQueryEmbedsNamesSequencesAndAnnotations() throws Exception
  {
    File dir = TestFiles.dir();
    String s = TestFiles.seq(50, 3);
    String ann = "I".repeat(10) + "E".repeat(40);
    OwzQuery q = query(TestFiles.write(new File(dir, "in.tab"), "t1\t" + s + "\t" + ann + "\n"), "MM");
    // The test expects a fixed length 20, so the 50 bases give 50 - 20 + 1 = 31 oligos.
    q.pAutoOligoLen = false;
    run(new QueryRunner(q, null), true);
    assertEquals(q.errMsg, 4, q.status);
    SeqSet t1 = TestFiles.entry(TestFiles.load(q.owzFile), 0);
    assertEquals("t1", t1.getSeqName());
    assertEquals(s, t1.getSeq());
    assertEquals(ann, t1.getAnnotation());
    assertEquals(20, t1.getOligoLength(0));
    assertEquals(31, t1.numOligos());
  }

  @Test
  public void serverErrorsEndInStatusSix() throws Exception
  {
    File dir = TestFiles.dir();
    // XX is not in the species list, so the job ends with the error text.
    OwzQuery q = query(TestFiles.write(new File(dir, "in.fsa"), ">g\nACGTACGTACGTACGTACGTACGT\n"), "XX");
    run(new QueryRunner(q, null), true);
    assertEquals(6, q.status);
    assertTrue(q.errMsg.contains("Unknown species"));

    // The text has no '>' and no tab, so it yields no entries. The job fails and no output file is
    // written.
    q = query(TestFiles.write(new File(dir, "empty.fsa"), "no sequences\n"), "HS");
    run(new QueryRunner(q, null), true);
    assertEquals(6, q.status);
    assertTrue(q.errMsg.contains("no sequence"));
    assertFalse(q.owzFile.exists());
  }

  @Test
  public void frameConnectsLoadsPresetsImportsAndClones() throws Exception
  {
    // A one-element array, because the lambda cannot assign a local variable.
    final FrameSeqSet[] holder = new FrameSeqSet[1];
    SwingUtilities.invokeAndWait(() -> holder[0] = new FrameSeqSet());
    final FrameSeqSet f = holder[0];
    assertEquals("Status: connected", f.jlbServerStatus.getText());
    assertEquals("Homo sapiens", ((javax.swing.tree.DefaultMutableTreeNode) f.topNodeTax.getChildAt(0).getChildAt(0)
        .getChildAt(0)).getUserObject());
    assertEquals("HS", f.curQuery.server.dbMap.get("Homo sapiens"));
    assertEquals(2, f.jcboPredefined.getItemCount());

    // Load fills the form; the current query takes its values when it is left
    SwingUtilities.invokeAndWait(() -> {
      f.jcboPredefined.setSelectedIndex(0);
      f.jbutLoadPreDef_actionPerformed(null);
      f.jbutNewQuery_actionPerformed(null);
    });
    // Row 0 holds the preset values once the frame has left it for the new query.
    OwzQuery first = f.oqdm.getQuery(0);
    assertEquals(25, first.pOligoLenAim);
    assertFalse(first.pAutoOligoLen);

    SwingUtilities.invokeAndWait(() -> {
      f.setCurQuery(first, f.oqdm.getQueryRunner(0), true);
      f.jcmdClone_actionPerformed(null);
    });
    assertEquals(3, f.oqdm.getRowCount());
    assertNotSame(first, f.curQuery);
    assertEquals(1, f.curQuery.status);
    assertEquals(25, f.curQuery.pOligoLenAim);
    assertEquals("HS", f.curQuery.server.dbMap.get("Homo sapiens"));

    // The text around the id is trimmed off, and the id gets the jobid= prefix. The stub finds
    // jobs by the number after the last comma, and job 999 does not exist.
    SwingUtilities.invokeAndWait(() -> f.newQuery(" mail text ,999 "));
    OwzQuery imp = f.oqdm.getQuery(3);
    assertTrue(imp.jobId.startsWith("jobid="));
    assertTrue(imp.jobId.endsWith(",999"));
    AppTest.waitFor(() -> imp.status == 6);
    assertTrue(imp.errMsg.contains("Unknown job"));
    f.dispose();

    // The finally block starts the server again on the same port, so url stays valid for
    // stopServer and any test that runs later.
    server.stop(0);
    try
    {
      SwingUtilities.invokeAndWait(() -> holder[0] = new FrameSeqSet());
      assertEquals("Status: not connected", holder[0].jlbServerStatus.getText());
      holder[0].dispose();
    }
    finally
    {
      startServerOn(server.getAddress().getPort());
    }
  }

  private static void startServerOn(int port) throws Exception
  {
    server = stubserver.ScoringServer.start(port);
  }
}
