/*
 * Tests oligo placement on two entries of 100 bases, where entry a is scored by S0 alone, the
 * fixture's p*37 % 1000 in thousandths. Searches run either through DlgSearching shown modally, or
 * by calling searchForOligos with settings from info; placed reads the chosen positions back. The
 * checks cover order by score, the distance and count limits, the score threshold, sequence and
 * annotation patterns, keeping existing oligos, and rejection of bad input.
 */
package torrolio;

import static org.junit.Assert.*;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Oligo placement: the progress dialog running the search, and the rules placement follows.
 */
public class PlacementTest
{
  static OwzProject project(String ann) throws Exception
  {
    // A given annotation is used for both entries; null passes none.
    String[] anns = ann == null ? null : new String[] { ann, ann };
    OwzProject p = TestFiles.load(TestFiles.embedded(TestFiles.dir(), "p.owz", new String[] { "a", "b" },
        new String[] { TestFiles.seq(100, 1), TestFiles.seq(100, 2) }, anns));
    TestFiles.entry(p, 0).getScoreWeights().setWeights(new double[] { 1, 0, 0 });
    return p;
  }

  /**
   * Builds settings with the given minimum distance and oligo limit, with annotation search off
   * unless a test turns it on.
   */
  static OligoSearchInfo info(int dist, int max)
  {
    OligoSearchInfo osi = new OligoSearchInfo();
    osi.minOligoDist = dist;
    osi.maxOligos = max;
    osi.searchAnnotation = false;
    return osi;
  }

  /**
   * Returns positions in list order; the keeping test relies on that order.
   */
  static int[] placed(SeqSet ss)
  {
    int[] res = new int[ss.getSelectedOligoListSize()];
    for (int i = 0; i < res.length; i++)
      res[i] = ss.getSelectedOligoFromList(i);
    return res;
  }

  /**
   * As DlgPlacement does it: started and shown modally on the Swing thread.
   */
  static void search(OwzProject p, OligoSearchInfo osi, boolean all) throws Exception
  {
    DlgSearching dlg = new DlgSearching(p.getSeqSetCollection(), osi, all);
    dlg.setModal(true);
    SwingUtilities.invokeAndWait(() -> {
      dlg.startSearch();
      ToolBox.showDialog(dlg, true);
    });
  }

  @Test
  public void dialogSearchesTheSelectedEntryOrAll() throws Exception
  {
    OwzProject p = project(null);
    OligoSearchInfo osi = info(5, 3);
    // With all false only entry a gets oligos. The second search, over both entries, reports six
    // found and progress 2 of 2.
    search(p, osi, false);
    assertEquals(3, osi.oligosFound);
    assertEquals(3, TestFiles.entry(p, 0).getSelectedOligoListSize());
    assertEquals(0, TestFiles.entry(p, 1).getSelectedOligoListSize());

    search(p, osi, true);
    assertEquals(6, osi.oligosFound);
    assertEquals(2, osi.progress);
    assertEquals(2, osi.maxSearch);
    assertEquals(3, TestFiles.entry(p, 1).getSelectedOligoListSize());
  }

  @Test
  public void bestOligosFirstKeepingTheDistanceAndTheLimit() throws Exception
  {
    SeqSet ss = TestFiles.entry(project(null), 0);
    // Placement is greedy by score. 27 scores 999, then 54 scores 998 (54 * 37 = 1998) and is 27
    // positions away, more than the distance of 10.
    ss.searchForOligos(info(10, 2));
    int[] pos = placed(ss);
    // best score p*37 % 1000 among 0..90: 27 (999), then 54 (998)
    assertArrayEquals(new int[] { 27, 54 }, pos);

    // Without a count limit, every pair of placed oligos must still be at least 10 apart.
    ss.searchForOligos(info(10, OligoSearchInfo.UNLIMITED));
    pos = placed(ss);
    assertTrue(pos.length > 5);
    for (int i = 0; i < pos.length; i++)
      for (int j = i + 1; j < pos.length; j++)
        assertTrue(Math.abs(pos[i] - pos[j]) >= 10);
  }

  @Test
  public void minimumScoreStopsThePlacement() throws Exception
  {
    SeqSet ss = TestFiles.entry(project(null), 0);
    OligoSearchInfo osi = info(1, OligoSearchInfo.UNLIMITED);
    // A combined score below 0.9 is not placed. With distance 1, every position whose S0 is at
    // least 900 is placed, so the count equals the fixture's count of such positions.
    osi.minTotalScore = 0.9;
    ss.searchForOligos(osi);
    int[] pos = placed(ss);
    assertTrue(pos.length > 0);
    int n = 0;
    for (int p = 0; p < ss.numOligos(); p++)
      if (TestFiles.score0(p) >= 900)
        n++;
    assertEquals(n, pos.length);
    for (int p : pos)
      assertTrue(ss.getOligoCombinedWScore(p) >= 0.9);
  }

  @Test
  public void oligoPatternsIncludeAndExcludeOnTheSequence() throws Exception
  {
    SeqSet ss = TestFiles.entry(project(null), 0);
    OligoSearchInfo osi = info(1, OligoSearchInfo.UNLIMITED);
    // Patterns ignore case unless ignoreCase is turned off, so "aa" finds AA. Without that, no
    // oligo of the upper-case sequence matches.
    osi.oligoIncl = "aa";
    ss.searchForOligos(osi);
    assertTrue(placed(ss).length > 0);
    for (int p : placed(ss))
      assertTrue(ss.getOligoSeq(p).contains("AA"));

    osi.ignoreCase = false;
    ss.searchForOligos(osi);
    assertEquals(0, placed(ss).length);

    osi.oligoIncl = "";
    // An exclude pattern drops any oligo containing C.
    osi.oligoExcl = "C";
    ss.searchForOligos(osi);
    for (int p : placed(ss))
      assertFalse(ss.getOligoSeq(p).contains("C"));

    // an empty pattern typed into a field is no pattern
    osi.oligoExcl = new String("");
    ss.searchForOligos(osi);
    assertTrue(placed(ss).length > 0);
  }

  @Test
  public void regionPatternOnTheAnnotationKeepsOligosInsideExons() throws Exception
  {
    // The annotation is 30 I, then "(" at 30, 38 E at 31 to 68 and ")" at 69, then 30 I. The
    // include pattern keeps 10-base oligos within 30..69, so p >= 30 and p + 10 <= 70. Excluding E
    // leaves p + 10 <= 31 or p >= 69.
    String ann = "I".repeat(30) + "(" + "E".repeat(38) + ")" + "I".repeat(30);
    SeqSet ss = TestFiles.entry(project(ann), 0);
    OligoSearchInfo osi = info(1, OligoSearchInfo.UNLIMITED);
    osi.searchAnnotation = true;
    osi.regionIncl = "\\(?E+\\)?";
    ss.searchForOligos(osi);
    int[] pos = placed(ss);
    assertTrue(pos.length > 0);
    for (int p : pos)
      assertTrue(p >= 30 && p + TestFiles.LEN <= 70);

    osi.regionIncl = "";
    osi.regionExcl = "E";
    ss.searchForOligos(osi);
    for (int p : placed(ss))
      assertTrue(p + TestFiles.LEN <= 31 || p >= 69);

    osi.regionIncl = new String("");
    osi.regionExcl = "";
    ss.searchForOligos(osi);
    assertTrue(placed(ss).length > 0);
  }

  @Test
  public void keepingExistingOligosPlacesAroundThem() throws Exception
  {
    SeqSet ss = TestFiles.entry(project(null), 0);
    // The oligo at 47 is kept, with distance 20 and limit 3. The search places two new oligos and
    // returns that count, and the kept one sits last in the list.
    ss.addNewSelectedOligo(true, 47);
    OligoSearchInfo osi = info(20, 3);
    osi.replaceExisting = false;
    assertEquals(2, ss.searchForOligos(osi));
    int[] pos = placed(ss);
    assertEquals(3, pos.length);
    assertEquals(47, pos[2]);
    // the best, 27, lies exactly the minimum distance to the left of the kept oligo
    assertEquals(27, pos[0]);
    for (int i = 0; i < 2; i++)
      assertTrue(Math.abs(pos[i] - 47) >= 20);

    // When existing oligos are replaced, placement again starts at the overall best, 27.
    osi.replaceExisting = true;
    ss.searchForOligos(osi);
    assertEquals(27, placed(ss)[0]);
  }

  @Test
  public void badEntriesAreRefusedBeforeSearching() throws Exception
  {
    DlgPlacement dlg = new DlgPlacement();
    dlg.setProject(project(null));
    // A minimum distance of 0 or non-numeric text fails compileInfo, while 7 passes.
    dlg.jtxtMinDist.setText("0");
    assertFalse(dlg.compileInfo());
    dlg.jtxtMinDist.setText("abc");
    assertFalse(dlg.compileInfo());
    dlg.jtxtMinDist.setText("7");
    assertTrue(dlg.compileInfo());

    // sanityCheck collects several problems into one message, here the zero distance and the
    // unclosed bracket in the include pattern.
    OligoSearchInfo osi = info(0, 3);
    osi.oligoIncl = "A(";
    String err = osi.sanityCheck();
    assertTrue(err.contains("Minimum oligo distance"));
    assertTrue(err.contains("Malformed regular expression (oligo include search)"));
    dlg.dispose();
  }
}
