/*
 * Tests reading .owz data files built by TestFiles and the objects they yield. Sequences are
 * either embedded or referenced from a FASTA file, plain or gzipped, under plain or CRC names. The
 * checks cover per-entry oligo data, score names and weights, query parameters, load errors, the
 * weighted combined score and best-oligo choice, editing of chosen oligos, the sortable entry
 * table, graph colours, the entry collection and the SeqSetManager store. Expected numbers rest on
 * the fixture's S0 score, p*37 % 1000 in thousandths at position p, and its oligo length
 * TestFiles.LEN.
 */
package torrolio;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

/**
 * Reading data files and working with their entries, oligos and weights.
 */
public class DataFileTest
{
  @Test
  public void readsEmbeddedEntriesScoresAndParameters() throws Exception
  {
    // The entries have 40 and 30 bases. Oligo 5 spans substring(5, 15), so LEN is 10 here, and 40
    // bases give 40 - 10 + 1 = 31 oligo positions.
    String s1 = TestFiles.seq(40, 1), s2 = TestFiles.seq(30, 2);
    File f = TestFiles.embedded(TestFiles.dir(), "e.owz", new String[] { "alpha", "beta" },
        new String[] { s1, s2 }, new String[] { "E".repeat(40), "I".repeat(30) });
    OwzProject p = TestFiles.load(f);

    assertFalse(p.isLoading());
    assertEquals(2, p.getSeqSetCollection().size());
    SeqSet a = TestFiles.entry(p, 0);
    assertEquals("alpha", a.getSeqName());
    assertEquals(s1, a.getSeq());
    assertEquals("E".repeat(40), a.getAnnotation());
    assertEquals(31, a.numOligos());
    assertEquals(TestFiles.LEN, a.getOligoLength(5));
    assertEquals(65.5, a.getOligoTm(5), 1e-9);
    assertEquals(TestFiles.score0(5) / 1000.0, a.getOligoScore(5, 0), 1e-9);
    assertEquals(s1.substring(5, 15), a.getOligoSeq(5));
    assertEquals("beta", TestFiles.entry(p, 1).getSeqName());
    assertArrayEquals(new String[] { "S0", "S1", "S2" }, a.getScoreWeights().getScoreNames());

    // Header parameters land in public fields of the query, and headLine shows the file name once
    // loading has finished.
    OwzQuery q = p.getQuery();
    assertEquals("HS", q.species);
    assertEquals(65.5, q.pTm, 1e-9);
    assertEquals(10, q.pOligoLenAim);
    assertEquals(75, q.pHomMaxCutoff);
    assertEquals(3, q.pPosPref);
    assertEquals("e.owz", p.headLine());
  }

  @Test
  public void readsFastaReferencesByPlainAndCrcNamesAlsoGzipped() throws Exception
  {
    File dir = TestFiles.dir();
    String[] names = { "n1", "n2", "n3" };
    String[] seqs = { TestFiles.seq(25, 3), TestFiles.seq(35, 4), TestFiles.seq(20, 5) };
    // The same checks run twice: for a plain .owz with plain names, and for a gzipped .owz.gz
    // whose FASTA entries use CRC names. The query records the FASTA file as a file in the same
    // folder.
    for (boolean crc : new boolean[] { false, true })
    {
      File f = TestFiles.fastaRef(dir, crc ? "c.owz.gz" : "p.owz", crc ? "c.fsa" : "p.fsa", names, seqs, crc);
      OwzProject p = TestFiles.load(f);
      assertEquals(3, p.getSeqSetCollection().size());
      for (int i = 0; i < 3; i++)
      {
        assertEquals(names[i], TestFiles.entry(p, i).getSeqName());
        assertEquals(seqs[i], TestFiles.entry(p, i).getSeq());
      }
      assertEquals(new File(dir, crc ? "c.fsa" : "p.fsa"), p.getQuery().fastaFile);
    }
  }

  @Test
  public void aFileNotStartingWithOwzIsAFileError() throws Exception
  {
    // The first line is not Owz. readOwzFile must throw a message naming Owz and also leave its
    // mark on the project, as the status and headline checks show.
    File f = TestFiles.write(new File(TestFiles.dir(), "bad.owz"), "Hello\n//\n");
    OwzProject p = new OwzProject(new OwzQuery());
    try
    {
      new DataImportFile().readOwzFile(f, p, null);
      fail("no error");
    }
    catch (Exception e)
    {
      assertTrue(e.getMessage().contains("Owz"));
    }
    assertEquals(6, p.getQuery().status);
    assertEquals("File error!", p.headLine());
  }

  @Test
  public void anEntryMissingFromTheFastaFileFailsTheLoad() throws Exception
  {
    File dir = TestFiles.dir();
    File f = TestFiles.fastaRef(dir, "m.owz", "m.fsa", new String[] { "x" }, new String[] { TestFiles.seq(20, 6) }, false);
    // Overwrites the FASTA file so that its only entry is named other. Loading must then fail with
    // a message naming the missing entry x.
    TestFiles.write(new File(dir, "m.fsa"), ">other\nACGTACGTACGTACGTACGT\n");
    try
    {
      TestFiles.load(f);
      fail("no error");
    }
    catch (Exception e)
    {
      assertTrue(e.getMessage().contains("x"));
    }
  }

  @Test
  public void weightsChangeTheCombinedScoreAndTheBestOligo() throws Exception
  {
    OwzProject p = TestFiles.load(TestFiles.embedded(TestFiles.dir(), "w.owz", new String[] { "a" },
        new String[] { TestFiles.seq(40, 7) }, null));
    SeqSet ss = TestFiles.entry(p, 0);
    int p3 = 3;
    // With the default weights 1, 1, 1 the combined score is the mean of S0, S1 = 1 - S0 and S2 =
    // 0.5. That gives (1 + 0.5) / 3 = 0.5 whatever s0 is.
    double s0 = TestFiles.score0(p3) / 1000.0;
    assertEquals((s0 + (1 - s0) + 0.5) / 3, ss.getOligoCombinedWScore(p3), 1e-9);

    // Weights 1, 0, 0 leave S0 alone, so the combined score equals s0. Weights 0, 1, 0 pick
    // position 0, where S0 is 0 and so 1 - S0 is largest.
    ss.getScoreWeights().setWeights(new double[] { 1, 0, 0 });
    assertEquals(s0, ss.getOligoCombinedWScore(p3), 1e-9);
    // p*37 % 1000 is largest at p 27 among 0..30
    assertEquals(27, ss.findBestOligo());
    ss.getScoreWeights().setWeights(new double[] { 0, 1, 0 });
    assertEquals(0, ss.findBestOligo());

    // files with as many score columns as DEFWEIGHTS each get their own weights
    File dir = TestFiles.dir();
    // Widens the three-score file into five scores by replacing the score-name header and every "
    // 500" line ending. The two loads of that file must get separate weight arrays.
    String five = TestFiles.read(TestFiles.embedded(dir, "5.owz", new String[] { "a" }, new String[] { TestFiles.seq(40, 7) }, null))
        .replace("S2\n", "S2\tS3\tS4\n").replace(" 500\n", " 500 500 500\n");
    File f = TestFiles.write(new File(dir, "5.owz"), five);
    WeightSet w1 = TestFiles.entry(TestFiles.load(f), 0).getScoreWeights();
    WeightSet w2 = TestFiles.entry(TestFiles.load(f), 0).getScoreWeights();
    // as the score bar changes a weight
    double[] w = w1.getWeights();
    w[0] = 3;
    w1.setWeights(w);
    assertEquals(1.0, w2.getWeights()[0], 1e-9);
    assertEquals(1.0, DataConst.DEFWEIGHTS[0], 1e-9);
  }

  /**
   * Types into a score's weight field and presses Return, as a user does.
   */
  static double typeWeight(JWeightedScore jws, String text) throws Exception
  {
    // Reaches the private combo box by reflection. Its editor component is a JTextField, and
    // postActionEvent notifies its action listeners just as Return does. The method returns the
    // weight the component holds after handling the text.
    java.lang.reflect.Field field = JWeightedScore.class.getDeclaredField("cboWeight");
    field.setAccessible(true);
    javax.swing.JComboBox cbo = (javax.swing.JComboBox) field.get(jws);
    javax.swing.JTextField tf = (javax.swing.JTextField) cbo.getEditor().getEditorComponent();
    tf.setText(text);
    tf.postActionEvent();
    return jws.getWeight();
  }

  @Test
  public void aTypedNegativeOrNonNumberWeightKeepsTheWeightShown() throws Exception
  {
    JWeightedScore jws = new JWeightedScore();
    jws.setWeight(1.0);
    // the first edit of a new tab, whose weight was only set
    assertEquals(1.0, typeWeight(jws, "abc"), 1e-9);
    jws.setWeight(1.0);
    // typed over a number, "-2" comes back from the editor as a Double
    assertEquals(1.0, typeWeight(jws, "-2"), 1e-9);
    // A valid positive number replaces the weight.
    assertEquals(2.5, typeWeight(jws, "2.5"), 1e-9);
  }

  @Test
  public void scorePanelsWorkBeforeAndAfterAnEntryIsShown() throws Exception
  {
    // Pressing the plus, move and observe buttons with no entry shown must not throw. A throw
    // inside invokeAndWait would surface as an exception here and fail the test.
    JBoxSeqSelect box = new JBoxSeqSelect();
    javax.swing.SwingUtilities.invokeAndWait(() -> {
      box.plusPressed();
      box.movePressed();
      box.observePressed();
    });

    OwzProject p = TestFiles.load(TestFiles.embedded(TestFiles.dir(), "w.owz", new String[] { "a" },
        new String[] { TestFiles.seq(40, 3) }, null));
    JScoreBar bar = new JScoreBar();
    bar.setSeqSetList(p.getSeqSetCollection());
    javax.swing.JFrame f = new javax.swing.JFrame();
    // The bar is shown before setSeqSet so that its labels report isShowing, which the label
    // search requires.
    javax.swing.SwingUtilities.invokeAndWait(() -> {
      f.add(bar);
      f.pack();
      f.setVisible(true);
      bar.setSeqSet(TestFiles.entry(p, 0));
    });
    // the total shows the sum of the three weights
    String sum = ToolBox.globalToolBox.formatDouble(3.0);
    assertNotNull(AppTest.find(bar, javax.swing.JLabel.class, l -> l.isShowing() && sum.equals(l.getText())));
    f.dispose();
  }

  @Test
  public void oligosAreAddedMovedOptimizedAndRemoved() throws Exception
  {
    OwzProject p = TestFiles.load(TestFiles.embedded(TestFiles.dir(), "o.owz", new String[] { "a" },
        new String[] { TestFiles.seq(60, 8) }, null));
    SeqSet ss = TestFiles.entry(p, 0);
    ss.getScoreWeights().setWeights(new double[] { 1, 0, 0 });
    // With no position given, the first oligo goes to 0 and becomes the active one.
    ss.addNewSelectedOligo(true);
    assertEquals(0, ss.getSelectedOligo());
    ss.setSelectedOligo(20);
    assertEquals(20, ss.getSelectedOligo());
    // best of 10..30 by p*37 % 1000 is 27 (999)
    assertEquals(27, ss.localOptimize(10, 10));
    assertEquals(27, ss.getSelectedOligo());
    // Adding at 5 creates a second list entry and makes it active. After list entry 1 is removed,
    // 27 is active again, and the edits mark the project modified.
    ss.addNewSelectedOligo(true, 5);
    assertEquals(2, ss.getSelectedOligoListSize());
    assertEquals(5, ss.getSelectedOligo());
    ss.removeSelectedOligo(1);
    assertEquals(27, ss.getSelectedOligo());
    assertTrue(p.isModified());
  }

  @Test
  public void sorterMapsRowsAndEditsTheExportFlag() throws Exception
  {
    OwzProject p = TestFiles.load(TestFiles.embedded(TestFiles.dir(), "s.owz", new String[] { "b", "c", "a" },
        new String[] { TestFiles.seq(20, 1), TestFiles.seq(20, 2), TestFiles.seq(20, 3) }, null));
    // Column 2 holds the entry name. The first sortBy on a column sorts ascending and a second
    // sorts descending. Ascending, "a" is model row 2 in b, c, a, so view 0 maps to model 2 and
    // back, and view row 3 is out of range, giving -1.
    TableSorter ts = new TableSorter(new SeqSetDataModel(p.getSeqSetCollection()));
    assertEquals("b", ts.getValueAt(0, 2));
    ts.sortBy(2);
    assertEquals("a", ts.getValueAt(0, 2));
    assertEquals(2, ts.modelIndex(0));
    assertEquals(0, ts.viewIndex(2));
    ts.sortBy(2);
    assertEquals("c", ts.getValueAt(0, 2));
    assertEquals(-1, ts.modelIndex(3));

    // Column 1 is the export flag. In descending order view row 0 is "c", which is model row 1, so
    // the flag is cleared on entry 1.
    ts.setValueAt(Boolean.FALSE, 0, 1);
    assertFalse(TestFiles.entry(p, 1).includeInExport);
    // a change in the model reorders the view
    TestFiles.entry(p, 0).addNewSelectedOligo(true);
    // Two sortBy calls on column 3 give descending order, and b, just given an oligo, must lead
    // it.
    ts.sortBy(3);
    ts.sortBy(3);
    assertEquals("b", ts.getValueAt(0, 2));

    // a row the model has not announced yet is mapped too, as JSeqEdit asks for a new oligo
    final int[] rows = { 2 };
    // The row count is read from the array, so raising it sends no table event; viewIndex must
    // still map the new row 2 to 2.
    TableSorter plain = new TableSorter(new javax.swing.table.AbstractTableModel()
    {
      public int getRowCount() { return rows[0]; }
      public int getColumnCount() { return 1; }
      public Object getValueAt(int r, int c) { return r; }
    });
    assertEquals(1, plain.viewIndex(1));
    rows[0] = 3;
    assertEquals(2, plain.viewIndex(2));
  }

  @Test
  public void graphsDrawTheShownScoresOnly() throws Exception
  {
    OwzProject p = TestFiles.load(TestFiles.embedded(TestFiles.dir(), "g.owz", new String[] { "a" },
        new String[] { TestFiles.seq(60, 9) }, null));
    // Only the scores flagged in drawscore appear in their cols colour. The total is found as red
    // pixels when drawtotal is set.
    DrawGraphs dg = new DrawGraphs();
    dg.cols = new Color[] { Color.blue, Color.green, Color.magenta };
    dg.drawscore = new boolean[] { true, false, false };
    dg.drawtotal = false;
    assertTrue(has(dg, p, Color.blue));
    assertFalse(has(dg, p, Color.green));
    dg.drawscore = new boolean[] { false, false, false };
    dg.drawtotal = true;
    assertFalse(has(dg, p, Color.blue));
    assertTrue(has(dg, p, Color.red));
  }

  @Test
  public void entryListKeepsNamesAndSelectionInStepWithItsSets() throws Exception
  {
    // Both projects come from the same fixture, so their entries share names but are different
    // instances, and removing another project's entry returns false.
    OwzProject p = ProjectTest.project(TestFiles.dir());
    OwzProject other = ProjectTest.project(TestFiles.dir());
    SeqSetCollection ssc = p.getSeqSetCollection();
    SeqSet a = TestFiles.entry(p, 0), b = TestFiles.entry(p, 1);
    assertFalse(ssc.remove(TestFiles.entry(other, 0)));
    assertEquals(3, ssc.size());

    ssc.setSelected(b);
    SeqSet newB = TestFiles.entry(other, 1);
    // set replaces by index and returns the old entry. Lookup by name and the selection follow the
    // replacement.
    assertSame(b, ssc.set(1, newB));
    assertSame(newB, ssc.getSeqSetByName("b"));
    assertSame(newB, ssc.getSelected());

    // Removing the selected entry clears the selection. clear does the same and also empties the
    // colour list, which held 3 before.
    assertTrue(ssc.remove(newB));
    assertNull(ssc.getSelected());

    ssc.setSelected(a);
    assertEquals(3, ssc.getColorCount());
    ssc.clear();
    assertNull(ssc.getSelected());
    assertEquals(0, ssc.getColorCount());
  }

  @Test
  public void aStoredSetExpandsAgainAfterItWasEvicted() throws Exception
  {
    // Adding 21 further sets to the global manager evicts the first one's score arrays. expandData
    // then rebuilds its scores and sequence from what was stored.
    SeqSetManager m = SeqSetManager.globalSSM;
    SeqSet first = new SeqSet();
    m.addSeqSet(first, "ACGTACGT", new double[][] { { 0.5, 0.25 }, { 1, 0 } }, new int[] { 6, 7 }, new double[] { 60.5, 61 });
    for (int i = 0; i < 21; i++)
      m.addSeqSet(new SeqSet(), "ACGT", new double[][] { { 0 } }, new int[] { 4 }, new double[] { 50 });
    assertNull(first.oScores);
    assertTrue(m.expandData(first));
    assertArrayEquals(new double[] { 0.5, 0.25 }, first.oScores[0], 1e-9);
    assertArrayEquals(new double[] { 1, 0 }, first.oScores[1], 1e-9);
    assertEquals("ACGTACGT", first.seqStr);
  }

  /**
   * Draws entry 0 into a 300 by 120 RGB image and scans every pixel for an exact RGB match. The
   * image starts black, so this scan cannot show whether black was drawn.
   */
  private boolean has(DrawGraphs dg, OwzProject p, Color c)
  {
    BufferedImage img = new BufferedImage(300, 120, BufferedImage.TYPE_INT_RGB);
    dg.drawGraphs(TestFiles.entry(p, 0), img.createGraphics(), new Rectangle(0, 0, 300, 120), 50, 10, false, true);
    for (int x = 0; x < 300; x++)
      for (int y = 0; y < 120; y++)
        if (img.getRGB(x, y) == c.getRGB())
          return true;
    return false;
  }
}
