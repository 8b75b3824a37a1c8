package torrolio;

/**
 * The frame the graphs are drawn in: the size of the image they go into.
 */
public class DrawGraph implements Debug
{
  protected int imageWidth = 0;
  protected int imageHeight = 0;

  public void setImageSize(int width, int height)
  {
    imageWidth = width;
    imageHeight = height;
  }
}
