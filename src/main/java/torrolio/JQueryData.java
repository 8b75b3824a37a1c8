/*
 * Presents the parameters of an OwzQuery in a four-tab Swing form, covering oligo length, Tm,
 * cross-hybridization limits and position preference, plus a read-only status and comments area,
 * and writes edited values back into that same query object. showQuery copies the query's fields
 * into the controls and, unless the query status is 1, disables every control. buildQuery checks
 * each text field with its InputVerifier and stores the parsed values into curQuery, returning
 * null at the first rejected field. When a QueryRunner is attached through setQueryRunner, its
 * change events refresh only the status label and the comments text. The four small adapter
 * classes forward checkbox and radio-button clicks to the panel's handler methods.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel allowing the user to set query parameters.
 */
public class JQueryData extends JPanel implements ChangeListener {
    final double MAXWEIGHT = 100;

    /**
     * Current query.
     */
    protected OwzQuery curQuery = null;

    /**
     * Query runner we are listening to.
     */
    protected QueryRunner curQueryRunner = null;

    protected HashMap speciesDb = new HashMap();

    /**
     * Group radio buttons
     */
    private ButtonGroup butGrp = new ButtonGroup();

  private JTabbedPane jtabQuery = new JTabbedPane();
  private JPanel jpSimilarity = new JPanel();
  private JPanel jpGeneral = new JPanel();
  private JPanel jpTm = new JPanel();
  private JPanel jpPosPref = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private Border border1;
  private TitledBorder titledBorder1;
  private Border border2;
  private TitledBorder titledBorder2;
  private Border border3;
  private TitledBorder titledBorder3;
  private JLabel jLabel21 = new JLabel();
  private JTextField jtxtOligoLenAim = new JTextField();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JTextField jtxtOligoLenMin = new JTextField();
  private JCheckBox jchkFloatingOligoLen = new JCheckBox();
  private JTextField jtxtOligoLenMax = new JTextField();
  private JLabel jLabel215 = new JLabel();
  private JLabel jLabel216 = new JLabel();
  private JPanel jPanel3 = new JPanel();
  private JCheckBox jchkAutoTm = new JCheckBox();
  private JLabel jLabel213 = new JLabel();
  private JTextField jtxtPrefTm = new JTextField();
  private BorderLayout borderLayout2 = new BorderLayout();
  private Border border4;
  private TitledBorder titledBorder4;
  private JPanel jPanel4 = new JPanel();
  private BorderLayout borderLayout3 = new BorderLayout();
  private Border border5;
  private TitledBorder titledBorder5;
  private JPanel jPanel6 = new JPanel();
  private Border border6;
  private TitledBorder titledBorder6;
  private BorderLayout borderLayout4 = new BorderLayout();
  private JTextField jtxtHomMinPerc = new JTextField();
  private JTextField jtxtHomMaxLenCutoff = new JTextField();
  private JTextField jtxtHomMinLen = new JTextField();
  private JTextField jtxtHomMaxPerc = new JTextField();
  private JLabel jLabel25 = new JLabel();
  private JLabel jLabel24 = new JLabel();
  private JLabel jLabel23 = new JLabel();
  private JLabel jLabel22 = new JLabel();
  private Border border7;
  private TitledBorder titledBorder7;
  private JPanel jPanel10 = new JPanel();
  private BorderLayout borderLayout6 = new BorderLayout();
  private Border border8;
  private TitledBorder titledBorder8;
  private Border border9;
  private TitledBorder titledBorder9;
  private JRadioButton jrbPosRand = new JRadioButton();
  private JRadioButton jrbPosPolyT = new JRadioButton();
  private JPanel jPanel1 = new JPanel();
  private JLabel jLabel2 = new JLabel();
  /**
   * Shows query.statusStr() as written by setQueryInfo; the RUNNING text set in jbInit is replaced
   * as soon as a query is shown.
   */
  private JLabel jlbStatus = new JLabel();
  private BorderLayout borderLayout8 = new BorderLayout();
   private JScrollPane jScrollPane1 = new JScrollPane();
   private JTextArea jtxtComments = new JTextArea();
   private JPanel jPanel15 = new JPanel();
   private JLabel jLabel3 = new JLabel();
   private FlowLayout flowLayout1 = new FlowLayout();
   private FlowLayout flowLayout7 = new FlowLayout();
  Border border10;
  Border border11;
Border border12;
Border border13;
  JLabel jLabel4 = new JLabel();
  /**
   * Makes the DNA:DNA and DNA:RNA Tm model buttons exclusive; which one is selected comes from
   * pDnaRna in showQuery.
   */
  ButtonGroup butGrpTM = new ButtonGroup();
  JRadioButton jrbDnaDna = new JRadioButton();
  JRadioButton jrbDnaRna = new JRadioButton();
  /**
   * Holds all five position-preference buttons, so buildQuery sees at most one of them selected.
   */
  ButtonGroup butGrpPos = new ButtonGroup();
  JRadioButton jrbPos3Pref = new JRadioButton();
  JRadioButton jrbPosMid = new JRadioButton();
  JRadioButton jrbPos5Pref = new JRadioButton();
Border border14;
Border border15;

  /**
   * Constructs a JQueryData.
   */
  public JQueryData() {

        // jbInit builds the layout first, then setLimits replaces the verifiers jbInit attached.
        // The TOP placement set here overrides the BOTTOM placement set inside jbInit because it
        // runs later.
        try {
            jbInit();
            jtabQuery.setTabPlacement(SwingConstants.TOP);
            setLimits();
        } catch (Exception e) {
            // An exception here is only printed, so the panel can be left with only part of its
            // components added.
            e.printStackTrace();
        }
    }

    /**
     * Component initialization.
     * @throws Exception
     */
   private void jbInit() throws Exception {
     // Builds the component tree: the General, Tm, Cross-hybridization and Position tabs, each a
     // BorderLayout sheet holding a titled panel. The children of those panels use a null layout
     // and are placed by the fixed setBounds rectangles below, so moving or resizing a control
     // means editing those coordinates.
     border4 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
  titledBorder4 = new TitledBorder(border4, "Score weight");
   border5 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
   titledBorder5 = new TitledBorder(border5, "Query info");
   border6 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
   titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
       new Color(142, 142, 142)), "Similarity");
   border7 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
   titledBorder7 = new TitledBorder(border7, "Repeats");
   border8 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
   titledBorder8 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
       new Color(142, 142, 142)), "Complexity");
   border9 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
   titledBorder9 = new TitledBorder(border9, "Position preference");
   border10 = BorderFactory.createEmptyBorder();
   border11 = BorderFactory.createEmptyBorder();
   border12 = BorderFactory.createEmptyBorder();
   border13 = BorderFactory.createEmptyBorder();
   border14 = BorderFactory.createEmptyBorder();
   border15 = BorderFactory.createEmptyBorder();
  jchkFloatingOligoLen.setBorder(null);
  jchkFloatingOligoLen.setOpaque(false);
  jchkFloatingOligoLen.setText("Optimize oligo length to fit Tm");
  jchkFloatingOligoLen.setBounds(new Rectangle(10, 14, 285, 21));
  // Checkbox clicks reach jchkFloatingOligoLen_actionPerformed through the adapter, which toggles
  // the min and max length fields.
  jchkFloatingOligoLen.addActionListener(new
        JQueryData_jchkFloatingOligoLen_actionAdapter(this));
  // The initial texts and verifiers set in this method are defaults only; showQuery overwrites
  // each text from the query, and setLimits replaces each verifier after this method returns.
  jtxtOligoLenMax.setInputVerifier(new IntegerInputVerifier(1, 10000));
  jtxtOligoLenMax.setPreferredSize(new Dimension(30, 17));
  jtxtOligoLenMax.setText("80");
  jtxtOligoLenMax.setHorizontalAlignment(SwingConstants.TRAILING);
  jtxtOligoLenMax.setBounds(new Rectangle(10, 72, 30, 17));
  jLabel215.setBounds(new Rectangle(43, 52, 219, 21));
  jLabel215.setText(": Min oligo length");
  jLabel216.setText(": Max oligo length");
  jLabel216.setBounds(new Rectangle(43, 70, 219, 21));
   border1 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
   titledBorder1 = new TitledBorder(border1, "Oligo length");
   border2 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
   titledBorder2 = new TitledBorder(border2, "Tm");
   border3 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
   titledBorder3 = new TitledBorder(border3, "Info");
   this.setLayout(borderLayout1);
   jtabQuery.setTabPlacement(SwingConstants.BOTTOM);
   jpSimilarity.setLayout(borderLayout4);
   jpSimilarity.setPreferredSize(new Dimension(300, 120));
   jpSimilarity.setMinimumSize(new Dimension(250, 32));
   jpGeneral.setMinimumSize(new Dimension(250, 32));
   jpGeneral.setPreferredSize(new Dimension(300, 32));
   jpGeneral.setLayout(borderLayout3);
   jpTm.setMinimumSize(new Dimension(250, 32));
   jpTm.setPreferredSize(new Dimension(300, 48));
   jpTm.setLayout(borderLayout2);
   jpPosPref.setMinimumSize(new Dimension(250, 32));
   jpPosPref.setPreferredSize(new Dimension(300, 36));
   jpPosPref.setLayout(borderLayout6);
   jPanel2.setBorder(titledBorder1);
   jPanel2.setPreferredSize(new Dimension(110, 96));
   jPanel2.setLayout(null);
   jLabel21.setText(": Aim oligo length");
   jLabel21.setBounds(new Rectangle(43, 31, 219, 21));
   jtxtOligoLenAim.setInputVerifier(new IntegerInputVerifier(1, 10000));
   jtxtOligoLenAim.setMinimumSize(new Dimension(4, 10));
   jtxtOligoLenAim.setPreferredSize(new Dimension(30, 16));
   jtxtOligoLenAim.setText("80");
   jtxtOligoLenAim.setHorizontalAlignment(SwingConstants.TRAILING);
   jtxtOligoLenAim.setBounds(new Rectangle(10, 33, 30, 17));
   jtxtOligoLenMin.setBounds(new Rectangle(10, 54, 30, 17));
   jtxtOligoLenMin.setHorizontalAlignment(SwingConstants.TRAILING);
   jtxtOligoLenMin.setText("80");
   jtxtOligoLenMin.setPreferredSize(new Dimension(30, 16));
   jtxtOligoLenMin.setInputVerifier(new IntegerInputVerifier(1, 10000));
   jPanel3.setLayout(null);
   jPanel3.setBorder(titledBorder2);
   jPanel3.setPreferredSize(new Dimension(100, 100));
   jchkAutoTm.setBounds(new Rectangle(10, 14, 285, 21));
   jchkAutoTm.addActionListener(new
       JQueryData_jchkAutoTm_actionAdapter(this));
   jchkAutoTm.setBorder(null);
   jchkAutoTm.setOpaque(false);
   // Auto Tm starts selected; showQuery later sets it from pAutoTm.
   jchkAutoTm.setSelected(true);
   jchkAutoTm.setText("Let oligoWiz find the most optimal Tm");
   jLabel213.setBounds(new Rectangle(43, 31, 265, 21));
   jLabel213.setText(": Preferred Tm");
   jtxtPrefTm.setBounds(new Rectangle(10, 33, 30, 17));
   jtxtPrefTm.setHorizontalAlignment(SwingConstants.TRAILING);
   jtxtPrefTm.setText("80");
   jtxtPrefTm.setPreferredSize(new Dimension(30, 16));
   jtxtPrefTm.setInputVerifier(new IntegerInputVerifier(1, 10000));
   jPanel4.setBorder(titledBorder5);
   jPanel4.setLayout(borderLayout8);
   jPanel6.setBorder(titledBorder6);
   jPanel6.setPreferredSize(new Dimension(100, 200));
   jPanel6.setLayout(null);
   jtxtHomMinPerc.setText("45");
   jtxtHomMinPerc.setInputVerifier(new IntegerInputVerifier(0, 100));
   jtxtHomMinPerc.setHorizontalAlignment(SwingConstants.TRAILING);
   jtxtHomMinPerc.setBounds(new Rectangle(10, 17, 30, 17));
   jtxtHomMaxLenCutoff.setText("80");
   jtxtHomMaxLenCutoff.setInputVerifier(new IntegerInputVerifier(0, 100));
   jtxtHomMaxLenCutoff.setHorizontalAlignment(SwingConstants.TRAILING);
   jtxtHomMaxLenCutoff.setBounds(new Rectangle(10, 77, 30, 17));
   jtxtHomMinLen.setText("10");
   jtxtHomMinLen.setInputVerifier(new IntegerInputVerifier(0, 10000));
   jtxtHomMinLen.setHorizontalAlignment(SwingConstants.TRAILING);
   jtxtHomMinLen.setBounds(new Rectangle(10, 36, 30, 17));
   jtxtHomMaxPerc.setText("96");
   jtxtHomMaxPerc.setInputVerifier(new IntegerInputVerifier(0, 100));
   jtxtHomMaxPerc.setHorizontalAlignment(SwingConstants.TRAILING);
   jtxtHomMaxPerc.setBounds(new Rectangle(10, 58, 30, 17));
   jLabel25.setText("% (total): Max length cutoff");
   jLabel25.setBounds(new Rectangle(45, 76, 256, 19));
   jLabel24.setText("% : Maximum similarity");
   jLabel24.setBounds(new Rectangle(45, 57, 256, 19));
   jLabel23.setText("bp : Minimum length of similarity region");
   jLabel23.setBounds(new Rectangle(45, 35, 256, 19));
   jLabel22.setText("% : Minimum similarity");
   jLabel22.setBounds(new Rectangle(45, 16, 256, 19));
   jPanel10.setBorder(titledBorder9);
   jPanel10.setLayout(null);
   jrbPosRand.setBorder(border10);
   jrbPosRand.setOpaque(false);
   jrbPosRand.setActionCommand("");
   jrbPosRand.setText("Random primed");
   jrbPosRand.setBounds(new Rectangle(11, 29, 384, 22));
   jrbPosRand.addActionListener(new
       JQueryData_jrbPosRand_actionAdapter(this));
   jrbPosPolyT.setBorder(border10);
   jrbPosPolyT.setOpaque(false);
   jrbPosPolyT.setActionCommand("");
   // Poly-T starts selected, so the position group has a selection even before any query is shown.
   jrbPosPolyT.setSelected(true);
   jrbPosPolyT.setText("Poly-T primed");
   jrbPosPolyT.setBounds(new Rectangle(11, 14, 384, 22));
   jPanel1.setLayout(flowLayout1);
   jLabel2.setPreferredSize(new Dimension(60, 12));
   jLabel2.setText("Status:");
   jlbStatus.setMaximumSize(new Dimension(260, 16));
   jlbStatus.setMinimumSize(new Dimension(160, 14));
   jlbStatus.setPreferredSize(new Dimension(220, 16));
   jlbStatus.setText("RUNNING...");
   jPanel1.setPreferredSize(new Dimension(1, 15));
   // The comments area is read-only and painted with the button background and label foreground
   // colours so it reads like a label. setQueryInfo replaces its text through the document.
   jtxtComments.setBackground(UIManager.getColor("Button.background"));
   jtxtComments.setForeground(UIManager.getColor("Label.foreground"));
   jtxtComments.setEditable(false);
   jScrollPane1.setBorder(null);
   jPanel15.setPreferredSize(new Dimension(70, 50));
   jPanel15.setLayout(flowLayout7);
   jLabel3.setText("Comments:");
   flowLayout1.setAlignment(FlowLayout.LEFT);
   flowLayout1.setVgap(0);
   flowLayout7.setAlignment(FlowLayout.LEFT);
   flowLayout7.setVgap(0);
   jLabel4.setText("Tm model:");
   jLabel4.setBounds(new Rectangle(10, 63, 144, 14));
   jrbDnaDna.setText("DNA:DNA");
   jrbDnaDna.setBounds(new Rectangle(10, 75, 103, 22));
   jrbDnaRna.setText("DNA:RNA");
   jrbDnaRna.setBounds(new Rectangle(10, 92, 103, 22));
   jrbPos3Pref.setBorder(border10);
   jrbPos3Pref.setOpaque(false);
   jrbPos3Pref.setText("3\' Preference");
   jrbPos3Pref.setBounds(new Rectangle(11, 60, 384, 22));
   jrbPosMid.setBorder(border10);
   jrbPosMid.setOpaque(false);
   jrbPosMid.setText("Mid preference");
   jrbPosMid.setBounds(new Rectangle(11, 75, 384, 22));
   jrbPosMid.addActionListener(new
       JQueryData_jrbMid_actionAdapter(this));
   jrbPos5Pref.setBorder(border10);
   jrbPos5Pref.setOpaque(false);
   jrbPos5Pref.setText("5\' Preference");
   jrbPos5Pref.setBounds(new Rectangle(11, 44, 384, 22));
   // Tabs are added in the order General, Tm, Cross-hybridization, Position; focusTabSheet
   // searches these same four sheets.
   jtabQuery.add(jpGeneral,  "General");
   jtabQuery.add(jpTm, "Tm");
   jpTm.add(jPanel3, java.awt.BorderLayout.CENTER);
   jPanel3.add(jchkAutoTm, null);
   jPanel3.add(jtxtPrefTm, null);
   jPanel3.add(jLabel213, null);
   jPanel3.add(jLabel4, null);
   jPanel3.add(jrbDnaDna, null);
   jPanel3.add(jrbDnaRna, null);
   jtabQuery.add(jpSimilarity, "Cross-hybridization");
   jPanel6.add(jLabel22, null);
   jPanel6.add(jLabel23, null);
   jPanel6.add(jLabel24, null);
   jPanel6.add(jLabel25, null);
   jPanel6.add(jtxtHomMinPerc, null);
   jPanel6.add(jtxtHomMinLen, null);
   jPanel6.add(jtxtHomMaxPerc, null);
   jPanel6.add(jtxtHomMaxLenCutoff, null);
   jpSimilarity.add(jPanel6, java.awt.BorderLayout.CENTER);
   jtabQuery.add(jpPosPref, "Position");
   jpPosPref.add(jPanel10, java.awt.BorderLayout.CENTER);
   jPanel10.add(jrbPosPolyT, null);
   jPanel10.add(jrbPosRand, null);
   this.add(jtabQuery, java.awt.BorderLayout.CENTER);
   jpGeneral.add(jPanel2, java.awt.BorderLayout.NORTH);
   jPanel2.add(jchkFloatingOligoLen, null);
   jPanel2.add(jLabel215, null);
   jPanel2.add(jLabel216, null);
   jPanel2.add(jtxtOligoLenAim, null);
   jPanel2.add(jLabel21, null);
   jPanel2.add(jtxtOligoLenMax, null);
   jPanel2.add(jtxtOligoLenMin, null);
   jpGeneral.add(jPanel4, java.awt.BorderLayout.CENTER);
   jPanel4.add(jPanel1, java.awt.BorderLayout.NORTH);
   jPanel1.add(jLabel2, null);
   jPanel1.add(jlbStatus, null);
   jPanel4.add(jScrollPane1, java.awt.BorderLayout.CENTER);
   jPanel4.add(jPanel15, java.awt.BorderLayout.WEST);
   jPanel15.add(jLabel3, null);
    // The text area goes into the scroll pane's viewport, so long comments or error messages
    // scroll rather than grow the panel.
    jScrollPane1.getViewport().add(jtxtComments, null);
    butGrpTM.add(jrbDnaDna);
    butGrpTM.add(jrbDnaRna);
    // The poly-T and random buttons join butGrpPos here and the three preference buttons join
    // below, so all five share one group.
    butGrpPos.add(jrbPosPolyT); butGrpPos.add(jrbPosRand);
    jPanel10.add(jrbPos5Pref, null);
    jPanel10.add(jrbPos3Pref, null);
    jPanel10.add(jrbPosMid, null);
    butGrpPos.add(jrbPos5Pref); butGrpPos.add(jrbPos3Pref);
    butGrpPos.add(jrbPosMid);
    }




    /**
     * Sets query limits for checking the user's inputs.
     */
    protected void setLimits() {
        // This bound is the largest int value, so the length verifiers' upper limit reaches as far
        // as the Integer.parseInt calls in buildQuery can go.
        int MAX_MEGABASES = 0x7fffffff;


        jtxtOligoLenAim.setInputVerifier(new IntegerInputVerifier(1, MAX_MEGABASES));
        jtxtOligoLenMin.setInputVerifier(new IntegerInputVerifier(1, MAX_MEGABASES));
        jtxtOligoLenMax.setInputVerifier(new IntegerInputVerifier(1, MAX_MEGABASES));
        // Tm uses a double verifier because buildQuery parses it with Double.parseDouble, so a
        // value such as 72.5 passes.
        jtxtPrefTm.setInputVerifier(new DoubleInputVerifier(1.0, 9999.0));

        // Similarity percentages are bounded 1 to 100 here, replacing the 0 to 100 bounds set in
        // jbInit.
        jtxtHomMinPerc.setInputVerifier(new IntegerInputVerifier(1, 100));
        jtxtHomMinLen.setInputVerifier(new IntegerInputVerifier(1, MAX_MEGABASES));
        jtxtHomMaxPerc.setInputVerifier(new IntegerInputVerifier(1, 100));
        jtxtHomMaxLenCutoff.setInputVerifier(new IntegerInputVerifier(1, 100));
    }

    /**
     * Set the current query runner.
     */
    public void setQueryRunner(QueryRunner runner) {
        // setQuery runs first because it unregisters and clears any previous runner. Assigning
        // curQueryRunner afterwards keeps the new runner from being cleared by that step.
        setQuery(runner.getQuery());
        // From now on each change the runner reports calls stateChanged, which refreshes the
        // status and comments.
        runner.addChangeListener(this);
        curQueryRunner = runner;
    }


    /**
     * Sets the current query
     */
    public void setQuery(OwzQuery query) {
        // Passing the query already shown does nothing, so the controls keep any edits not yet
        // stored by buildQuery.
        if (query != curQuery) {
            if (curQueryRunner != null) {
                curQueryRunner.removeChangeListener(this);
                curQueryRunner = null;
            }
            showQuery(query);
            curQuery = query;
        }
    }

    /**
     * The state of a query runner has changed.
     */
    public void stateChanged(ChangeEvent event) {
        // Only the status label and comments are refreshed; the parameter controls keep what the
        // user has typed.
        setQueryInfo(curQuery);
    }

    /**
     * Sets query info on the info panel.
     */
   protected void setQueryInfo(OwzQuery query) {
        // The status text is set before the try block, so a failure while editing the comments
        // document still leaves the new status showing.
        jlbStatus.setText(query.statusStr());
        try {
            // The old text is removed in full before the new message is inserted at offset 0, so
            // the area holds only the latest message.
            int length = jtxtComments.getDocument().getLength();
            jtxtComments.getDocument().remove(0, length);
            // status 6 shows the error message instead of the comments
            String msg = (query.status == 6) ? query.errMsg : query.comments;
            jtxtComments.getDocument().insertString(0, msg, null);
        } catch (Exception ignore_exc) {
            ;   // Do nothing on error
        }
    }

    /**
     * Enables or disables all controls.
     */
    public void setEnableAll(boolean yesno) {
        // Switches every parameter control to the same state. showQuery calls this to lock the
        // form for queries whose status is not 1, and to unlock it otherwise.
        jtxtOligoLenAim.setEnabled(yesno);
        jtxtOligoLenMin.setEnabled(yesno);
        jtxtOligoLenMax.setEnabled(yesno);
        jchkFloatingOligoLen.setEnabled(yesno);
        jtxtOligoLenMin.setEnabled(yesno);
        jtxtOligoLenMax.setEnabled(yesno);

        jtxtPrefTm.setEnabled(yesno);
        jchkAutoTm.setEnabled(yesno);
        jtxtPrefTm.setEnabled(yesno);
        jrbDnaDna.setEnabled(yesno); jrbDnaRna.setEnabled(yesno);

        jtxtHomMinLen.setEnabled(yesno);
        jtxtHomMinPerc.setEnabled(yesno);
        jtxtHomMaxPerc.setEnabled(yesno);
        jtxtHomMaxLenCutoff.setEnabled(yesno);

        jrbPosPolyT.setEnabled(yesno);
        jrbPosRand.setEnabled(yesno);
        jrbPos5Pref.setEnabled(yesno);
        jrbPos3Pref.setEnabled(yesno);
        jrbPosMid.setEnabled(yesno);
    }

    /**
     * Shows OWZQuery info on the controls.
     */
    public void showQuery(OwzQuery query) {
        // controls stay editable only for status 1
        boolean complete = (query.status != 1);
        // Enabling everything first lets the per-field rules below decide the final state of those
        // fields: the length range follows pAutoOligoLen and the preferred Tm follows pAutoTm.
        if (!complete) {
            setEnableAll(true);
        }

        jtxtOligoLenAim.setText("" + query.pOligoLenAim);
        jtxtOligoLenMin.setText("" + query.pOligoLenMin);
        jtxtOligoLenMax.setText("" + query.pOligoLenMax);
        jchkFloatingOligoLen.setSelected(query.pAutoOligoLen);
        // Min and max lengths are editable only while length optimisation is on, mirroring
        // jchkFloatingOligoLen_actionPerformed.
        jtxtOligoLenMin.setEnabled(query.pAutoOligoLen);
        jtxtOligoLenMax.setEnabled(query.pAutoOligoLen);
        setQueryInfo(query);
        jtxtPrefTm.setText("" + query.pTm);
        jchkAutoTm.setSelected(query.pAutoTm);
        // Preferred Tm is editable only when automatic Tm is off, mirroring
        // jchkAutoTm_actionPerformed.
        jtxtPrefTm.setEnabled(!query.pAutoTm);
        jrbDnaDna.setSelected(!query.pDnaRna); jrbDnaRna.setSelected(query.pDnaRna);

        jtxtHomMinLen.setText("" + query.pHomMinLen);
        jtxtHomMinPerc.setText("" + query.pHomMinPerc);
        jtxtHomMaxPerc.setText("" + query.pHomMaxPerc);
        jtxtHomMaxLenCutoff.setText("" + query.pHomMaxCutoff);

        // pPosPref codes 0 to 4 map to poly-T, random, 5', 3' and mid; buildQuery writes the same
        // codes back.
        jrbPosPolyT.setSelected(query.pPosPref == 0);
        jrbPosRand.setSelected(query.pPosPref == 1);
        jrbPos5Pref.setSelected(query.pPosPref == 2);
        jrbPos3Pref.setSelected(query.pPosPref == 3);
        jrbPosMid.setSelected(query.pPosPref == 4);

       // Runs last so it overrides the per-field enabling above. For example, a query with status
       // 2 and pAutoOligoLen true still ends with its min and max fields disabled.
       if (complete) {
            setEnableAll(false);
        }
    }

    /**
     * Makes the tab sheet containing the component visible in the tabbed pane.
     */
    void focusTabSheet(JComponent comp) {
        // isAncestorOf matches any nested descendant, so a text field inside a titled panel finds
        // its tab. A component in none of the four sheets leaves the selected tab unchanged.
        JPanel sheets[] = { jpGeneral, jpTm, jpSimilarity, jpPosPref };
        for (int i = 0; i < sheets.length; i++) {
            if (sheets[i].isAncestorOf(comp)) {
                jtabQuery.setSelectedComponent(sheets[i]);
                return;
            }
        }
    }

    /**
     * Returns true when the field's verifier rejects its text, after moving focus to the field,
     * selecting its text and bringing its tab forward so the user sees the bad value. A field with
     * no verifier is never reported as bad.
     */
    boolean isBad(JTextField field) {
        InputVerifier verifier = field.getInputVerifier();
        if (verifier != null) {
            boolean valid = verifier.verify(field);
            if (!valid) {
                field.requestFocus();
                field.selectAll();
                focusTabSheet(field);
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the query
     * @return null on userError.
     */
    public OwzQuery buildQuery() {
        // Values are written straight into curQuery as each field passes. So when a later field
        // fails and null is returned, the fields checked earlier have already been updated in the
        // query.
        if (curQuery == null) {
            return null;
        }

        if (isBad(jtxtOligoLenAim)) {
            return null;
        }
        // parseInt runs only after isBad has passed the field through its verifier.
        curQuery.pOligoLenAim = Integer.parseInt(jtxtOligoLenAim.getText());
        if (isBad(jtxtOligoLenMin)) {
            return null;
        }
        curQuery.pOligoLenMin = Integer.parseInt(jtxtOligoLenMin.getText());
        if (isBad(jtxtOligoLenMax)) {
            return null;
        }
        curQuery.pOligoLenMax = Integer.parseInt(jtxtOligoLenMax.getText());
        curQuery.pAutoOligoLen = jchkFloatingOligoLen.isSelected();
        // With length optimisation on, the aim must lie within min..max. For example, min 70, aim
        // 80, max 75 fails because 75 < 80, and focus goes to the aim field. With optimisation
        // off, min and max are stored without this check.
        if ( curQuery.pAutoOligoLen) {
            if (curQuery.pOligoLenMin > curQuery.pOligoLenAim ||
                curQuery.pOligoLenMax < curQuery.pOligoLenAim) {
                jtxtOligoLenAim.requestFocus();
                jtxtOligoLenAim.selectAll();
                focusTabSheet(jtxtOligoLenAim);
                return null;
            }
        }


        if (isBad(jtxtHomMinPerc)) {
            return null;
        }
        curQuery.pHomMinPerc = Integer.parseInt(jtxtHomMinPerc.getText());
        if (isBad(jtxtHomMinLen)) {
            return null;
        }
        curQuery.pHomMinLen = Integer.parseInt(jtxtHomMinLen.getText());
        if (isBad(jtxtHomMaxPerc)) {
            return null;
        }
        curQuery.pHomMaxPerc = Integer.parseInt(jtxtHomMaxPerc.getText());
        if (isBad(jtxtHomMaxLenCutoff)) {
            return null;
        }
        curQuery.pHomMaxCutoff = Integer.parseInt(jtxtHomMaxLenCutoff.getText());

        // Preferred Tm is checked and stored even when automatic Tm is selected.
        if (isBad(jtxtPrefTm)) {
            return null;
        }
        curQuery.pTm = Double.parseDouble(jtxtPrefTm.getText());
        curQuery.pAutoTm = jchkAutoTm.isSelected();
        curQuery.pDnaRna = jrbDnaRna.isSelected();

        // The button group allows at most one of these buttons to be selected, so at most one
        // assignment runs. If none is selected, pPosPref keeps its previous value.
        if (jrbPosPolyT.isSelected()) {
            curQuery.pPosPref = 0;
        }
        if (jrbPosRand.isSelected()) {
            curQuery.pPosPref = 1;
        }
        if (jrbPos5Pref.isSelected()) {
            curQuery.pPosPref = 2;
        }
        if (jrbPos3Pref.isSelected()) {
            curQuery.pPosPref = 3;
        }
        if (jrbPosMid.isSelected()) {
            curQuery.pPosPref = 4;
        }

        return curQuery;
    }


    /**
     * Handles user action on the optimize oligo length checkbox.
     * Enables the min/max oligo length inputs when it is selected.
     */
    void jchkFloatingOligoLen_actionPerformed(ActionEvent event) {
        // The length range fields follow the checkbox: checked enables min and max, unchecked
        // disables them.
        boolean enable = jchkFloatingOligoLen.isSelected();
        jtxtOligoLenMin.setEnabled(enable);
        jtxtOligoLenMax.setEnabled(enable);
    }

    /**
     * Handles user action when the "let oligoWiz find optimal Tm" is clicked.
     * Enables the preferred Tm input only when it is not selected.
     */
    void jchkAutoTm_actionPerformed(ActionEvent event) {
        // The preferred Tm field is enabled only while automatic Tm is unchecked.
        boolean enable = jchkAutoTm.isSelected();
        jtxtPrefTm.setEnabled(!enable);
    }

    void jrbPosRand_actionPerformed(ActionEvent event) {

    }

    void jrbPosMid_actionPerformed(ActionEvent event) {

    }

  }

/**
 * Forwards clicks on the length optimisation checkbox to the panel's handler. The panel is held by
 * reference, so the adapter acts on the panel that created it.
 */
class JQueryData_jchkFloatingOligoLen_actionAdapter implements java.awt.event.ActionListener {
  JQueryData adaptee;

  JQueryData_jchkFloatingOligoLen_actionAdapter(JQueryData adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jchkFloatingOligoLen_actionPerformed(e);
  }
}

/**
 * Forwards clicks on the automatic Tm checkbox to jchkAutoTm_actionPerformed on the held panel.
 */
class JQueryData_jchkAutoTm_actionAdapter implements java.awt.event.ActionListener {
  JQueryData adaptee;

  JQueryData_jchkAutoTm_actionAdapter(JQueryData adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jchkAutoTm_actionPerformed(e);
  }
}

/**
 * Forwards clicks on the random-primed radio button to jrbPosRand_actionPerformed on the held
 * panel.
 */
class JQueryData_jrbPosRand_actionAdapter implements java.awt.event.ActionListener {
  JQueryData adaptee;

  JQueryData_jrbPosRand_actionAdapter(JQueryData adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jrbPosRand_actionPerformed(e);
  }
}

/**
 * Forwards clicks on the mid-preference radio button to jrbPosMid_actionPerformed on the held
 * panel.
 */
class JQueryData_jrbMid_actionAdapter implements java.awt.event.ActionListener {
  JQueryData adaptee;

  JQueryData_jrbMid_actionAdapter(JQueryData adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jrbPosMid_actionPerformed(e);
  }
}
