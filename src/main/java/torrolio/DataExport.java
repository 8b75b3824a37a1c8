package torrolio;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;

/**
 * Writes project files (.owp) in the form DataImportFile.readProject reads.
 */
public class DataExport implements Debug
{
  /**
   * Writes the project to its project file; an existing file is replaced only with overwrite.
   * True on success, which also clears the project's modified flag.
   */
  public boolean saveProject(OwzProject p, boolean overwrite)
  {
    File owp = p.getOwpFile();
    if (owp == null || p.getOwzFile() == null || (owp.exists() && !overwrite))
      return false;
    try
    {
      BufferedWriter w = new BufferedWriter(new FileWriter(owp));
      w.write(projectToString(p));
      w.close();
    }
    catch (Exception e)
    {
      System.err.println("saveProject: " + e);
      return false;
    }
    p.clearModified();
    return true;
  }

  String projectToString(OwzProject p)
  {
    ToolBox tb = ToolBox.globalToolBox;
    SeqSetCollection ssc = p.getSeqSetCollection();
    StringBuffer sb = new StringBuffer();
    sb.append("Owp\n");
    // the project file sits beside the data file
    sb.append("OwzFile\t").append(p.getOwzFile().getName()).append('\n');
    sb.append("PrjTitle\t").append(p.getTitle()).append('\n');
    if (p.getAnnFile() != null)
      sb.append("AnnFile\t").append(p.getAnnFile().getName()).append('\n');
    AnnColScheme acs = p.getColScheme();
    // a built-in scheme is found again by its name
    if (acs.isReadOnly())
      sb.append(AnnColScheme.KEYNAME + "\t" + acs.getName() + "\n" +
                AnnColScheme.KEYDEFAULT + "\t" + tb.colorToString(acs.getDefaultColor(), ",") + "\n");
    else
      sb.append(acs.exportToString());
    sb.append("ScoreCols");
    for (int i = 0; i < ssc.getColorCount(); i++)
      sb.append('\t').append(tb.colorToString(ssc.getColor(i), ","));
    sb.append('\n');
    if (ssc.size() > 0)
    {
      sb.append("Weights");
      double[] weights = ((SeqSet) ssc.get(0)).getScoreWeights().getWeights();
      for (int i = 0; i < weights.length; i++)
        sb.append('\t').append(weights[i]);
      sb.append('\n');
    }
    sb.append("//\n");
    for (Iterator i = ssc.iterator(); i.hasNext();)
    {
      SeqSet ss = (SeqSet) i.next();
      sb.append('>').append(ss.getSeqName()).append('\n');
      int n = ss.getSelectedOligoListSize();
      if (n > 0)
      {
        // the active oligo first, then each other selected position once
        int active = Math.max(0, ss.getActiveSelecedOligo());
        sb.append("Oligos\t").append(ss.getSelectedOligoFromList(active));
        for (int o = 0; o < n; o++)
          if (o != active)
            sb.append('\t').append(ss.getSelectedOligoFromList(o));
        sb.append('\n');
      }
      if (!ss.includeInExport)
        sb.append("Export\tNo\n");
    }
    return sb.toString();
  }
}
