/*
 * Builds and runs a settings dialog for oligo placement. jbInit lays out the Swing components, and
 * customInit fills them from one OligoSearchInfo before switching on the exon-only filter mode.
 * The exon checkbox swaps between a fixed region-include expression and the user's own filter
 * texts, which are parked in the hidden* fields while exon mode is on. Apply and Apply to all both
 * go through applySearch, which needs setProject to have been called first. applySearch copies the
 * fields back into searchInfo via compileInfo, runs its sanityCheck, starts a DlgSearching over
 * the project's sequence sets and then reports searchInfo.oligosFound.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

//  Dialog to set oligo placement settings
//
public class DlgPlacement extends JDialog {

    // Constants
    //
    private final String TITLE = "Oligo placement";

    // Variables
    //
    private OligoSearchInfo searchInfo = new OligoSearchInfo();
    /**
     * Stays null until setProject is called; applySearch refuses to run while it is null.
     */
    private OwzProject project = null;
    /**
     * Region-include expression forced while exon mode is on: an optional opening parenthesis, one
     * or more E characters, then an optional closing parenthesis.
     */
    private String exonOnlyRx = "\\(?E+\\)?";
    /**
     * These five fields hold the user's custom filter texts and search-target choice while exon
     * mode overwrites the visible fields, so clearExonOnly can put them back.
     */
    private String hiddenRegInc = "";
    private String hiddenRegExc = "";
    private String hiddenOlgInc = "";
    private String hiddenOlgExc = "";
    /**
     * Defaults to true, so restoring before any save selects Search annotation.
     */
    private boolean hiddenSearchAnn = true;
    /**
     * Each group lets only one radio button of its pair be selected; showInfo still sets both
     * buttons of a pair explicitly.
     */
    private ButtonGroup searchRBGroup = new ButtonGroup();
    private ButtonGroup replaceRBGroup = new ButtonGroup();

    // Interface components
    //
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel3 = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private Border border1;
    private TitledBorder titledBorder1;
    private Border border2;
    private TitledBorder titledBorder2;
    private Border border3;
    private TitledBorder titledBorder3;
    private Border border4;
    private TitledBorder titledBorder4;
    private TitledBorder titledBorder5;
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel jPanel7 = new JPanel();
    private JButton jbApply = new JButton();
    private JButton jbApplyAll = new JButton();
    private JButton jbDismiss = new JButton();
    private BorderLayout borderLayout3 = new BorderLayout();
    private Border border5;
    private TitledBorder titledBorder6;
    JPanel jPanel8 = new JPanel();
    BorderLayout borderLayout4 = new BorderLayout();
    JTextField jtxtOligoExcl = new JTextField();
    JRadioButton jrbSequence = new JRadioButton();
    JLabel jLabel12 = new JLabel();
    JLabel jLabel11 = new JLabel();
    JLabel jLabel13 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JCheckBox jchkIgnoreCase = new JCheckBox();
    JTextField jtxtRegionExcl = new JTextField();
    JPanel jpnlFilters = new JPanel();
    JLabel jLabel14 = new JLabel();
    JTextField jtxtRegionIncl = new JTextField();
    JLabel jLabel15 = new JLabel();
    JLabel jLabel9 = new JLabel();
    JLabel jLabel10 = new JLabel();
    JTextField jtxtOligoIncl = new JTextField();
    JRadioButton jrbAnnotation = new JRadioButton();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JRadioButton jrbKeep = new JRadioButton();
    JLabel jLabel6 = new JLabel();
    JPanel jPanel5 = new JPanel();
    JRadioButton jrbReplace = new JRadioButton();
    JComboBox jcboMinScore = new JComboBox();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JTextField jtxtMinDist = new JTextField();
    JTextField jtxtMaxOligos = new JTextField();
    JLabel jLabel1 = new JLabel();
    JCheckBox jchkMaxOligos = new JCheckBox();
    Border border6;
    Border border7;
    Border border8 = BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142));
    Border border9 = new TitledBorder(border8,"Predefined filters");
    JCheckBox jchkExons = new JCheckBox();
    JLabel jLabel2 = new JLabel();
    Border border10 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    Border border11 = new TitledBorder(border10,"Custom filters");
    Border border12 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    Border border13 = new TitledBorder(border12,"Filters");
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JButton jbHelp = new JButton();

    // Constructor
    //
    public DlgPlacement ()
    {
	// jbInit must run before customInit, because customInit writes into the components that jbInit
	// configures and places.
	super();
	try {
	    jbInit();
	    customInit();
	}
	catch (Exception e) {
	    // Any exception in either init step is only printed, so the dialog can still be shown half
	    // built.
	    e.printStackTrace();
	}
    }

    // This builds the components of this dialog
    //
    private void jbInit() throws Exception
    {
	border1 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
	titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Optional Filter: search for motifs");
	border2 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
	titledBorder2 = new TitledBorder(border2,"Oligos per sequence");
	border3 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
	titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"General oligo placement");
	border4 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
	titledBorder4 = new TitledBorder(border4,"Oligos per sequence");
	titledBorder5 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Replacement behavior");
	border5 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
	titledBorder6 = new TitledBorder(border5,"Search progress");
	// Wraps the titled border in a 2-pixel empty top margin; it is the border of the General oligo
	// placement panel.
	border6 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"General oligo placement"),BorderFactory.createEmptyBorder(2,0,0,0));
	border7 = BorderFactory.createCompoundBorder(titledBorder1,BorderFactory.createEmptyBorder(2,0,2,0));

	jPanel1.setLayout(borderLayout1);
	jPanel3.setLayout(borderLayout2);
	jPanel4.setBorder(border6);
	// The width of 1 does not matter because BorderLayout stretches NORTH and SOUTH children to
	// the container width; only the height of 120 is used.
	jPanel4.setPreferredSize(new Dimension(1, 120));
	// With a null layout, every child of this panel must get explicit setBounds coordinates, as
	// the ones below do.
	jPanel4.setLayout(null);
	jPanel2.setLayout(borderLayout3);
	jPanel2.setPreferredSize(new Dimension(1, 32));
	jbApply.setPreferredSize(new Dimension(108, 23));
	jbApply.setMnemonic('A');
	jbApply.setText("Apply");
	// Each button forwards its event to a named handler method further down, so the logic stays
	// outside the anonymous listeners.
	jbApply.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jbApply_actionPerformed(e);  }});
	jbApplyAll.setPreferredSize(new Dimension(108, 23));
	jbApplyAll.setMnemonic('L');
	jbApplyAll.setText("Apply to all");
	jbApplyAll.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jbApplyAll_actionPerformed(e);  }});
	jbDismiss.setPreferredSize(new Dimension(108, 23));
	jbDismiss.setMnemonic('D');
	jbDismiss.setText("Dismiss");
	jbDismiss.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jbDismiss_actionPerformed(e);  }});
	jPanel8.setLayout(borderLayout4);
	jtxtOligoExcl.setFont(new java.awt.Font("Monospaced", 0, 12));
	jtxtOligoExcl.setMaximumSize(new Dimension(2147483647, 16));
	// The text set here is replaced when customInit calls showInfo.
	jtxtOligoExcl.setText("jTextField2");
	jrbSequence.setBorder(null);
	jrbSequence.setOpaque(false);
	// This initial choice is overridden by showInfo, and again by setExonOnly, which forces Search
	// annotation.
	jrbSequence.setSelected(true);
	jrbSequence.setText("Search sequence");
	jLabel12.setLabelFor(jtxtRegionIncl);
	jLabel12.setText("Region Include:");
	jLabel11.setLabelFor(jtxtOligoExcl);
	jLabel11.setText("Oligo Exclude :");
	jLabel13.setFont(new java.awt.Font("Dialog", 2, 12));
	jLabel13.setText("Allow only oligos in regions which match the expression");
	jLabel3.setFont(new java.awt.Font("Dialog", 2, 12));
	jLabel3.setPreferredSize(new Dimension(500, 14));
	jLabel3.setText("Custom filters: PERL style Regular Expressions are supported");
	jchkIgnoreCase.setBorder(null);
	jchkIgnoreCase.setText("Ignore case");
	jtxtRegionExcl.setFont(new java.awt.Font("Monospaced", 0, 12));
	jtxtRegionExcl.setMaximumSize(new Dimension(2147483647, 16));
	jtxtRegionExcl.setText("jTextField2");
	jpnlFilters.setLayout(gridBagLayout1);
	jpnlFilters.setBorder(border13);
	jpnlFilters.setPreferredSize(new Dimension(1, 320));
	jLabel14.setLabelFor(jtxtRegionExcl);
	jLabel14.setText("Region Exclude:");
	jtxtRegionIncl.setFont(new java.awt.Font("Monospaced", 0, 12));
	jtxtRegionIncl.setMaximumSize(new Dimension(2147483647, 16));
	jtxtRegionIncl.setText("jTextField1");
	jLabel15.setFont(new java.awt.Font("Dialog", 2, 12));
	jLabel15.setText("Exclude oligos in regions which match the expression");
	jLabel9.setFont(new java.awt.Font("Dialog", 2, 12));
	jLabel9.setText("Exclude oligos matching the expression");
	jLabel10.setLabelFor(jtxtOligoIncl);
	jLabel10.setText("Oligo Include :");
	jtxtOligoIncl.setFont(new java.awt.Font("Monospaced", 0, 12));
	jtxtOligoIncl.setMaximumSize(new Dimension(2147483647, 16));
	jtxtOligoIncl.setText("jTextField2");
	jrbAnnotation.setBorder(null);
	jrbAnnotation.setOpaque(false);
	jrbAnnotation.setText("Search annotation");
	jLabel5.setText("Individual oligos must match the expression");
	jLabel5.setFont(new java.awt.Font("Dialog", 2, 12));
	jLabel8.setFont(new java.awt.Font("Dialog", 2, 12));
	jLabel8.setText("Notice: Existing oligos are considered during the search.");
	jLabel8.setBounds(new Rectangle(28, 63, 496, 14));
	jrbKeep.setOpaque(false);
	jrbKeep
	    .setText("Keep existing oligos");
	jrbKeep.setBounds(new Rectangle(6, 46, 199, 22));
	jLabel6.setFont(new java.awt.Font("Dialog", 2, 12));
	jLabel6.setText("Existing oligos are discarded and have no effect on the placement of new oligos.");
	jLabel6.setBounds(new Rectangle(28, 35, 488, 14));
	jPanel5.setLayout(null);
	jPanel5.setBorder(titledBorder5);
	jPanel5.setPreferredSize(new Dimension(480, 90));
	jrbReplace.setOpaque(false);
	jrbReplace.setText("Replace existing oligos");
	jrbReplace.setBounds(new Rectangle(6, 17, 209, 22));
	jrbReplace.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jrbReplace_actionPerformed(e);  }});
	// Because the combo is editable, the user can type a score; typed text comes back from
	// getSelectedItem as a String rather than a Double, and compileInfo handles both.
	jcboMinScore.setEditable(true);
	jcboMinScore.setBounds(new Rectangle(10, 80, 61, 23));
	jLabel7.setText(" : Minimum total score allowed");
	jLabel7.setBounds(new Rectangle(75, 84, 290, 14));
	jLabel4.setLabelFor(jtxtMaxOligos);
	jLabel4.setText(" : Max number of oligos/sequence");
	jLabel4.setBounds(new Rectangle(75, 39, 230, 16));
	jtxtMinDist.setPreferredSize(new Dimension(50, 16));
	// The default of 1 is always replaced by showInfo from searchInfo.minOligoDist.
	jtxtMinDist.setText("1");
	jtxtMinDist.setBounds(new Rectangle(9, 15, 61, 18));
	jtxtMaxOligos.setPreferredSize(new Dimension(50, 16));
	// The default of 20 stays visible only when searchInfo.maxOligos is UNLIMITED, because
	// showInfo then leaves this text untouched and only disables the field.
	jtxtMaxOligos.setText("20");
	jtxtMaxOligos.setBounds(new Rectangle(9, 38, 61, 18));
	jLabel1.setLabelFor(jtxtMinDist);
	jLabel1.setText(" : Min distance between oligos (bp)");
	jLabel1.setBounds(new Rectangle(75, 16, 230, 16));
	jchkMaxOligos.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jchkMaxOligos_actionPerformed(e);  }});
	jchkMaxOligos.setBorder(null);
	jchkMaxOligos.setOpaque(false);
	jchkMaxOligos.setText("Unlimited");
	jchkMaxOligos.setBounds(new Rectangle(9, 54, 80, 21));
	jchkExons.setBorder(null);
	jchkExons.setOpaque(false);
	jchkExons.setText("Only consider regions annotated as exons");
	jchkExons.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jchkExons_actionPerformed(e);  }});
	jLabel2.setFont(new java.awt.Font("Dialog", 2, 12));
	jLabel2.setText("Unselect this option to enable custom filters");
	jbHelp.setPreferredSize(new Dimension(108, 23));
	jbHelp.setMnemonic('H');
	jbHelp.setText("Help ...");
	jbHelp.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jbHelp_actionPerformed(e);  }});

	// Assemble the layout
	//
	getContentPane().add(jPanel1, BorderLayout.CENTER);
	jPanel1.add(jPanel2, BorderLayout.SOUTH);
	jPanel2.add(jPanel7, BorderLayout.CENTER);
	jPanel7.add(jbApply, null);
	jPanel7.add(jbApplyAll, null);
	jPanel7.add(jbHelp, null);
	jPanel7.add(jbDismiss, null);
	jPanel1.add(jPanel3, BorderLayout.CENTER);
	jPanel4.add(jtxtMinDist, null);
	jPanel4.add(jLabel1, null);
	jPanel4.add(jchkMaxOligos, null);
	jPanel4.add(jcboMinScore, null);
	jPanel4.add(jLabel7, null);
	jPanel4.add(jtxtMaxOligos, null);
	jPanel4.add(jLabel4, null);
	jPanel3.add(jPanel8, BorderLayout.CENTER);
	jPanel8.add(jpnlFilters, BorderLayout.SOUTH);
	jPanel8.add(jPanel5, BorderLayout.NORTH);
	jPanel5.add(jrbReplace, null);
	jPanel5.add(jrbKeep, null);
	jPanel5.add(jLabel8, null);
	jPanel5.add(jLabel6, null);
	jPanel3.add(jPanel4, BorderLayout.NORTH);
	// Grouping is what makes Keep and Replace, and Sequence and Annotation, mutually exclusive.
	replaceRBGroup.add(jrbKeep);
	replaceRBGroup.add(jrbReplace);
	searchRBGroup.add(jrbSequence);
	searchRBGroup.add(jrbAnnotation);
	
	// The filter grid rows are: 0 exon checkbox, 1 its hint, 2 custom-filter label, 3 to 10 pairs
	// of a label and text field with a hint line under each, 11 Search sequence plus Ignore case,
	// 12 Search annotation.
	jpnlFilters.add(jLabel3, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 3, 0, 5), 17, 6));
	jpnlFilters.add(jLabel12, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 7, 2));
	jpnlFilters.add(jtxtRegionIncl, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 378, 4));
	jpnlFilters.add(jLabel13, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 121, 2));
	jpnlFilters.add(jtxtRegionExcl, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 420, 4));
	jpnlFilters.add(jLabel14, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 3, 2));
	jpnlFilters.add(jLabel15, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 132, 2));
	jpnlFilters.add(jtxtOligoIncl, new GridBagConstraints(1, 7, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 5), 420, 4));
	jpnlFilters.add(jLabel10, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 3, 0, 0), 14, 6));
	jpnlFilters.add(jLabel5, new GridBagConstraints(1, 8, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 184, 6));
	jpnlFilters.add(jtxtOligoExcl, new GridBagConstraints(1, 9, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 420, 4));
	jpnlFilters.add(jLabel11, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 10, 0));
	jpnlFilters.add(jLabel9, new GridBagConstraints(1, 10, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 12), 200, 6));
	jpnlFilters.add(jchkIgnoreCase, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 56, 0, 40), 84, 2));
	// Row 0 spans all three columns so the exon checkbox sits above the custom filters it
	// controls.
	jpnlFilters.add(jchkExons, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 3, 0, 5), 261, 8));
	jpnlFilters.add(jLabel2, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 5), 280, 0));
	jpnlFilters.add(jrbAnnotation, new GridBagConstraints(0, 12, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 10, 0), 85, -1));
	jpnlFilters.add(jrbSequence, new GridBagConstraints(0, 11, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 89, -1));
    }

    // This performs the remaining initialization after the components are built
    //
    void customInit()
    {
	// Verifiers are installed first, then the fields are filled from searchInfo before the combo
	// gets its list items.
	setLimits();
	showInfo();
	// Every preset score lies between 0.0 and 1.0, so compileInfo range-checks only typed values,
	// not these Double items.
	jcboMinScore.addItem(new Double(0.9));
	jcboMinScore.addItem(new Double(0.8));
	jcboMinScore.addItem(new Double(0.7));
	jcboMinScore.addItem(new Double(0.6));
	jcboMinScore.addItem(new Double(0.5));
	jcboMinScore.addItem(new Double(0.3));
	jcboMinScore.addItem(new Double(0.0));
	setSize(460, 525);
	setTitle(TITLE);
	// Called last so the texts it saves into the hidden fields are the ones showInfo just wrote;
	// the dialog therefore always opens in exon-only mode.
	setExonOnly();
    }

    // This sets the limits of several fields
    //
    void setLimits()
    {
	// Minimum distance and maximum oligos must be integers from 1 to Integer.MAX_VALUE by these
	// verifiers; isBad consults them before parsing.
	jtxtMinDist.setInputVerifier(new IntegerInputVerifier(1, Integer.MAX_VALUE));
	jtxtMaxOligos.setInputVerifier(new IntegerInputVerifier(1, Integer.MAX_VALUE));
	// isBad only accepts a JTextField, so this verifier on the combo is not consulted by
	// compileInfo, which checks the typed score range itself.
	jcboMinScore.setInputVerifier(new DoubleInputVerifier(0.0, 1.0));
    }

    // This shows info to the fields of the dialog
    //
    void showInfo()
    {
	// Overwrites the jbInit default, so a value set in searchInfo before this point (for example
	// by setProject) is what the field shows.
	jtxtMinDist.setText("" + searchInfo.minOligoDist);
	
	if (searchInfo.maxOligoDist != OligoSearchInfo.UNLIMITED)
	{
	
	}
	
	// UNLIMITED is shown as the Unlimited checkbox ticked and the number field disabled, the same
	// pairing that jchkMaxOligos_actionPerformed and compileInfo keep.
	if (searchInfo.maxOligos != OligoSearchInfo.UNLIMITED)
	{
	    jtxtMaxOligos.setText("" + searchInfo.maxOligos);
	
	    jtxtMaxOligos.setEnabled(true);
	    jchkMaxOligos.setSelected(false);
	}
	else
	{
	    jtxtMaxOligos.setEnabled(false);
	    jchkMaxOligos.setSelected(true);
	}

	// This runs before the list items are added; since the combo is editable, Swing still accepts
	// the value as the selection when it is not in the list.
	jcboMinScore.setSelectedItem(new Double(searchInfo.minTotalScore));

	jtxtOligoIncl.setText(searchInfo.oligoIncl);
	jtxtOligoExcl.setText(searchInfo.oligoExcl);
	jtxtRegionIncl.setText(searchInfo.regionIncl);
	jtxtRegionExcl.setText(searchInfo.regionExcl);
	
	// Both buttons are set so the pair reflects searchInfo even if the group had another button
	// selected.
	jrbAnnotation.setSelected(searchInfo.searchAnnotation);
	jrbSequence.setSelected(!searchInfo.searchAnnotation);

	jchkIgnoreCase.setSelected(searchInfo.ignoreCase);

	jrbReplace.setSelected(searchInfo.replaceExisting);
	jrbKeep.setSelected(!searchInfo.replaceExisting);
    }

    // This selects a group of options that allows placement of oligos into exons
    //
    void setExonOnly()
    {
	// Save filter setting
	//
	hiddenRegInc = jtxtRegionIncl.getText();
	// The current texts must be saved before they are overwritten below, otherwise clearExonOnly
	// would restore the exon expression. Call this only when exon mode is off, alternating with
	// clearExonOnly; a second call in a row would save the exon values.
	hiddenRegExc = jtxtRegionExcl.getText();
	hiddenOlgInc = jtxtOligoIncl.getText();
	hiddenOlgExc = jtxtOligoExcl.getText();
	hiddenSearchAnn = jrbAnnotation.isSelected();

	// Set new ones
	//
	jtxtRegionIncl.setText(exonOnlyRx);
	// Empty texts become OligoSearchInfo.NO_REGEX in compileInfo, so in exon mode only the
	// region-include expression filters.
	jtxtRegionExcl.setText("");
	jtxtOligoIncl.setText("");
	jtxtOligoExcl.setText("");

	// Disable GUI
	//
	jtxtRegionIncl.setEnabled(false);
	// Disabling the fields keeps the user from editing values that clearExonOnly would overwrite
	// anyway.
	jtxtRegionExcl.setEnabled(false);
	jtxtOligoIncl.setEnabled(false);
	jtxtOligoExcl.setEnabled(false);
	jrbAnnotation.setEnabled(false);
	jrbSequence.setEnabled(false);
	// Exon mode always searches annotation; the user's own choice waits in hiddenSearchAnn.
	jrbAnnotation.setSelected(true);

	// Set checkbox
	//
	jchkExons.setSelected(true);
    }

    // This clears a group of options that allows placement of oligos into exons
    //
    void clearExonOnly()
    {
	// Restore settings
	//
	jtxtRegionIncl.setText(hiddenRegInc);
	// Restores exactly what setExonOnly saved, including empty strings.
	jtxtRegionExcl.setText(hiddenRegExc);
	jtxtOligoIncl.setText(hiddenOlgInc);
	jtxtOligoExcl.setText(hiddenOlgExc);
	(hiddenSearchAnn ? jrbAnnotation : jrbSequence).setSelected(true);

	// Enable GUI
	//
	jtxtRegionIncl.setEnabled(true);
	// Re-enables every control that setExonOnly disabled; Ignore case was never disabled.
	jtxtRegionExcl.setEnabled(true);
	jtxtOligoIncl.setEnabled(true);
	jtxtOligoExcl.setEnabled(true);
	jrbAnnotation.setEnabled(true);
	jrbSequence.setEnabled(true);

	// Set checkbox
	//
	jchkExons.setSelected(false);
    }

    // This tells if a textfield has a bad value in it
    //
    boolean isBad(JTextField f)
    {
	// Check if there is an input verifier at all
	//
	InputVerifier v = f.getInputVerifier();
	// A field without a verifier is treated as valid.
	if (v == null)
	{
	    return false;
	}

	// verify only inspects the field; the focus and selection below happen only on failure.
	if (v.verify(f))
	{
	    return false;
	}

	// Puts the cursor in the bad field with its text selected so the user can retype at once. The
	// caller just returns false and no alert is shown.
	f.requestFocus();
	f.selectAll();
	return true;
    }

    // This copies the user input into the search info; returns false if the input is bad
    //
    boolean compileInfo()
    {
	// Check some input fields
	//
	if (isBad(jtxtMinDist))
	    return false;
	// parseInt is reached only after the verifier has accepted the text.
	searchInfo.minOligoDist = Integer.parseInt(jtxtMinDist.getText());

	// When Unlimited is ticked, the number field is neither verified nor read, so any text left in
	// it is ignored.
	if (jchkMaxOligos.isSelected())
	{
	    // UNLIMITED, matching the test in showInfo. The text field is ignored in this
	    // case.
	    searchInfo.maxOligos = OligoSearchInfo.UNLIMITED;
	}
	else
	{
	    // Verified only when the limit is active, because a disabled field may hold stale text.
	    if (isBad(jtxtMaxOligos))
		return false;
	    searchInfo.maxOligos = Integer.parseInt(jtxtMaxOligos.getText());
	}

	// A preset from the list arrives as a Double; typed text arrives as a String.
	Object selected = jcboMinScore.getSelectedItem();
	double sc = 0;
	// Presets are not range-checked because all of them lie within 0.0 to 1.0.
	if (selected instanceof Double)
	{
	    sc = ((Double) selected).doubleValue();
	}
	else
	{
	    try
	    {
		// Example: typing 0.45 gives sc 0.45, while typing 1.5 or abc makes the method return
		// false without any message.
		sc = Double.parseDouble((String) selected);
		if (sc < 0.0 || sc > 1.0)
		    return false;
	    }
	    catch (Exception ex)
	    {
		// A failed parse or a non-String item also returns false without telling the user.
		return false;
	    }
	}
	
	// Fields are copied into searchInfo one by one, so an early false return leaves the earlier
	// values, such as minOligoDist, already updated.
	searchInfo.minTotalScore = sc;
	searchInfo.replaceExisting = jrbReplace.isSelected();
	
	// An empty field becomes the NO_REGEX sentinel instead of an empty pattern; the same rule is
	// applied to each of the four filter texts below.
	String s = jtxtOligoIncl.getText();
	if (s.equals(""))
	    searchInfo.oligoIncl = OligoSearchInfo.NO_REGEX;
	else
	    searchInfo.oligoIncl = s;
	
	s = jtxtOligoExcl.getText();
	if (s.equals(""))
	    searchInfo.oligoExcl = OligoSearchInfo.NO_REGEX;
	else
	    searchInfo.oligoExcl = s;
	
	s = jtxtRegionIncl.getText();
	if (s.equals(""))
	    searchInfo.regionIncl = OligoSearchInfo.NO_REGEX;
	else
	    searchInfo.regionIncl = s;

	s = jtxtRegionExcl.getText();
	if (s.equals(""))
	    searchInfo.regionExcl = OligoSearchInfo.NO_REGEX;
	else
	    searchInfo.regionExcl = s;
	
	// In exon mode this is always true, because setExonOnly forced Search annotation.
	searchInfo.searchAnnotation = jrbAnnotation.isSelected();
	searchInfo.ignoreCase = jchkIgnoreCase.isSelected();
	
	return true;
    }
    
    // This does an oligo search, supposedly after all fields in this dialog have been
    // filled. The arg tells if all open sequence sets have to be searched. An alert box
    // pops up in case of sanity errors.
    //
    void applySearch(boolean allSets)
    {
	// Check project
	//
	if (project == null)
	{
	    // Guards the project.getSeqSetCollection() call below; setProject must have been called
	    // with a non-null project.
	    JOptionPane.showMessageDialog(this, "Internal error: No project specified", "Error", JOptionPane.ERROR_MESSAGE);
	    return;
	}
	
	// Compile user info
	//
	if (!compileInfo())
	    return;
	
	// Sanity check
	//	
	String sanityErrors = searchInfo.sanityCheck();
	// An empty string from sanityCheck means no errors; otherwise its text is shown under a fixed
	// heading and no search starts.
	if (!sanityErrors.equals(""))
	{
	    JOptionPane.showMessageDialog(this, "Malformed search:\n\n" + sanityErrors, "Error", JOptionPane.ERROR_MESSAGE);
	    return;
	}

	// Create progress dialog and initialize
	//
	DlgSearching dlg_searching = new DlgSearching(project.getSeqSetCollection(), searchInfo, allSets);
	// The progress dialog is made modal before the search starts and is then shown through
	// ToolBox.showDialog.
	dlg_searching.setModal(true);

	// Do search
	//
	dlg_searching.startSearch();
	
	// Show dialog
	//
	ToolBox.showDialog(dlg_searching, true);

	// Tell the number of hits
	//
	int cc = searchInfo.oligosFound;
	// The count is read from the shared searchInfo after the progress dialog step, so it reflects
	// what was stored there by then.
	String s = "Search completed.\n\n";
	// Chooses singular or plural: a count of 1 gives "1 oligo was found", and a count of 3 gives
	// "3 oligos were found".
	if (cc == 1)
	    s += cc + " oligo was found";
	else
	    s += cc + " oligos were found";
	JOptionPane.showMessageDialog(this, s, "Search rapport", JOptionPane.INFORMATION_MESSAGE);
    }

    // Setters
    //
    void setProject(OwzProject p) {
	// Only the first project assigned seeds the minimum distance; later calls leave the user's
	// setting alone.
	if (project == null)
	{
	    try
	    {
		// Example: pOligoLenAim 21 gives 21 / 2 = 10 by integer division. A null p or a failing
		// getQuery is swallowed and leaves the value unchanged.
		searchInfo.minOligoDist = p.getQuery().pOligoLenAim / 2;
	    }
	    catch (Exception dlg_ex)
	    {
	    }
	}
	project = p;
	
	String t = TITLE;
	// The title becomes "Oligo placement [headline]", or just "Oligo placement" when p is null.
	if (project != null)
	    t += " [" + project.headLine() + "]";
	setTitle(t);
    }

    // Event handlers
    //
    void jbDismiss_actionPerformed(ActionEvent e) {
	// Closes the dialog without copying the fields into searchInfo.
	dispose();
    }

    void jbApplyAll_actionPerformed(ActionEvent e) {
	// Searches every open sequence set.
	applySearch(true);
    }

    void jbApply_actionPerformed(ActionEvent e) {
	// Passes false, so only the current sequence set is searched.
	applySearch(false);
    }

    void jchkMaxOligos_actionPerformed(ActionEvent e) {
	// Keeps the field state paired with the checkbox: ticked Unlimited disables the number field,
	// as showInfo does.
	jtxtMaxOligos.setEnabled(!jchkMaxOligos.isSelected());
    }

    void jrbReplace_actionPerformed(ActionEvent e) {

    }

    public void jchkExons_actionPerformed(ActionEvent e) {
	// The checkbox state has already changed when this runs, so ticked enters exon mode and
	// unticked restores the saved custom filters.
	if (jchkExons.isSelected())
	{
	    setExonOnly();
	}
	else
	{
	    clearExonOnly();
	}
    }

    public void jbHelp_actionPerformed(ActionEvent e) {
        // The help location comes from the webHelpPlace field of a fresh OwzServer.
        OwzServer dlg_server = new OwzServer();
        try
        {
            BareBonesBrowserLaunch.openURL(dlg_server.webHelpPlace);
        }
        catch (Exception dlg_ex)
        {
            // Any exception while opening the help location is reported to the user as an error
            // box.
            JOptionPane.showMessageDialog(this, "Failed to open external browser", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
