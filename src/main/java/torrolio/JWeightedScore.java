package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * JWeightedScore encapsulates a weighted score in the graphics display.
 * This includes a name for the score, a color and a weight.
 * Several of these are used in a GraphDisplay
 *
 */

public class JWeightedScore extends JPanel
{
	// use grid/point format for number
	public final NumberFormat nformat = new DecimalFormat("##0.0");
	// general event for color, weight and show
	protected ChangeEvent changeEvent = new ChangeEvent(this);
	/**
	 * Each list is fired with the same changeEvent, whose source is this panel, so listeners know
	 * what changed only by which list they joined.
	 */
	protected ArrayList colListeners = new ArrayList();
	protected ArrayList weightListeners = new ArrayList();
	protected ArrayList showListeners = new ArrayList();
	// list of weights, used in combolist
	private Double[] weightValues = { new Double(5), new Double(4), new Double(3), new Double(2),
		new Double(1.5), new Double(1), new Double(0.7), new Double(0.5), new Double(0.3), new Double(0.2), new Double(0.1), new Double(0) };
	/**
	 * One verifier instance is shared by the panel and the weight combo, with a range of 0 to 100.
	 */
	private DoubleInputVerifier dverify = new DoubleInputVerifier(0.0, 100.0);
	/**
	 * Returned by getWeight whenever the typed text can't be used, so a bad entry keeps the last
	 * accepted weight. setWeight keeps it in step with the weight shown.
	 */
	protected double lastGoodWeight = 0.0;
	protected double prevWeight = -1.0;
	private JLabel lbTotW = new JLabel("0.0");

	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel jPanel1 = new JPanel();
	public JLabel lbScoreName = new JLabel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JPanel jPanel2 = new JPanel();
	private BorderLayout borderLayout3 = new BorderLayout();
	public JLabel lbPercent = new JLabel();
	private JPanel jPanel3 = new JPanel();
	private BorderLayout borderLayout4 = new BorderLayout();
	private JPanel jPanel4 = new JPanel();
	private BorderLayout borderLayout5 = new BorderLayout();
	private JCheckBox jchkShowScore = new JCheckBox();
	private JPanel jPanel5 = new JPanel();
	private BorderLayout borderLayout6 = new BorderLayout();
	private JPanel jPanel6 = new JPanel();
	private JPanel jPanel8 = new JPanel();
	private JPanel jPanel9 = new JPanel();
	private JButton butColor = new JButton();
	private JPanel jPanel7 = new JPanel();
	private BorderLayout borderLayout7 = new BorderLayout();
	private JComboBox cboWeight = new JComboBox(weightValues);

    /**
     * Any exception from jbInit is only printed, so the panel may come up partly built.
     */
    public JWeightedScore()
    {
        try {
            jbInit();
        } catch (Exception ex) {
	    ex.printStackTrace();
        }
    }
	/**
	 * Constructor lets us show a the Total of all the weights
	 */
    public JWeightedScore(boolean isTotal)
    {
        try {
            jbInit();
	    if (isTotal)
	    {
		setIsTotal();
	    }
        } catch (Exception ex) {
	    ex.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        jPanel1.setPreferredSize(new Dimension(10, 18));
        jPanel1.setLayout(borderLayout2);
        lbScoreName.setText("Homology");
        jPanel2.setLayout(borderLayout3);
        lbPercent.setText("20 %");
        jPanel3.setLayout(borderLayout4);
        jPanel4.setLayout(borderLayout5);
        jchkShowScore.setText("Show");
        jchkShowScore.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jchkShowScore_actionPerformed(e);
            }
        });
        jchkShowScore.setSelected(true);
        jchkShowScore.setPreferredSize(new Dimension(60, 16));
        jchkShowScore.setMinimumSize(new Dimension(61, 16));
        jchkShowScore.setOpaque(false);
        jPanel5.setPreferredSize(new Dimension(25, 22));
        jPanel5.setLayout(borderLayout6);
        jPanel9.setPreferredSize(new Dimension(10, 2));
        jPanel8.setPreferredSize(new Dimension(10, 2));
        butColor.setText("...");
        butColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butColor_actionPerformed(e);
            }
        });
        butColor.setBorder(BorderFactory.createLineBorder(Color.black));
        butColor.setMinimumSize(new Dimension(25, 20));
        butColor.setPreferredSize(new Dimension(20, 15));
        butColor.setBackground(Color.green);
        jPanel6.setMinimumSize(new Dimension(2, 10));
        jPanel6.setPreferredSize(new Dimension(2, 10));
        jPanel7.setLayout(borderLayout7);
        this.setMaximumSize(new Dimension(150, 200));
        this.setMinimumSize(new Dimension(50, 85));
        this.setPreferredSize(new Dimension(90, 85));
        this.setInputVerifier(dverify);
        cboWeight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cboWeight_actionPerformed(e);
            }
        });
        cboWeight.setMinimumSize(new Dimension(20, 21));
        cboWeight.setPreferredSize(new Dimension(95, 21));
        cboWeight.setInputVerifier(dverify);
        // Editable so any weight can be typed; typed entries come back from getSelectedItem as a
        // Double when they parse as one, else as a String, and getWeight handles both.
        cboWeight.setEditable(true);
        this.add(jPanel1, BorderLayout.NORTH);
        jPanel1.add(lbScoreName, BorderLayout.CENTER);
        this.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(lbPercent, BorderLayout.CENTER);
        this.add(jPanel3, BorderLayout.CENTER);
        jPanel3.add(jPanel4, BorderLayout.NORTH);
        jPanel4.add(jchkShowScore, BorderLayout.WEST);
        jPanel4.add(jPanel5, BorderLayout.EAST);
        jPanel5.add(jPanel6, BorderLayout.EAST);
        jPanel5.add(jPanel8, BorderLayout.NORTH);
        jPanel5.add(jPanel9, BorderLayout.SOUTH);
        jPanel5.add(butColor, BorderLayout.CENTER);
        jPanel3.add(jPanel7, BorderLayout.CENTER);
        jPanel7.add(cboWeight, BorderLayout.NORTH);
    }
	// methods used to get/set variables
    void setScoreName(String name) {
	lbScoreName.setText(name);
    }
    void setColor(Color col) {
	butColor.setBackground(col);
    }
    Color getColor() {
	return butColor.getBackground();
    }
    /**
     * perc is a fraction: 0.2 shows as "20.0 %".
     */
    void setPercent(double perc) {
	lbPercent.setText(nformat.format(perc * 100.0) + " %");
    }
    void setWeight(double weight) {
	// setSelectedItem makes the combo fire an action event, so weight listeners are notified by
	// this call as well. Because the combo is editable, a value not in the list, such as 2.5, is
	// still taken.
	lastGoodWeight = weight;
	cboWeight.setSelectedItem(new Double(weight));
	// Mirrors the weight in the label that stands in for the combo on a total panel.
	lbTotW.setText(ToolBox.globalToolBox.formatDouble(weight));
    }
    double getWeight() {
	// A Double when picked from the list, set by setWeight or typed as a number (the editor
	// returns typed text as the class of the item it showed), else a String.
	Object sel = cboWeight.getSelectedItem();
	try
	{
	  // A null selection or text like "abc" throws here; the catch keeps lastGoodWeight
	  // unchanged.
	  double newW = Double.parseDouble(String.valueOf(sel));
	  // Negative weights are ignored and the previous weight is kept.
	  if (!(newW < 0))
	  {
	    lastGoodWeight = newW;
	  }
	}
	catch (Exception e) {}
	// This read updates lastGoodWeight as a side effect, so toString does as well.
	return lastGoodWeight;
    }

    /**
     * setSelected does not fire an action event, so show listeners are not notified of this
     * change.
     */
    void setShowScore(boolean showVal) {
	jchkShowScore.setSelected(showVal);
    }
    boolean getShowScore() {
	return jchkShowScore.isSelected();
    }

	// events coming from user selections
    void addColorListener(ChangeListener l) { colListeners.add(l); }
    void removeColorListener(ChangeListener l) { colListeners.remove(l); }
    void addWeightListener(ChangeListener l) { weightListeners.add(l); }
    void removeWeightListener(ChangeListener l) { weightListeners.remove(l); }
    void addShowListener(ChangeListener l) { showListeners.add(l); }
    void removeShowListener(ChangeListener l) { showListeners.remove(l); }

    /**
     * Listeners are called in the order they were added. Adding or removing one from inside
     * stateChanged would change the list during this loop.
     */
    void fireChangeEvent(ArrayList l) {
        for (ChangeListener listener : (ArrayList<ChangeListener>) l) {
            listener.stateChanged(changeEvent);
        }
    }
    // let the user pick a new graph color
    void butColor_actionPerformed(ActionEvent e) {
	JButton button = (JButton)e.getSource();
        Color selectedColor =
	  JColorChooser.showDialog(this,
				   "Select a new color for the graph",
				   button.getBackground());
	if (selectedColor != null) { // null if canceled
	    button.setBackground(selectedColor);
	    fireChangeEvent(colListeners);
	}
    }
    void jchkShowScore_actionPerformed(ActionEvent e) {
	fireChangeEvent(showListeners);
    }
    void cboWeight_actionPerformed(ActionEvent e) {
	fireChangeEvent(weightListeners);
    }

    /**
     * Swaps the editable combo for a label, so the user can no longer change the weight. getWeight
     * still reads the combo's last selection.
     */
    public void setIsTotal()
    {
      this.setScoreName("Total");
      this.setShowScore(true);
      this.setColor(Color.red);
      // replace combo with total weight label
      jPanel7.remove(cboWeight);
      jPanel7.add(lbTotW, BorderLayout.NORTH);
      lbPercent.setText("100.0 %");
      lbTotW.setVisible(true);
    }
	public String toString()
	{
		return "JWeightedScore - scorename:" + (lbScoreName.getText()) +
		" color:" + this.getColor() +
		"weight:" + this.getWeight();
	}
}
