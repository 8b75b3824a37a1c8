package torrolio;

import java.util.Iterator;

/**
 * Formats the selected oligos of entries for export.
 */
public class ExportOligos implements Debug
{
  /**
   * The selected oligos of one entry, one record each: name (prefix, entry name, 1-based
   * position), position, length, Tm, score and sequence, as a tab-delimited line or a FASTA
   * record. Antisense writes the reverse complement; with mismatch probes each oligo is followed
   * by a copy named "_MM" whose central base is complemented.
   */
  public static String formatOligoData(SeqSet ss, ExportOptions opt)
  {
    StringBuffer sb = new StringBuffer();
    ToolBox tb = ToolBox.globalToolBox;
    for (int o = 0; o < ss.getSelectedOligoListSize(); o++)
    {
      int pos = ss.getSelectedOligoFromList(o);
      String seq = ss.getOligoSeq(pos);
      if (opt.seqAntiSense)
        seq = reverseComplement(seq);
      String name = opt.namePrefix + ss.getSeqName() + "_" + (pos + SeqSet.OFFSET);
      String info = (pos + SeqSet.OFFSET) + "\t" + ss.getOligoLength(pos) + "\t" +
          tb.formatDouble(ss.getOligoTm(pos)) + "\t" + tb.formatDouble(ss.getOligoCombinedWScore(pos));
      appendRecord(sb, opt, name, info, seq);
      if (opt.seqMisMatch)
        appendRecord(sb, opt, name + "_MM", info, misMatch(seq));
    }
    return sb.toString();
  }

  private static void appendRecord(StringBuffer sb, ExportOptions opt, String name, String info, String seq)
  {
    if (opt.fileFormat == ExportOptions.FORMAT_FASTA)
      sb.append('>').append(name).append('\t').append(info).append('\n').append(seq).append('\n');
    else
      sb.append(name).append('\t').append(info).append('\t').append(seq).append('\n');
  }

  /**
   * The number of oligos an export writes: the selected oligos of the entries marked for export,
   * twice that with mismatch probes.
   */
  public static int countNumOligos(SeqSetCollection sscol, ExportOptions opt)
  {
    int n = 0;
    for (Iterator i = sscol.iterator(); i.hasNext();)
    {
      SeqSet ss = (SeqSet) i.next();
      if (ss.includeInExport)
        n += ss.getSelectedOligoListSize();
    }
    return opt.seqMisMatch ? 2 * n : n;
  }

  public static char complement(char c)
  {
    switch (c)
    {
      case 'A': return 'T';
      case 'T': return 'A';
      case 'U': return 'A';
      case 'C': return 'G';
      case 'G': return 'C';
      case 'a': return 't';
      case 't': return 'a';
      case 'u': return 'a';
      case 'c': return 'g';
      case 'g': return 'c';
    }
    return c;
  }

  public static String reverseComplement(String seq)
  {
    StringBuffer sb = new StringBuffer(seq.length());
    for (int i = seq.length() - 1; i >= 0; i--)
      sb.append(complement(seq.charAt(i)));
    return sb.toString();
  }

  /**
   * The sequence with its central base (index length/2) complemented.
   */
  public static String misMatch(String seq)
  {
    if (seq.length() == 0)
      return seq;
    int mid = seq.length() / 2;
    return seq.substring(0, mid) + complement(seq.charAt(mid)) + seq.substring(mid + 1);
  }

  /**
   * A short text for a publication: the query's parameters, the species and the score weights.
   */
  public static String generateMaterialsAndMethods(OwzProject p)
  {
    OwzQuery q = p.getQuery();
    String[] pos = { "poly-T primed", "random primed", "5' preference", "3' preference", "mid preference" };
    StringBuffer sb = new StringBuffer();
    sb.append("Materials and Methods\n\n");
    sb.append("Oligonucleotide probes were designed for the species database '" +
        q.species + "'. ");
    if (q.pAutoOligoLen)
      sb.append("Oligo lengths were chosen between " + q.pOligoLenMin + " and " + q.pOligoLenMax +
          " nt (aim " + q.pOligoLenAim + " nt) to fit the aimed Tm of " + q.pTm + " C. ");
    else
      sb.append("The oligo length was " + q.pOligoLenAim + " nt, the aimed Tm " + q.pTm + " C. ");
    sb.append("Cross-hybridization was scored for similarity regions of at least " + q.pHomMinLen +
        " bp with " + q.pHomMinPerc + "% to " + q.pHomMaxPerc + "% similarity (length cutoff " +
        q.pHomMaxCutoff + "%). ");
    if (q.pPosPref >= 0 && q.pPosPref < pos.length)
      sb.append("The position score was " + pos[q.pPosPref] + ". ");
    SeqSetCollection ssc = p.getSeqSetCollection();
    if (ssc.size() > 0)
    {
      WeightSet ws = ((SeqSet) ssc.get(0)).getScoreWeights();
      sb.append("The scores were weighted:");
      for (int i = 0; i < ws.numWeights(); i++)
        sb.append((i == 0 ? " " : ", ") + ws.getScoreNames()[i] + " " + ws.getWeights()[i]);
      sb.append(".");
    }
    sb.append("\n\n");
    return sb.toString();
  }
}
