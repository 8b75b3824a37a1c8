package torrolio;

import java.util.ArrayList;

/**
 * What an export writes and how.
 */
public class ExportOptions implements Debug
{
  public static final int FORMAT_FASTA = 1;
  public static final int FORMAT_TAB = 2;

  // reverse complement of the oligos
  public boolean seqAntiSense = false;
  // a Materials and Methods text before the oligos
  public boolean headerMatAndMet = false;
  // a mismatch probe after each oligo
  public boolean seqMisMatch = false;
  public String namePrefix = "";
  public int fileFormat = FORMAT_TAB;
  // false: the entries of seqSubSet are written as whole sequences
  public boolean isOligoExport = true;
  public ArrayList seqSubSet = null;
}
