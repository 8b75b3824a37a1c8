/*
 * Tests oligo and sequence export on a three-entry project with three chosen oligos. Runs go
 * either through DlgExporting, shown modally, or straight through the ExportOligos formatting
 * helpers. The checks cover the Materials and Methods header, name prefixes, tab and FASTA records
 * with antisense and mismatch variants, counts that follow export marks, the overwrite rule, and
 * DlgExportSeqs's default choice of entries.
 */
package torrolio;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Exporting oligos and sequences.
 */
public class ExportTest
{
  /**
   * Entry a gets oligos at 2 and 10, b gets one at 4 and c gets none. Entry a's sequence is
   * written out so its oligo strings can be checked by hand.
   */
  static OwzProject project() throws Exception
  {
    OwzProject p = TestFiles.load(TestFiles.embedded(TestFiles.dir(), "x.owz", new String[] { "a", "b", "c" },
        new String[] { "AACCGGTTACGTAAAACCCCGGGGTTTT", TestFiles.seq(30, 2), TestFiles.seq(30, 3) }, null));
    TestFiles.entry(p, 0).addNewSelectedOligo(true, 2);
    TestFiles.entry(p, 0).addNewSelectedOligo(true, 10);
    TestFiles.entry(p, 1).addNewSelectedOligo(true, 4);
    return p;
  }

  /**
   * As the program does it: started and shown modally on the Swing thread.
   */
  static File export(OwzProject p, ExportOptions opt, File out, boolean overwrite) throws Exception
  {
    // A modal show blocks until the dialog closes, so invokeAndWait returns only after that, and
    // by then the result must no longer be RUNNING.
    DlgExporting dlg = new DlgExporting(p, opt, out, overwrite);
    dlg.setModal(true);
    SwingUtilities.invokeAndWait(() -> {
      dlg.startExport();
      ToolBox.showDialog(dlg, true);
    });
    assertTrue(dlg.getResult() != ExportRunner.RUNNING);
    return out;
  }

  @Test
  public void oligoExportWritesTheMarkedEntriesAsPreviewed() throws Exception
  {
    OwzProject p = project();
    ExportOptions opt = new ExportOptions();
    opt.namePrefix = "P_";
    opt.seqMisMatch = true;
    opt.headerMatAndMet = true;
    // Entry b is unmarked, so no P_b_ record may appear. With mismatch probes, each of a's two
    // oligos gives two records, so four lines begin with P_a_.
    TestFiles.entry(p, 1).includeInExport = false;
    File out = export(p, opt, new File(TestFiles.dir(), "o.tab"), false);
    String text = TestFiles.read(out);
    assertTrue(text.startsWith("Materials and Methods"));
    assertTrue(text.contains("S0 1.0, S1 1.0, S2 1.0"));
    assertTrue(text.endsWith(ExportOligos.formatOligoData(TestFiles.entry(p, 0), opt)));
    assertFalse(text.contains("P_b_"));
    assertEquals(4, ExportOligos.countNumOligos(p.getSeqSetCollection(), opt));
    assertEquals(4, text.split("\nP_a_").length - 1);
  }

  @Test
  public void recordsCarryPrefixPositionAndTheOligoInTheChosenFormat() throws Exception
  {
    SeqSet a = TestFiles.entry(project(), 0);
    ExportOptions opt = new ExportOptions();
    opt.namePrefix = "X";
    // Tab format gives one line per oligo. For the oligo at index 2 the name carries the 1-based
    // position 3, followed by 3 and the length 10, and field 5 is bases 2 to 11, CCGGTTACGT.
    String[] lines = ExportOligos.formatOligoData(a, opt).split("\n");
    assertEquals(2, lines.length);
    String[] f = lines[0].split("\t");
    assertEquals("Xa_3", f[0]);
    assertEquals("3", f[1]);
    assertEquals("10", f[2]);
    assertEquals("CCGGTTACGT", f[5]);

    // FASTA with antisense and mismatch gives two records of two lines per oligo. The antisense
    // ACGTAACCGG is the reverse complement of CCGGTTACGT, and its _MM record changes the central
    // base at index 5 from A to T.
    opt.fileFormat = ExportOptions.FORMAT_FASTA;
    opt.seqAntiSense = true;
    opt.seqMisMatch = true;
    lines = ExportOligos.formatOligoData(a, opt).split("\n");
    assertEquals(8, lines.length);
    assertTrue(lines[0].startsWith(">Xa_3\t3\t10"));
    assertEquals("ACGTAACCGG", lines[1]);
    assertTrue(lines[2].startsWith(">Xa_3_MM\t"));
    assertEquals("ACGTATCCGG", lines[3]);
  }

  @Test
  public void complementsAndMismatchBase()
  {
    // Each base keeps its case, N stays N, and U pairs to A just as T does. In the mismatch, AGTT
    // has T at index 2 turned to A, AgG has g at index 1 turned to c, and an empty string stays
    // empty.
    assertEquals("acgtN", ExportOligos.reverseComplement("Nacgt"));
    assertEquals("AAAA", ExportOligos.reverseComplement("UUTT"));
    // the central base is at index length / 2
    assertEquals("AGAT", ExportOligos.misMatch("AGTT"));
    assertEquals("AcG", ExportOligos.misMatch("AgG"));
    assertEquals("", ExportOligos.misMatch(""));
  }

  @Test
  public void countsFollowExportMarksAndMismatchProbes() throws Exception
  {
    OwzProject p = project();
    ExportOptions opt = new ExportOptions();
    // There are three chosen oligos, and mismatch probes double that to six. Unmarking a, with its
    // two oligos, leaves b's one oligo and its mismatch, which makes two.
    assertEquals(3, ExportOligos.countNumOligos(p.getSeqSetCollection(), opt));
    opt.seqMisMatch = true;
    assertEquals(6, ExportOligos.countNumOligos(p.getSeqSetCollection(), opt));
    TestFiles.entry(p, 0).includeInExport = false;
    assertEquals(2, ExportOligos.countNumOligos(p.getSeqSetCollection(), opt));
  }

  @Test
  public void sequenceExportWritesTheSubsetAndAFileIsReplacedOnlyWhenAllowed() throws Exception
  {
    OwzProject p = project();
    ExportOptions opt = new ExportOptions();
    // Only the chosen subset, entry c, is exported. With overwrite off the existing file keeps
    // "old"; with it on, the file holds exactly c's FASTA text, then its TAB text.
    opt.isOligoExport = false;
    opt.fileFormat = ExportOptions.FORMAT_FASTA;
    opt.seqSubSet = new ArrayList();
    opt.seqSubSet.add(TestFiles.entry(p, 2));
    File out = TestFiles.write(new File(TestFiles.dir(), "s.fsa"), "old\n");
    export(p, opt, out, false);
    assertEquals("old\n", TestFiles.read(out));

    export(p, opt, out, true);
    assertEquals(TestFiles.entry(p, 2).toFASTA(), TestFiles.read(out));
    opt.fileFormat = ExportOptions.FORMAT_TAB;
    export(p, opt, out, true);
    assertEquals(TestFiles.entry(p, 2).toTAB(), TestFiles.read(out));
  }

  @Test
  public void sequenceDialogSelectsByProbeCount() throws Exception
  {
    OwzProject p = project();
    // With the dialog's defaults, OK chooses just entry c, the only entry without an oligo.
    DlgExportSeqs dlg = new DlgExportSeqs();
    dlg.setProject(p);
    dlg.butOK_actionPerformed(null);
    assertEquals(1, dlg.getFinalExportOptions().seqSubSet.size());
    assertSame(TestFiles.entry(p, 2), dlg.getFinalExportOptions().seqSubSet.get(0));
  }
}
