package torrolio;

/**
 * Constants shared by the data classes.
 */
public interface DataConst
{
  /**
   * Default weight of each score column of a data file, in column order. DataImportFile gives
   * weight 1 to any column beyond these and drops the extra weights when a file has fewer columns.
   */
  double[] DEFWEIGHTS = { 1.0, 1.0, 1.0, 1.0, 1.0 };
}
