package torrolio;

/**
 * Accepts a decimal number from min to max, both included.
 */
public class DoubleInputVerifier extends NumberInputVerifier
{
  protected double min;
  protected double max;

  public DoubleInputVerifier(double min, double max)
  {
    this.min = min;
    this.max = max;
  }

  protected boolean verifyText(String text)
  {
    try
    {
      double d = Double.parseDouble(text.trim());
      return d >= min && d <= max;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }
}
