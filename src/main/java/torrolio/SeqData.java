package torrolio;

/**
 * The data of one entry while a data file is read; SeqSetManager.addRaw turns it into a SeqSet.
 */
public class SeqData implements Debug
{
  public String seqName = "";
  public String seqStr = "";
  public String seqAnn = "";
  public String notes = "";
  public WeightSet weightSet = null;
}
