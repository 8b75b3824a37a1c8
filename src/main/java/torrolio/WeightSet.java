package torrolio;

//*****************************************************************************
//
// WeightSet
//
// single instance can be shared by many items

public class WeightSet
 {
  // array of score weights

  protected double[] scoreWeights=null;

  // percentage weights
  // 0.15 standing for 15%
  protected double[] scorePercW=null;

  public String[] scoreNames=null;

  protected int version=0;

  // constructor

  public WeightSet(double[] weights, String[] names)
   {
    // The array is kept, not copied. Changing it from outside bypasses the percentages and the
    // version.
    scoreWeights=weights;
    calcPercWeights();

    scoreNames=names;
   }

  private void calcPercWeights()
   {
    if (scoreWeights==null)
     { scorePercW=null; return; }

    scorePercW=new double[scoreWeights.length];

    double dSumW=0.0;

    int i;

    for (i=0;i<scoreWeights.length;i++) dSumW+=scoreWeights[i];

    // Scaled to sum 1, e.g. {1,3} gives {0.25,0.75}. A zero sum gives NaN or infinite values.
    for (i=0;i<scoreWeights.length;i++)
      scorePercW[i]=scoreWeights[i]/dSumW;
   }

  // set new weights
  public void setWeights(double[] newWeights)
   {
    // safety check
    if (newWeights.length!=scoreWeights.length)
     {
      // On a length mismatch, weights and version stay unchanged. Calling this before any weights
      // were set throws.
      System.err.println("newWeights.length != scoreWeights.length");
      return;
     }

    scoreWeights=newWeights;
    calcPercWeights();

    // we maintain a version No so we can mark dirty data items
    try { version++; }
    // just restart counting
    catch(Exception e) { version=0; }
   }

  /**
   * Returns the live array, not a copy.
   */
  public double[] getWeights() { return(scoreWeights); }

  public int numWeights()
   {
    if (scoreWeights==null) return(0);

    return(scoreWeights.length);
   }

  public String[] getScoreNames() { return(scoreNames); }

  // version stamp, increased on every change of the weights
  public int getVersion() { return(version); }
 }
