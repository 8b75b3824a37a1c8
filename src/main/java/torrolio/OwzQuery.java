package torrolio;

import java.awt.Color;
import java.io.File;

/**
 * One design query: its parameters, input and output files, the server it goes to, its status,
 * and the entries read from its output file.
 */
public class OwzQuery extends SimpleEventHandler implements Debug
{
  // parameters
  public int pOligoLenAim = 50;
  public int pOligoLenMin = 45;
  public int pOligoLenMax = 55;
  public boolean pAutoOligoLen = true;
  public double pTm = 75.0;
  public boolean pAutoTm = true;
  public boolean pDnaRna = false;
  public int pHomMinLen = 10;
  public int pHomMinPerc = 45;
  public int pHomMaxPerc = 96;
  public int pHomMaxCutoff = 80;
  // 0 poly-T primed, 1 random primed, 2 5' preference, 3 3' preference, 4 mid preference
  public int pPosPref = 0;

  public String species = "";
  public String jobId = "";
  public String predefName = "";
  public File fastaFile = null;
  public File owzFile = null;
  public String comments = "";
  public String errMsg = "";
  /**
   * 1 new and editable, 2 submitted, 3 waiting for the server, 4 finished with its data file,
   * 6 error; 0 is ready to submit.
   */
  public int status = 1;
  public OwzServer server = new OwzServer();

  private SeqSetCollection seqSetCollection = new SeqSetCollection();

  public SeqSetCollection getSeqSetCollection()
  {
    return seqSetCollection;
  }

  public String statusStr()
  {
    switch (status)
    {
      case 0: return "Ready";
      case 1: return "New (editable)";
      case 2: return "Sending query ...";
      case 3: return "Waiting for server ...";
      case 4: return "Finished";
      case 6: return "Error";
    }
    return "Unknown (" + status + ")";
  }

  public Color statusCol()
  {
    switch (status)
    {
      case 2:
      case 3: return Color.blue;
      case 4: return ToolBox.darkGreen;
      case 6: return Color.red;
    }
    return Color.black;
  }

  /**
   * A new query with the same parameters, files and a copy of the server; it has its own
   * listeners and entries.
   */
  public Object clone()
  {
    OwzQuery q = new OwzQuery();
    q.pOligoLenAim = pOligoLenAim;
    q.pOligoLenMin = pOligoLenMin;
    q.pOligoLenMax = pOligoLenMax;
    q.pAutoOligoLen = pAutoOligoLen;
    q.pTm = pTm;
    q.pAutoTm = pAutoTm;
    q.pDnaRna = pDnaRna;
    q.pHomMinLen = pHomMinLen;
    q.pHomMinPerc = pHomMinPerc;
    q.pHomMaxPerc = pHomMaxPerc;
    q.pHomMaxCutoff = pHomMaxCutoff;
    q.pPosPref = pPosPref;
    q.species = species;
    q.jobId = jobId;
    q.predefName = predefName;
    q.fastaFile = fastaFile;
    q.owzFile = owzFile;
    q.comments = comments;
    q.status = status;
    q.server = (OwzServer) server.clone();
    return q;
  }

  /**
   * The name of a predefined parameter set, as the combo box shows it.
   */
  public String toString()
  {
    return predefName;
  }
}
