package torrolio;

/**
 * Accepts a whole number from min to max, both included.
 */
public class IntegerInputVerifier extends NumberInputVerifier
{
  protected int min;
  protected int max;

  public IntegerInputVerifier(int min, int max)
  {
    this.min = min;
    this.max = max;
  }

  protected boolean verifyText(String text)
  {
    try
    {
      int i = Integer.parseInt(text.trim());
      return i >= min && i <= max;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }
}
