package torrolio;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Draws the scores of an entry as curves over the oligo positions: each score that drawscore
 * shows in its colour from cols, and the weighted total in totcol when drawtotal is set. Scores
 * run from 0 at the bottom to 1 at the top.
 */
public class DrawGraphs implements Debug
{
  public Color[] cols = null;
  public boolean[] drawscore = null;
  public boolean drawtotal = true;
  public Color totcol = Color.red;

  /**
   * r is the whole graph area; the curves start xOffset pixels into it and keep yMargin pixels
   * free above and below. fillTotal fills the area below the total. Nothing is drawn unless
   * fullRedraw is set, since the image then still holds the curves.
   */
  public void drawGraphs(SeqSet ss, Graphics2D g, Rectangle r, int xOffset, int yMargin,
                         boolean fillTotal, boolean fullRedraw)
  {
    if (!fullRedraw || ss == null)
      return;
    int n = ss.numOligos();
    int x0 = r.x + xOffset;
    int w = r.width - xOffset;
    int top = r.y + yMargin;
    int h = r.height - 2 * yMargin;
    if (n <= 0 || w <= 0 || h <= 0)
      return;

    // scale
    g.setColor(Color.lightGray);
    g.drawLine(x0, top, x0 + w, top);
    g.drawLine(x0, top + h, x0 + w, top + h);
    g.setColor(Color.black);
    g.drawString("1", x0 - 10, top + 4);
    g.drawString("0", x0 - 10, top + h + 4);

    int numScores = ss.getScoreWeights().numWeights();
    for (int j = 0; j < numScores; j++)
    {
      if (drawscore == null || j >= drawscore.length || !drawscore[j] || cols == null || j >= cols.length)
        continue;
      g.setColor(cols[j]);
      drawCurve(ss, g, j, n, x0, w, top, h, false);
    }
    if (drawtotal)
    {
      g.setColor(totcol);
      drawCurve(ss, g, -1, n, x0, w, top, h, fillTotal);
    }
  }

  /**
   * One point a pixel column at most; score -1 is the weighted total.
   */
  private void drawCurve(SeqSet ss, Graphics2D g, int score, int n, int x0, int w, int top, int h, boolean fill)
  {
    int m = Math.min(n, w);
    int[] xs = new int[m + 2];
    int[] ys = new int[m + 2];
    for (int k = 0; k < m; k++)
    {
      int i = (int) ((long) k * n / m);
      double v = score < 0 ? ss.getOligoCombinedWScore(i) : ss.getOligoScore(i, score);
      v = Math.max(0.0, Math.min(1.0, v));
      xs[k] = x0 + (int) ((long) i * w / n);
      ys[k] = top + h - (int) (v * h);
    }
    if (fill)
    {
      xs[m] = xs[m - 1];
      ys[m] = top + h;
      xs[m + 1] = xs[0];
      ys[m + 1] = top + h;
      g.fillPolygon(xs, ys, m + 2);
    }
    else
      g.drawPolyline(xs, ys, m);
  }
}
