/*
 * Tests saving a project to an .owp file beside its .owz data file and reading it back. Further
 * checks cover a built-in colour scheme stored by name, project files refused outside the data
 * folder, malformed project files, and annotation files applied by entry name and length. project
 * builds the three-entry fixture that other test classes reuse, and sortedOligos compares placed
 * positions regardless of list order.
 */
package torrolio;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * Saving projects and reading them back, and annotation files.
 */
public class ProjectTest
{
  static final String[] NAMES = { "a", "b", "c" };

  /**
   * Entries a, b and c have 40, 30 and 20 bases.
   */
  static OwzProject project(File dir) throws Exception
  {
    return TestFiles.load(TestFiles.embedded(dir, "d.owz", NAMES,
        new String[] { TestFiles.seq(40, 1), TestFiles.seq(30, 2), TestFiles.seq(20, 3) }, null));
  }

  static int[] sortedOligos(SeqSet ss)
  {
    int[] res = PlacementTest.placed(ss);
    Arrays.sort(res);
    return res;
  }

  @Test
  public void savedProjectReadsBackAsSaved() throws Exception
  {
    File dir = TestFiles.dir();
    OwzProject p = project(dir);
    SeqSet a = TestFiles.entry(p, 0);
    // Oligos at 5 and 20 are added as active. The one at 12 is added with false, so 20 stays
    // active, as the saved line and the read-back show.
    a.addNewSelectedOligo(true, 5);
    a.addNewSelectedOligo(true, 20);
    a.addNewSelectedOligo(false, 12);
    TestFiles.entry(p, 1).includeInExport = false;
    a.getScoreWeights().setWeights(new double[] { 2, 1, 0.5 });
    p.setScoreColors(new Color[] { Color.pink, Color.cyan, Color.gray });
    p.setTitle("My probes");
    AnnColScheme mine = new AnnColScheme();
    mine.setName("Mine for save");
    mine.setCol("E", Color.magenta);
    p.setColScheme(mine);
    // The annotation file covers a and b only. Both the annotation and project files sit in the
    // data file's folder, which the later tests show is required.
    TestFiles.write(new File(dir, "d.ann"), ">a\n" + "E".repeat(40) + "\n>b\n" + "I".repeat(30) + "\n");
    p.setAnnFile(new File(dir, "d.ann"));
    p.setOwpFile(new File(dir, "d.owp"));

    // d.owp does not exist yet, so saving without overwrite succeeds and clears the modified flag.
    assertTrue(new DataExport().saveProject(p, false));
    assertFalse(p.isModified());
    // the active oligo first, then the others once each
    assertTrue(TestFiles.read(new File(dir, "d.owp")).contains("\nOligos\t20\t5\t12\n"));

    // Entry b had no oligos and reads back with none. Colour 1 is the second score colour, cyan,
    // and the scheme returns with its name and colours.
    OwzProject r = new DataImportFile().readProject(new File(dir, "d.owp"), null);
    assertFalse(r.isModified());
    assertFalse(r.isLoading());
    assertEquals("My probes", r.getTitle());
    assertEquals(new File(dir, "d.owz"), r.getOwzFile());
    assertEquals(new File(dir, "d.ann"), r.getAnnFile());
    SeqSet ra = TestFiles.entry(r, 0);
    assertArrayEquals(new int[] { 5, 12, 20 }, sortedOligos(ra));
    assertEquals(20, ra.getSelectedOligo());
    assertEquals(0, TestFiles.entry(r, 1).getSelectedOligoListSize());
    assertTrue(ra.includeInExport);
    assertFalse(TestFiles.entry(r, 1).includeInExport);
    assertArrayEquals(new double[] { 2, 1, 0.5 }, ra.getScoreWeights().getWeights(), 1e-9);
    assertEquals(Color.cyan, r.getSeqSetCollection().getColor(1));
    assertEquals("Mine for save", r.getColScheme().getName());
    assertEquals(Color.magenta, r.getColScheme().getCol("E"));
    assertEquals("E".repeat(40), ra.getAnnotation());
  }

  @Test
  public void aBuiltInSchemeIsSavedByName() throws Exception
  {
    File dir = TestFiles.dir();
    OwzProject p = project(dir);
    p.setOwpFile(new File(dir, "n.owp"));
    assertTrue(new DataExport().saveProject(p, false));
    String text = TestFiles.read(new File(dir, "n.owp"));
    // Default is written as its name followed directly by the DefaultColor line. It reads back as
    // the manager's own instance, not a copy.
    assertTrue(text.contains("ColSchemeName\tDefault\nDefaultColor\t"));
    OwzProject r = new DataImportFile().readProject(new File(dir, "n.owp"), null);
    assertSame(AnnColSchemeManager.getGlobalManager().getByName("Default"), r.getColScheme());
    // an existing file is kept unless overwriting is allowed
    assertFalse(new DataExport().saveProject(p, false));
    assertTrue(new DataExport().saveProject(p, true));
  }

  @Test
  public void projectFilesMustSitBesideTheDataFile() throws Exception
  {
    OwzProject p = project(TestFiles.dir());
    try
    {
      // Each TestFiles.dir() call gives another folder, so x.owp is not beside d.owz. setOwpFile
      // throws and leaves no project file set.
      p.setOwpFile(new File(TestFiles.dir(), "x.owp"));
      fail("accepted");
    }
    catch (Exception e)
    {
      assertTrue(e.getMessage().contains("same directory"));
    }
    assertNull(p.getOwpFile());
  }

  @Test
  public void readProjectReportsBadFiles() throws Exception
  {
    File dir = TestFiles.dir();
    // One file lacks the Owp first line, and the other names a data file that does not exist. Both
    // errors start with "Error while reading" and name the cause.
    String[] bad = { "Nope\n//\n", "Owp\nOwzFile\tmissing.owz\n//\n" };
    for (int i = 0; i < bad.length; i++)
      try
      {
        new DataImportFile().readProject(TestFiles.write(new File(dir, i + ".owp"), bad[i]), null);
        fail("read " + bad[i]);
      }
      catch (Exception e)
      {
        assertTrue(e.getMessage().startsWith("Error while reading"));
        assertTrue(e.getMessage().contains(i == 0 ? "Owp" : "missing.owz"));
      }
  }

  @Test
  public void linesOfAnEntryTheProjectDoesNotLookUpStayOffThePreviousEntry() throws Exception
  {
    File dir = TestFiles.dir();
    // The project lines after the xCRC32ENCODEDy header must not be applied to a. Entry a
    // therefore keeps only oligo 5 and stays marked for export.
    TestFiles.embedded(dir, "e.owz", new String[] { "a", "xCRC32ENCODEDy" },
        new String[] { TestFiles.seq(40, 1), TestFiles.seq(30, 2) }, null);
    OwzProject r = new DataImportFile().readProject(TestFiles.write(new File(dir, "e.owp"),
        "Owp\nOwzFile\te.owz\nPrjTitle\tt\n//\n>a\nOligos\t5\n>xCRC32ENCODEDy\nOligos\t7\nExport\tNo\n"), null);
    SeqSet a = TestFiles.entry(r, 0);
    assertArrayEquals(new int[] { 5 }, sortedOligos(a));
    assertTrue(a.includeInExport);
  }

  @Test
  public void annotationsApplyByNameAndLength() throws Exception
  {
    File dir = TestFiles.dir();
    OwzProject p = project(dir);
    // There are three records. a matches by name and length, b has 3 bases against a 30-base entry
    // so its annotation stays empty, and zzz names no entry.
    File ann = TestFiles.write(new File(dir, "x.ann"), ">a\n" + "E".repeat(40) + "\n>b\nEEE\n>zzz\nEEEE\n");
    DataImportFile.AnnStatus as = new DataImportFile().readAnnotations(ann, p);
    assertEquals(3, as.totRead);
    assertEquals(1, as.success);
    assertEquals(1, as.lenMis);
    assertEquals(1, as.notFound);
    assertEquals("E".repeat(40), TestFiles.entry(p, 0).getAnnotation());
    assertEquals("", TestFiles.entry(p, 1).getAnnotation());

    try
    {
      // A file holding one blank line has no records and is refused.
      new DataImportFile().readAnnotations(TestFiles.write(new File(dir, "e.ann"), "\n"), p);
      fail("read an empty file");
    }
    catch (Exception e)
    {
      assertTrue(e.getMessage().contains("no useable information"));
    }
  }

  @Test
  public void propertiesDialogRefusesAnnotationsFromAnotherFolder() throws Exception
  {
    File dir = TestFiles.dir();
    OwzProject p = project(dir);
    // loadAnnotation returns a message rather than throwing. A file from another folder, and one
    // with no records, are both refused without setting the annotation file.
    DlgProject dlg = new DlgProject(p);
    File other = TestFiles.write(new File(TestFiles.dir(), "o.ann"), ">a\n" + "E".repeat(40) + "\n");
    assertTrue(dlg.loadAnnotation(other).contains("same directory"));
    assertNull(p.getAnnFile());
    assertTrue(dlg.loadAnnotation(TestFiles.write(new File(dir, "none.ann"), "x\n")).contains("not loaded"));
    assertNull(p.getAnnFile());
    // ok.ann annotates only c, 1 of 3 entries. It becomes the annotation file under its plain name
    // and marks the project modified.
    String msg = dlg.loadAnnotation(TestFiles.write(new File(dir, "ok.ann"), ">c\n" + "I".repeat(20) + "\n"));
    assertTrue(msg, msg.startsWith("Annotation read for 1 of 3 entries"));
    assertEquals("ok.ann", p.getAnnFileStr());
    assertTrue(p.isModified());
    dlg.dispose();
  }
}
