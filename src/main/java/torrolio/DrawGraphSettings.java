package torrolio;

/**
 * Axis settings of the graphs: the last sequence position and the distance between ticks.
 */
public class DrawGraphSettings implements Debug
{
  public double xmax = 100.0;
  public double yTick = 10.0;
}
