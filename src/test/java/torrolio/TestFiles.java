/*
 * Builds temporary test data: seeded random sequences, and data files in the text format that
 * DataImportFile reads. header and rows supply the shared parameter block and the per-oligo score
 * lines. embedded puts each sequence in the file, while fastaRef writes a FASTA file beside the
 * data file and names each entry by plain name or CRC32. write gzips when the name ends in .gz,
 * and load and entry read a file back through DataImportFile.
 */
package torrolio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

/**
 * Small data files for the tests. Every oligo has length LEN and Tm 60 + p % 10 + 0.5; its three
 * scores in thousandths are s0 = p * 37 % 1000, s1 = 1000 - s0 and s2 = 500.
 */
class TestFiles
{
  static final int LEN = 10;

  static File dir() throws Exception
  {
    File d = Files.createTempDirectory("torrolio").toFile();
    d.deleteOnExit();
    return d;
  }

  static String seq(int n, long seed)
  {
    // A fixed seed gives the same bases on every run, so different seeds give different sequences.
    Random r = new Random(seed);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++)
      sb.append("ACGT".charAt(r.nextInt(4)));
    return sb.toString();
  }

  static int score0(int p)
  {
    // Example: p = 30 gives 1110 % 1000 = 110, so s1 = 890.
    return p * 37 % 1000;
  }

  static String rows(int seqLen)
  {
    StringBuilder sb = new StringBuilder();
    // One row per start p with p + LEN <= seqLen, so seqLen - 9 rows and none below 10 bases. For
    // seqLen 12, p = 2 gives Tm 62.5.
    for (int p = 0; p + LEN <= seqLen; p++)
      sb.append(LEN + " " + (60 + p % 10 + 0.5) + " " + score0(p) + " " + (1000 - score0(p)) + " 500\n");
    return sb.toString();
  }

  static String header(String fastaRef, int entries)
  {
    // The entry count is written into a CM line, and "//" closes the header block.
    return "Owz\nFastafile\t" + fastaRef + "\nParameters\tLength\tTm\tS0\tS1\tS2\nSpecies\tHS\nAimTm\t65.5\n" +
        "OligoAimLen\t10\nOligoMinLen\t8\nOligoMaxLen\t12\nMinHomLen\t15\nMinPercHom\t40\nMaxPercHom\t90\n" +
        "MaxHomFrac\t0.75\nPosScoreType\t3\nCM\tA test file\nCM\tEntries:\t" + entries + "\n//\n";
  }

  /**
   * A data file holding its entries (Seq and Ann lines); anns may be null.
   */
  static File embedded(File dir, String file, String[] names, String[] seqs, String[] anns) throws Exception
  {
    StringBuilder sb = new StringBuilder(header("[embedded]", names.length));
    for (int i = 0; i < names.length; i++)
    {
      sb.append("Sequence >" + names[i] + "\nSeq\t" + seqs[i] + "\n");
      // With anns given, it must be at least as long as names.
      if (anns != null)
        sb.append("Ann\t" + anns[i] + "\n");
      sb.append(rows(seqs[i].length()));
    }
    sb.append("End\n");
    return write(new File(dir, file), sb.toString());
  }

  /**
   * A data file that refers to a FASTA file beside it, by plain or CRC32-encoded names.
   */
  static File fastaRef(File dir, String file, String fasta, String[] names, String[] seqs, boolean crc) throws Exception
  {
    StringBuilder fa = new StringBuilder();
    // The reference carries the FASTA name after a %2F-encoded folder. Both files are written into
    // dir.
    StringBuilder sb = new StringBuilder(header("URLENCODED%2Fsomewhere%2F" + fasta, names.length));
    for (int i = 0; i < names.length; i++)
    {
      fa.append(">" + names[i] + " note " + i + "\n" + seqs[i] + "\n");
      // With crc, each entry is keyed by the hex CRC32 of its sequence instead of its name.
      String key = crc ? "CRC32ENCODED" + Long.toHexString(ToolBox.crc32FromString(seqs[i])) : names[i];
      sb.append("Sequence >" + key + "\n" + rows(seqs[i].length()));
    }
    sb.append("End\n");
    write(new File(dir, fasta), fa.toString());
    return write(new File(dir, file), sb.toString());
  }

  static File write(File f, String text) throws Exception
  {
    OutputStream os = new FileOutputStream(f);
    // Closing the writer also closes the gzip stream, which finishes the compressed file.
    if (f.getName().endsWith(".gz"))
      os = new GZIPOutputStream(os);
    Writer w = new OutputStreamWriter(os, "UTF-8");
    w.write(text);
    w.close();
    return f;
  }

  static String read(File f) throws Exception
  {
    return new String(Files.readAllBytes(f.toPath()), "UTF-8");
  }

  static OwzProject load(File f) throws Exception
  {
    return new DataImportFile().readOwzFile(f, null, null);
  }

  static SeqSet entry(OwzProject p, int i)
  {
    return (SeqSet) p.getSeqSetCollection().get(i);
  }
}
