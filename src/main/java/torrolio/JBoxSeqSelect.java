package torrolio;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *  Panel showing a bar for the sequence with a box marking the selected oligo,
 *  the graphs above it and the selected oligos as small bars below it.
 *  The box can be dragged with the mouse or moved with the &lt; &gt; buttons.
 */
public class JBoxSeqSelect extends JPanel implements ChangeListener, Debug
{
    // Vertical margin for sequence rectangle box
    protected final int VMARGIN = 6; // pixels
    protected final int HMARGIN_LEFT = 50;
    protected final int HMARGIN_RIGHT = 50;
    protected final int VMARGIN_GRAPH = 20;
    // Vertical space of anything below the boxrect widget
    protected final int FOOTMARGIN = 4*15;
    // Height of box indicating where in the sequence we are
    protected final int BARHEIGHT = 10;
    // Height of box indicating selected area
    protected final int BOXHEIGHT = 18;
    // Thickness of box line and space inbetween two double lines
    protected final int BOXLINESIZE = 2;
    protected final int BOXLINESPACE = 2;
    // Size for +- buttons
    protected final int BUTTONWIDTH_PM = 20;
    protected final int BUTTONHEIGHT_PM = 15;
    protected final int BUTTONWIDTH_ICON = 26;
    protected final int BUTTONHEIGHT_ICON = 26;
    protected final int BUTTONSPACE = 3;
    // Height of bar indicating oligos positions; thickness of spacing inbetween lines
    protected final int OLIGOBARHEIGHT = 3;
    protected final int OLIGOBARSPACE = 2;
    // Max y dist of bars to indicate oligo position/length
    protected final int MAXOLIGOBARSPACE = 40;
    protected final Color COLBOXMOVE = Color.red;
    protected final Color COLBOXOBSERVE = Color.black;
    // Last image when we have to update only some regions ...
    protected Image lastGoodImage = null; // BufferedImage
    protected Image oligoBarImage = null;
    protected BufferedImage imgStatic = null;

    protected int[] sortedOligos = new int[0]; // Selected oligo seq positions sorted, 0 index
    protected int[] sortedOLens = new int[0]; // Their lengths
    protected int[] displayLevel = new int[0]; // A number assigned to each one for display
    protected Rectangle[] oligoRects = new Rectangle[0];
    protected int oligoLevelsUsed = 0;
    protected int oligoxwidth = 0; // Width of selected oligo

    protected Color background = Color.white;
    protected Color barcolor = Color.orange;
    protected Color barborder = Color.black;
    protected Color border = Color.black;
    protected Color colBox = Color.red;

    protected JButton jbMinus = new JButton("<"); // moves the box one position left
    protected JButton jbPlus = new JButton(">"); // moves the box one position right

    protected JToggleButton jtbObserve = new JToggleButton("", new ImageIcon(
            JBoxSeqSelect.class.getResource("icon_Eye.gif")));
    protected JToggleButton jtbMove = new JToggleButton("", new ImageIcon(
            JBoxSeqSelect.class.getResource("icon_Hand.gif")));

    protected int offset = 0; // Display region offset to match position in points sequence
    protected int minval = 1;
    protected int maxoligos = 80;
    protected int maxval = 100;
    protected int value = 40;
    protected boolean freeBox = true; // Following oligos / selecting free region
    // Draw this rectangle; its pixel position is calculated by calcBoxRect
    protected Rectangle boxrect = new Rectangle();
    protected Rectangle barrect = new Rectangle();
    protected Rectangle graphRect = new Rectangle();
    protected Rectangle butMinRect = new Rectangle();
    protected Rectangle butPlusRect = new Rectangle();
    protected int seqlen = 0;
    protected int boxlen = 0; // Number of maxvals = Display length of the box, mostly = sequence length!
    protected int selpos = 0; // Position of oligo in MAIN sequence set

    protected boolean dragOngoing = false; // Mouse selection ...
    protected int valueOld = 0;
    protected int dragBeginX = 0; // Pos where drag started

    protected SeqSet seqset = null;

    public DrawGraphs dg = new DrawGraphs();
    private DrawGraph drawGraph = new DrawGraph(); // The main graph frame with pos stuff
    private DrawGraphSettings dgCfg = new DrawGraphSettings();

    private OwzProject project = null;

    /**
     *  Initialize form elements.
     */
    public JBoxSeqSelect()
    {
        setupButtons();
        try
        {
            this.addKeyListener(new KeyAdapter()
            {
                public void keyTyped(KeyEvent e)
                {
                    this_keyTyped(e);
                }
            });
            this.addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    this_mousePressed(e);
                }

                public void mouseReleased(MouseEvent e)
                {
                    this_mouseReleased(e);
                }
            });
            this.addMouseMotionListener(new MouseMotionAdapter()
            {
                public void mouseMoved(MouseEvent e)
                {
                    this_mouseMoved(e);
                }

                public void mouseDragged(MouseEvent e)
                {
                    this_mouseDragged(e);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Calculate placement of + - buttons */
    protected void positionButtons()
    {
        butMinRect.y = barrect.y - 2;
        // The minus button ends BUTTONSPACE pixels left of the bar, mirroring the plus button on
        // the right.
        butMinRect.x = barrect.x - BUTTONWIDTH_PM - BUTTONSPACE;
        butMinRect.width = BUTTONWIDTH_PM;
        butMinRect.height = BUTTONHEIGHT_PM;
        butPlusRect.y = butMinRect.y;
        butPlusRect.x = barrect.x + barrect.width + BUTTONSPACE;
        butPlusRect.width = BUTTONWIDTH_PM;
        butPlusRect.height = BUTTONHEIGHT_PM;
        jbMinus.setBounds(butMinRect);
        jbPlus.setBounds(butPlusRect);
        Rectangle r1 = new Rectangle();
        // The observe and move toggles are stacked in the top right corner, one icon height plus
        // BUTTONSPACE apart.
        r1.x = getWidth() - BUTTONWIDTH_ICON - BUTTONSPACE;
        r1.y = BUTTONSPACE;
        r1.width = BUTTONWIDTH_ICON;
        r1.height = BUTTONHEIGHT_ICON;
        jtbObserve.setBounds(r1);
        r1.y += BUTTONHEIGHT_ICON + BUTTONSPACE;
        jtbMove.setBounds(r1);
    }

    /**
     * Place the navi buttons on the panel; they are repositioned
     * by positionButtons on each paint.
     */
    protected void setupButtons()
    {
        // Zero margins let the one-character labels and icons fit the small fixed button sizes.
        Insets ins = new Insets(0,0,0,0);
        jbMinus.setMargin(ins);
        jbPlus.setMargin(ins);
        jtbObserve.setMargin(ins);
        jtbMove.setMargin(ins);
        add(jbMinus);
        add(jbPlus);
        add(jtbObserve);
        add(jtbMove);
        jbMinus.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                minusPressed();
            }
        } );
        jbPlus.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                plusPressed();
            }
        } );
        jtbObserve.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                observePressed();
            }
        });
        jtbMove.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                movePressed();
            }
        });
    }

    void minusPressed()
    {
        setValue(value-1);
    }

    void plusPressed()
    {
        setValue(value+1);
    }

    /**
     *  Set the value of the box, i.e. set the actual selected box
     */
    void setValue(int pValue)
    {
        // Clamp to the oligo index range 0..numOligos-1. With numOligos 0 the inner min gives -1
        // and the outer max turns it into 0. Without a SeqSet the range ends where xposToVal ends.
        int clamped = Math.max(0,Math.min(seqset == null ? maxval-getSelSpan() : seqset.numOligos-1,pValue));
        // An unchanged value causes no repaint and no selection change in the SeqSet.
        if (value == clamped)
            return;
        value = clamped;    // prevent over- and underflow + set pos
        // In free mode only the box moves; in move mode the new position also becomes the SeqSet's
        // selected oligo, which notifies this panel through stateChanged.
        if (freeBox)
            repaint();
        else if (seqset != null)
        {
            seqset.setSelectedOligo(value);
            repaint();
        }
    }

    public void setProject(OwzProject pProject)
    {
        project = pProject;
    }

    public OwzProject getProject()
    {
        return project;
    }

    public SeqSet getSeqSet()
    {
        return seqset;
    }

    /**
     *  Set the sequence set to be controlled (= store and display); the value pos
     *  is later taken from this sequence.
     */
    public void setSeqSet(SeqSet pSeqSet)
    {
        if (pSeqSet == seqset)
            return;
        // Clear old ISeqSet
        if (seqset != null)
            seqset.removeChangeListener(this);
        // Put new SeqSet as current
        seqset = pSeqSet;
        if (seqset != null)
        {
            seqset.addChangeListener(this);
            // Max of text window + max num of oligos in sequence
            maxval = seqset.getSeq().length()-1;
            maxoligos = seqset.numOligos;
            // Min position in sequence, set to value, offset=1
            minval = 0;
            setValueFromSeqSet(seqset, false);

            // ### Adapt to drawgraphs
            offset = 1;
            dgCfg.xmax = maxval;
            // Tick spacing follows the sequence size: below 100 positions 10, below 5000 positions
            // 100, otherwise 1000.
            if (maxval < 100)
                dgCfg.yTick = 10.0;
            else
            {
                if (maxval<5000)
                    dgCfg.yTick = 100.0;
                else
                    dgCfg.yTick = 1000.0;
            }
        }
        repaint();
    }

    private void setObserveMoveState()
    {
        // With no SeqSet or no selected oligos there is nothing to follow, so both toggles are
        // hidden and free mode is forced.
        if (seqset == null || seqset.getSelectedOligoListSize()==0)
        {   // Hide "move" button if no oligos are selected
            jtbMove.setEnabled(false);
            jtbMove.setVisible(false);
            jtbObserve.setVisible(false);
            freeBox = true;     // Because we are unable to move the mask
        }
        else
        {
            jtbMove.setEnabled(true);
            jtbMove.setVisible(true);
            jtbObserve.setVisible(true);
        }
        if (freeBox)
        {
            jtbObserve.setSelected(true);
            jtbMove.setSelected(false);
            colBox = COLBOXOBSERVE;
        }
        else
        {
            jtbObserve.setSelected(false);
            jtbMove.setSelected(true);
            colBox = COLBOXMOVE;
        }
    }

    /**
     * Set the selection box to the position given by SeqSet.getSelectedOligo,
     * set toolbar, set the value.
     */
    private void setValueFromSeqSet(SeqSet pSeqSet, boolean pShouldBeFree)
    {
        value = pSeqSet.getSelectedOligo();
        // A selected oligo of -1 means none, which forces free mode; both operands are always
        // evaluated.
        freeBox = ((pShouldBeFree) | (value==-1));
        if (freeBox)    // Set pos to be in the center of the frame
            value = (maxval - getSelSpan()) / 2;
        setObserveMoveState();
    }

    /**
     * @return how long is the selected oligo ?
     */
    int getSelSpan()
    {
        // Without a SeqSet a default span of 20 positions is used.
        if (seqset==null)
            return 20;
        return seqset.getOligoLength(value);
    }

    /**
     * Calculate rectangle coordinates using absolute positions
     * from minval + maxval + the height/width of the drawn rectangle.
     * Since we use drawRect we have to subtract one
     * from height/width to get a perfectly clipped rectangle!
     */
    void calcBarRect()
    {
        barrect.x = HMARGIN_LEFT;
        barrect.width = getWidth() - HMARGIN_LEFT
                - HMARGIN_RIGHT;
        // The bar is measured from the bottom edge, e.g. a height of 200 gives 200-60-6-10 = 124.
        barrect.y = getHeight() - FOOTMARGIN - VMARGIN - BARHEIGHT;
        barrect.height = BARHEIGHT;
    }

    /**
     * The box depends on value and freeBox.
     * If freeBox then the position should be the center;
     * otherwise the center is the value
     */
    void calcBoxRect()
    {
        // Multiplying before dividing keeps integer precision. For a bar 500 wide, minval 0,
        // maxval 999 and value 100: 500*100/999 = 50, +50 margin -2 line = 98.
        boxrect.x = barrect.width * (value - minval)/(maxval-minval) // abspos -> relpos
                        + HMARGIN_LEFT - BOXLINESIZE;
        oligoxwidth = barrect.width*(getSelSpan())/(maxval-minval);
        // At least one pixel wide so that a very short oligo in a long sequence stays visible.
        oligoxwidth = Math.max(1,oligoxwidth-1);
        // The box is widened by the line size on both sides so the double line surrounds the oligo
        // span.
        boxrect.width = oligoxwidth + BOXLINESIZE*2;
        boxrect.y = barrect.y - BOXLINESIZE - BOXLINESPACE;
        boxrect.height = BOXHEIGHT;
    }

    /**
     *  Set the rectangle in which the graphs are drawn; it reaches from the top
     *  of the panel down to the selection box.
     */
    void calcGraphRect()
    {
        graphRect.width = barrect.width * maxoligos / (maxval-minval);
        graphRect.y = 0;
        graphRect.x = barrect.x;
        int h = getHeight();
        // This equals boxrect.y, so the graphs end where the selection box begins; calcBoxRect
        // must have run first.
        graphRect.height = h - (h - boxrect.y);
    }

    /** Sorts the selected oligos by position and assigns each one a display
     *  level so that overlapping oligos are drawn on different lines.<br/>
     *
     *  We count from zero since we want to do some array manipulations.
     */
    void calcOligoBars()
    {
        if (seqset==null)
        {
            sortedOligos = new int[0];
            displayLevel = new int[0];
            Rectangle[] oligoRects = new Rectangle[0];
            oligoLevelsUsed = 0;
            return;
        }
        int oLen = seqset.getOligoLength(seqset.getSelectedOligo());
        int oLeng = seqset.getSelectedOligoListSize();

        // The arrays are reused while the number of selected oligos is unchanged; the rectangles
        // are filled in on each paint.
        if (sortedOligos.length != oLeng)
        {   // Create new array if list of selected oligos mismatches array size
            sortedOligos = new int[oLeng];
            displayLevel = new int[oLeng];
            oligoRects = new Rectangle[oLeng];
            for (int i=0;i<oLeng;i++)
                oligoRects[i] = new Rectangle();
        }

        int oLevmax = 0;
        for (int oo=0;oo<oLeng;oo++)            // Transfer ints to array
            sortedOligos[oo] = seqset.getSelectedOligoFromList(oo);
        Arrays.sort(sortedOligos);              // Sort list of oligos
        // Oligo 0 keeps level 0; the loop below starts at the second oligo.
        Arrays.fill(displayLevel, 0);           // New oligo list => all levels to zero
        sortedOLens = new int[oLeng];
        for (int oo=0;oo<oLeng;oo++)
            sortedOLens[oo] = seqset.getOligoLength(sortedOligos[oo]);

        // Determine for each oligo which display level to use so that all
        // items are drawn on a different line.
        for (int i=1; i<oLeng; i++)
        {
            int j = 0;
            boolean freeSpace;
            do
            {
                freeSpace = true;   // a level not used yet is free
                for (int k=i-1; k> -1; k--)
                {
                    if (displayLevel[k] == j)
                    {
                        freeSpace = (sortedOligos[k] + sortedOLens[k] < sortedOligos[i]);
                        break;
                    }
                }
                if (!freeSpace) j++; // until space is found
            } while (!freeSpace);
            displayLevel[i] = j;     // free space found so assign this level to the oligo
            oLevmax = Math.max(oLevmax, j);
        }
        // Levels count from zero, so the number of levels used is the maximum plus one.
        oligoLevelsUsed  = oLevmax + 1;
    }


    public void doDrawString(Graphics g, String s, int x, int y)
    {
        // Centers the text horizontally on x, with y as the top of the text.
        g.drawString(s, x-g.getFontMetrics().stringWidth(s)/2,
                       y+(g.getFontMetrics().getHeight()-g.getFontMetrics().getDescent()));
    }

    /**
     *  Retrieve a color for use with the sequence band
     */
    private Color getAnnCol(String pAnnChar)
    {
        return project.getColScheme().getCol(pAnnChar);
    }

    /**
     *  Draw a Rectangle with x1,y1,x2,y2 rather than x,y,width,height coordinates.
     */
    void drawRect(Graphics g, int x1, int y1, int x2, int y2)
    {
        g.drawRect(x1, y1, x2-x1, y2-y1);
    }

    // Fill a rectangle given by x1,y1,x2,y2 coordinates
    void fillRect(Graphics g, int x1, int y1, int x2, int y2)
    {
        g.fillRect(x1, y1, x2-x1, y2-y1);
    }

    public void paint(Graphics g)
    {
        // While dragging, only the part from the box downwards is redrawn over the cached image.
        doPaintVersion1(g, !dragOngoing);
    }

    public void doPaint_Version2(Graphics2D g2, boolean pFullRedraw)
    {
        if (imgStatic == null)
            pFullRedraw = true;
        else if (getHeight() != imgStatic.getHeight() || getWidth() != imgStatic.getWidth())
            pFullRedraw = true;

        if (pFullRedraw)
        {
            imgStatic = new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_RGB);
            drawGraph.setImageSize(getWidth(), getHeight() - FOOTMARGIN - VMARGIN - BARHEIGHT);
            // General chart options
            if (seqset!=null)
            {

            } // else nothing to display, just clear screen

        }
        // Draw image on graphics object
        g2.drawImage(imgStatic, 0, 0, null);
    }

    /** Instead of drawing directly on the screen we draw into an image of the
     *  panel's size and then copy that image onto the graphics object.
     *  @param pFullRedraw set to true to force full redraw
     */
    public void doPaintVersion1(Graphics graphics, boolean pFullRedraw)
    {
        // A drag always forces a partial redraw, whatever the caller asks for.
        pFullRedraw &= !dragOngoing;
        // The cached image must have the size of this panel
        if (lastGoodImage != null
                && (lastGoodImage.getWidth(null) != getWidth()
                    | lastGoodImage.getHeight(null) != getHeight()))
            lastGoodImage = null;
        // The graphics object of the cached image
        Graphics2D g2;
        // A new image has no content yet, so it always needs a full background.
        boolean restoreBkg = pFullRedraw || lastGoodImage == null;

        if (lastGoodImage == null)
        {
            lastGoodImage = new BufferedImage(getWidth(),getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            lastGoodImage.getGraphics().setFont(ToolBox.globalFont);
        }
        g2 = (Graphics2D)lastGoodImage.getGraphics();
        g2.setFont(ToolBox.globalFont);

        calcBarRect();
        calcBoxRect();
        calcGraphRect();
        // Len of sorted list of seqset...
        calcOligoBars();
        positionButtons();

        if (!restoreBkg)
        {   // Erase only the region from the selection box downwards
            g2.setColor(background);
            g2.fillRect(1,boxrect.y,
                getWidth()-2, getHeight()-boxrect.y-1);
        }
        else
        {   // Erase all
            g2.setColor(background);
            g2.fillRect(0,0,getWidth(),getHeight());
            g2.setColor(border);
            g2.drawRect(0,0,getWidth()-1,getHeight()-1);
        }

        Rectangle r = new Rectangle(graphRect.x-HMARGIN_LEFT,graphRect.y,
                graphRect.width+HMARGIN_LEFT, graphRect.height);
        if (seqset != null)
        {
            dg.drawGraphs(seqset, g2, r, HMARGIN_LEFT, 10, false, restoreBkg);
        }

        // ** Draw a colored annotation field below the graphs
        if (seqset!=null && seqset.getAnnotation()!=null
            && seqset.getAnnotation().length()!=0)
        {   // Prepare annotation
            String s = seqset.getAnnotation();
            // One cell per annotation character. Each edge is the truncated product, so cells meet
            // without gaps: width 500 and 3 characters give 0-166, 166-333 and 333-500.
            double xzoombase = barrect.width / (double)s.length();
            int x1=0,x2=0;
            for (int i=0;i<s.length();i++)
            {
                x1 = (int)(xzoombase*i);
                x2 = (int)(xzoombase*(i+1));
                g2.setColor(getAnnCol(s.substring(i, i+1)));
                g2.fillRect(barrect.x+x1, barrect.y, x2-x1, barrect.height-1);
            }
        }
        else
        {   // Draw position indicator
            // Static - should be moved only with interface elements
            g2.setColor(barcolor);
            g2.fillRect(barrect.x, barrect.y, barrect.width-1, barrect.height-1);
        }
        // The outline is drawn after the fill so that it stays on top of the colored cells.
        g2.setColor(barborder);
        g2.drawRect(barrect.x, barrect.y, barrect.width-1, barrect.height-1);
        // Draw selection interval
        g2.setColor(colBox);
        g2.drawRect(boxrect.x, boxrect.y, boxrect.width-1, boxrect.height-1);
        // A second rectangle one pixel inside gives the box its double line.
        g2.drawRect(boxrect.x+1, boxrect.y+1, boxrect.width-1-2, boxrect.height-1-2);
        // Draw position indicator
        Polygon poly = new Polygon();
        int drawsize = 5;
        poly.addPoint(0,0);
        poly.addPoint(-drawsize,drawsize);
        poly.addPoint(drawsize,drawsize);
        poly.addPoint(0,0);
        // A small triangle pointing up to the box's left edge, drawn just above the box.
        poly.translate(boxrect.x+2, boxrect.y-drawsize-2);
        g2.setColor(Color.black);
        g2.fillPolygon(poly);

        Rectangle oligoRect;
        // ** Draw rectangle for each oligo
        for (int ooo=0;ooo<sortedOligos.length;ooo++)
        {
            oligoRect = oligoRects[ooo]; // Rectangle for the current oligo
            // Same position-to-pixel mapping as the box, so each bar lines up under the matching
            // sequence region.
            oligoRect.x = barrect.x + barrect.width
                    * (sortedOligos[ooo]-minval)/(maxval-minval);
            oligoRect.y = boxrect.y + boxrect.height + 1;
            // Each display level lies OLIGOBARHEIGHT + OLIGOBARSPACE = 5 pixels lower than the one
            // above.
            oligoRect.y += 2 + displayLevel[ooo] * (OLIGOBARHEIGHT+OLIGOBARSPACE);
            oligoRect.width = barrect.width * sortedOLens[ooo] / (maxval-minval);
            oligoRect.width = Math.max(1,oligoRect.width-1);
            oligoRect.height = OLIGOBARHEIGHT;
            // The currently selected oligo is drawn red and all others dark gray.
            if (sortedOligos[ooo] != seqset.getSelectedOligo())
                g2.setColor(Color.darkGray);
            else
                g2.setColor(Color.red);
            g2.fillRect(oligoRect.x,oligoRect.y,oligoRect.width,oligoRect.height);
        }
        // ** Draw ticks, ruler, etc.
        int o = 0, tickHeight = 5, boxSize = 3;
        if (seqset != null)
            o = 1;  // positions are shown counting from one
        
        int y = barrect.y + barrect.height+1;
        int x2 = barrect.x + barrect.width - 1;
        g2.setColor(Color.black);
        g2.drawLine(barrect.x,y,barrect.x,y+tickHeight);
        String s1;
        s1 = "" + (minval + o);
        Rectangle2D rr = g2.getFont().getStringBounds(s1, g2.getFontRenderContext());
        // The start label ends at the bar's left edge and the end label starts at the right tick,
        // so both stay outside the bar.
        g2.drawString(s1, barrect.x-(int)rr.getWidth(), y+tickHeight+(int)rr.getHeight());
        g2.drawLine(x2,y,x2,y+tickHeight);
        g2.drawString("" + (maxval + o), x2,
                      y+tickHeight+(int)rr.getHeight());

        // ** Draw oligo info (sequence and annotation) below the ruler;
        // the lines only match up with a fixed size font
        if (seqset != null)
        {
            String o1 = "" + (value+o);
            String o2 = "" + (value+o+getSelSpan()-1);
            // The spaces have the width of the start number plus one, so with the monospaced font
            // the annotation line lines up under the sequence.
            o1 += " "; o2 = " " + o2;
            char[] spaces = new char[o1.length()];
            Arrays.fill(spaces, ' ');
            String spaces1 = new String(spaces);
            g2.setFont(new Font("Monospaced",Font.PLAIN,10));
            int yPos = g2.getFontMetrics().getHeight();
            s1 = seqset.getOligoSeq(value);
            g2.drawString(o1 + s1 + o2,barrect.x,getHeight()-yPos*1-5);
            s1 = seqset.getOligoAnn(value);
            g2.drawString(spaces1 + s1, barrect.x,getHeight()-yPos*0-5);
        }

        g2.dispose();
        // Draw image on graphics object
        graphics.drawImage(lastGoodImage, 0, 0, null);
        // Children are painted after the image so the buttons stay on top.
        paintChildren(graphics);
    }

    // ** EVENTS ************************************************************

    /** This is called when the seqset was modified
     */
    public void stateChanged(ChangeEvent e)
    {
        // Set box accoring to current SeqSet
        if (seqset != null)
        {
            // Any change in the set moves the box to the set's selected oligo and leaves free
            // mode, unless no oligo is selected.
            setValueFromSeqSet(seqset, false);
            repaint();
        }
    }

    public void this_keyTyped(KeyEvent e)
    {
    }

    public void this_mousePressed(MouseEvent e)
    {
        if (seqset == null)
            return;
        // The bars are sorted by position, so the bar's position is looked up in the unsorted list
        // to find the index to activate. The rectangles are the ones from the last paint.
        for (int ooo=0;ooo<oligoRects.length;ooo++)
            if (oligoRects[ooo].contains(e.getX(), e.getY()))
                for (int o=0;o<seqset.getSelectedOligoListSize();o++)
                    if (seqset.getSelectedOligoFromList(o)==sortedOligos[ooo])
                        seqset.setActiveSeletedOligo(o);
    }

    public void this_mouseReleased(MouseEvent e)
    {
        // After the drag ends, paint redraws everything again.
        if (dragOngoing)
            dragOngoing = false;
    }

    public void this_mouseMoved(MouseEvent e)
    {
    }

    // ** Convert x axis points to values **************************************

    public void this_mouseDragged(MouseEvent e)
    {
        if (dragOngoing)
        {   // We are dragging so draw box ...
            double zoom;
            int dv;
            // Pixel distance is converted to positions, e.g. maxval 999 over 500 pixels is about 2
            // per pixel, so dragging 50 pixels left gives dv 99 and moves the box 99 positions
            // left; setValue clamps the result.
            zoom = (0.0 + maxval) / (double)barrect.width;
            dv = (int)((dragBeginX - e.getX()) * zoom);
            setValue(valueOld - dv);
        }
        else
        {   // New drag ...
            // A drag only starts when the press lies inside the box; other drags are ignored.
            if (boxrect.contains(e.getX(),e.getY()))
            {
                dragOngoing = true;
                valueOld = value;
                dragBeginX = e.getX();
            }
        }
    }

    public int xposToVal(int pX)
    {
        // The x position is first clamped to the bar's extent.
        pX = Math.min(Math.max(pX,barrect.x),barrect.x+barrect.width);
        pX = (pX - barrect.x) * maxval / barrect.width;   // Determine pos
        // Max value depends if showing single oligos or complete sequence
        if (seqset!=null)
            return Math.min(pX,seqset.numOligos()-1);
        else
            return Math.min(pX,maxval-getSelSpan());
    }

    // ** Toolbar functions ****************************************************

    void observePressed()
    {
        freeBox = true;
        setObserveMoveState();
        repaint();
    }

    void movePressed()
    {
        // With no active oligo the first one in the list is activated so the box has something to
        // follow; with an empty list, or no SeqSet, free mode stays on.
        if (seqset == null)
        {
            setObserveMoveState();
            return;
        }
        if (seqset.getActiveSelecedOligo() == -1)
            if (seqset.getSelectedOligoListSize()!=0)
                seqset.setActiveSeletedOligo(0);
        setValueFromSeqSet(seqset, false);

        repaint();
    }
}
