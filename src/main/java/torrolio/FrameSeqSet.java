/*
 * Builds and drives the main window: a "Query" tab that edits, submits and lists queries, plus one
 * extra tab for each loaded data file or project. Queries live as rows of the table model oqdm,
 * each paired with a QueryRunner. curQuery and curQueryRunner mark the row being edited, and the
 * query panel is refilled through setCurQuery and showQueryData. Loading a file records an
 * OligoPage in one list and two maps, then starts a background import; change events from queries
 * and projects come back through stateChanged, which swaps the loading placeholder for the editor
 * once loading ends. connectToServer reads the server's species list into the species tree and the
 * predefined-parameter combo, and the constructor runs jbInit, then customInit, which creates the
 * first query and connects.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Listens for change events from queries and projects (stateChanged) so the query panel and the
 * data tabs follow their models; the clipboard callback is empty.
 */
public class FrameSeqSet
    extends JFrame implements ChangeListener, ClipboardOwner, Debug {

  /**
   * Ties one data tab to its project and query. seqEditPage starts as a JLoadingData placeholder
   * and is replaced by a JSeqEdit when loading finishes, so any map keyed by the component must be
   * rekeyed at that moment.
   */
  private class OligoPage {
    OwzProject project;
    OwzQuery query;
    JPanel seqEditPage; // JSeqEdit or JLoadingData
  }

  /**
   * One entry per open data tab, in opening order. doLoad adds and miClose removes entries in step
   * with the two maps below, and canClose walks this list.
   */
  ArrayList   oligoPages = new ArrayList();
  /**
   * Finds the page for a project's query when a project event arrives, and stops a double-click
   * from opening a second tab for a query that already has one.
   */
  HashMap oligoPagesByQuery = new HashMap(); // <OwzQuery, OligoPage>
  /**
   * Lets miClose map the selected tab component back to its page; stateChanged moves the entry
   * when the placeholder is swapped for the editor.
   */
  HashMap oligoPagesByComponent = new HashMap(); // <Component, OligoPage>

  HashMap mapPreDef = new HashMap();

  /**
   * Follows the selected tab: the project of a data tab, or null on the Query tab.
   */
  protected OwzProject curProject = null;
  /**
   * Starts as a fresh query so the first newQuery call in customInit has a server to clone.
   */
  protected OwzQuery curQuery = new OwzQuery();
  protected QueryRunner curQueryRunner = null;
  /**
   * Backs jtabQuery; each row holds a QueryRunner, reached by row index through getQueryRunner and
   * getQuery.
   */
  protected OwzQueryDataModel oqdm = new OwzQueryDataModel();

  /**
   * Size of the nodes array in connectToServer; a SECTION level of 40 or more goes past its end
   * and is handled by that method's catch.
   */
  final int MAXNODEDEPT = 40;

  /**
   * Root of the species tree; connectToServer empties it and re-adds the three branches below on
   * every successful connect.
   */
  DefaultMutableTreeNode topNodeRoot = new DefaultMutableTreeNode("Species databases");

  /**
   * These three branches show their leaf count in their label, e.g. "Taxonomy (12)".
   */
  DefaultMutableTreeNode topNodeTax = new CountingTreeNode("Taxonomy");
  DefaultMutableTreeNode topNodeCus = new CountingTreeNode("Custom");
  DefaultMutableTreeNode topNodeLex = new CountingTreeNode("Alphabetical");

  TitledBorder titledBorder1;
  TitledBorder titledBorder2;
  BorderLayout borderLayout1 = new BorderLayout();

  TitledBorder titledBorder3;

  JTabbedPane jtabGlobal = new JTabbedPane();

  JPanel jpQuery = new JPanel();
  BorderLayout borderLayout10 = new BorderLayout();
  JPanel jPanel16 = new JPanel();

  JMenuBar jmbarGlobal = new JMenuBar();
  JMenu jmnuFile = new JMenu();
  JMenu jmnuHelp = new JMenu();
  JMenuItem miAbout = new JMenuItem();
  JMenuItem miOpenFile = new JMenuItem();
  JMenuItem miExportOligos = new JMenuItem();
  JMenuItem miSaveProject = new JMenuItem();
  JMenuItem miSaveProjectAs = new JMenuItem();
  Border border1;
  TitledBorder titledBorder4;
  Border border2;
  Border border3;
  TitledBorder titledBorder5;
  Border border4;
  TitledBorder titledBorder6;
  Border border5;
  TitledBorder titledBorder7;
  Border border6;
  TitledBorder titledBorder8;
  Border border7;
  TitledBorder titledBorder9;
  Border border8;
  TitledBorder titledBorder10;
  BorderLayout borderLayout11 = new BorderLayout();
  Border border9;
  TitledBorder titledBorder11;
  ButtonGroup bgrpOligoType = new ButtonGroup();
  private Border border10;
  private Border border11;
  private Border border12;
  private TitledBorder titledBorder12;
  private Border border13;
  private Border border14;
  private JMenuItem miOpenProject = new JMenuItem();
  private JMenuItem miClose = new JMenuItem();
  private JMenu jmnuProject = new JMenu();
  private JMenuItem miProjectProp = new JMenuItem();
  private Border border15;
  private TitledBorder titledBorder13;
  private Border border16;
  private TitledBorder titledBorder14;
  private JPanel jPanel13 = new JPanel();
  private BorderLayout borderLayout17 = new BorderLayout();
  private JPanel jpnlParameters = new JPanel();
  private JPanel jPanel18 = new JPanel();
  private JPanel jPanel15 = new JPanel();
  private JPanel jpnlMain = new JPanel();
  private BorderLayout borderLayout18 = new BorderLayout();
  private BorderLayout borderLayout19 = new BorderLayout();
  private JPanel jPanel24 = new JPanel();
  /**
   * Built on oqdm, so its rows are exactly the queries added through newQuery.
   */
  private JTable jtabQuery = new JTable(oqdm);
  private JScrollPane jScrollPane3 = new JScrollPane();
  private BorderLayout borderLayout20 = new BorderLayout();
  /**
   * Shows a query's parameters with showQuery and turns the fields back into a query with
   * buildQuery.
   */
  private JQueryData jpQueryInfo = new JQueryData();
  private JPanel jPanel5 = new JPanel();
  private Border border17;
  private TitledBorder titledBorder15;
  private JLabel jLabel12 = new JLabel();
  private JButton jcmdFastaBrowse = new JButton();
  private JLabel jlbInputFasta = new JLabel();
  private JTextField jtxtOutFile = new JTextField();
  private JTextField jtxtFastaFile = new JTextField();
  private Border border18;
  private TitledBorder titledBorder16;
  private BorderLayout borderLayout21 = new BorderLayout();
  private JLabel jLabel15 = new JLabel();
  private JPanel jPanel14 = new JPanel();
  private JPanel jPanel25 = new JPanel();
  private JButton jbutNewQuery = new JButton();
  private JPanel jPanel26 = new JPanel();
  private JButton jcmdSubmit = new JButton();
  private BorderLayout borderLayout22 = new BorderLayout();
  private JPanel jcmdImport = new JPanel();
  private JLabel jLabel9 = new JLabel();
  private JTextField jtxtJobIdImport = new JTextField();
  private JButton jbutImport = new JButton();
  private JButton jcmdClone = new JButton();
  private JButton jcmdOwzBrowse = new JButton();
  private JMenuItem jMenuItem1 = new JMenuItem();
  private JMenu jmnuTools = new JMenu();
  private JMenuItem miOligoPlacement = new JMenuItem();
  private JMenuItem miColScheme = new JMenuItem();

  public void updateComp(Component c) {

  }

  /**
   * A close request only goes on when canClose agrees; otherwise the event is dropped and the
   * window stays open. An accepted close ends the whole process with System.exit(0), whatever the
   * default close operation is.
   */
  protected void processWindowEvent(WindowEvent e) {

    if (e.getID()  == WindowEvent.WINDOW_CLOSING) {
      if (! canClose())
        return;
      super.processWindowEvent(e);
      System.exit(0);
    }
    else {
      super.processWindowEvent(e);
    }
  }

  /**
   * Asks about each modified project in tab order and stops at the first refusal, so projects
   * after it are not asked. With no data tabs it returns true straight away.
   */
  private boolean canClose() {
    for (Iterator iter = oligoPages.iterator(); iter.hasNext();) {
      OligoPage page = (OligoPage) iter.next();
      if (page.project.isModified() && ! abandonProject(page.project))
        return false;
    }
    return true;
  }

  /**
   * Quit uses the same unsaved-changes check as closing the window.
   */
  void jMenuItem2_actionPerformed(ActionEvent e) {
    if (canClose())
      System.exit(0);
  }

  /**
   * An exception from either init step is only printed, so the frame can still appear with part of
   * its setup missing.
   */
  public FrameSeqSet() {
    try {
      jbInit();
      customInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Creates the borders, sets texts, mnemonics and accelerators, wires each widget to its handler,
   * then nests the panels. Fields declared further down, such as jcmdConnect or jtreeSpecies, are
   * already built here, because Java runs all field initializers before the constructor body.
   */
  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder("");
    titledBorder2 = new TitledBorder("");
    titledBorder3 = new TitledBorder("");
    border1 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder4 = new TitledBorder(border1,"Data");
    border2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Server options");
    border3 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder5 = new TitledBorder(border3,"Parameters");
    border4 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Homology");
    border5 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder7 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Repeats");
    border6 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder8 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"General");
    border7 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder9 = new TitledBorder(border7,"Delta G");
    border8 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder10 = new TitledBorder(border8,"3' preference");
    border9 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder11 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Query list");
    border10 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    border11 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(99, 99, 99),new Color(142, 142, 142)),BorderFactory.createEmptyBorder(5,5,5,5));
    border12 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(99, 99, 99),new Color(142, 142, 142)),BorderFactory.createEmptyBorder(5,5,5,5));
    titledBorder12 = new TitledBorder(BorderFactory.createLineBorder(Color.black,1),"");
    border13 = BorderFactory.createCompoundBorder(titledBorder12,BorderFactory.createEmptyBorder(5,0,0,0));
    border14 = BorderFactory.createEmptyBorder(5,0,0,0);
    border15 = BorderFactory.createEmptyBorder();
    titledBorder13 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Data");
    border16 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder14 = new TitledBorder(border16,"Score parameters / Info");
    border17 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder15 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Main");
    border18 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder16 = new TitledBorder(border18,"Control");
    border19 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder17 = new TitledBorder(border19,"Server options");
    titledBorder18 = new TitledBorder("");
    border20 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder19 = new TitledBorder(border20,"Server options");
    border21 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder20 = new TitledBorder(BorderFactory.createEmptyBorder(),"Pre-defined parameter sets:");
    this.setResizable(true);
    this.getContentPane().setLayout(borderLayout1);
    borderLayout1.setHgap(2);
    borderLayout1.setVgap(2);
    jtabGlobal.setPreferredSize(new Dimension(100, 100));
    // Every tab switch goes through jtabGlobal_stateChanged, which sets curProject and enables or
    // disables the project menu items.
    jtabGlobal.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        jtabGlobal_stateChanged(e);
      }
    });
    jpQuery.setLayout(borderLayout10);
    jPanel16.setLayout(borderLayout11);
    borderLayout10.setHgap(5);
    borderLayout10.setVgap(5);
    jmnuFile.setMnemonic('F');
    jmnuFile.setText("File");
    jmnuHelp.setMnemonic('H');
    jmnuHelp.setText("Help");
    miAbout.setMnemonic('A');
    miAbout.setText("About OligoWiz");
    miAbout.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        miAbout_actionPerformed(e);
      }
    });
    miOpenFile.setAlignmentY( (float) 0.5);
    miOpenFile.setMnemonic('O');
    miOpenFile.setText("Open OWZ data file ...");
    miOpenFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK, false));
    miOpenFile.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        miOpenFile_actionPerformed(e);
      }
    });
    miExportOligos.setMnemonic('E');
    miExportOligos.setText("Export oligos ...");
    miExportOligos.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK, false));
    miExportOligos.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        miExportOligos_actionPerformed(e);
      }
    });
    miSaveProject.setMnemonic('S');
    miSaveProject.setText("Save project");
    miSaveProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK, false));
    miSaveProject.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        miSaveProject_actionPerformed(e);
      }
    });
    miSaveProjectAs.setMnemonic('0');
    miSaveProjectAs.setText("Save project as ...");
    miSaveProjectAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK + ActionEvent.SHIFT_MASK, false));
    miSaveProjectAs.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        miSaveProjectAs_actionPerformed(e);
      }
    });
    miOpenProject.setMnemonic('0');
    miOpenProject.setText("Open project ...");
    miOpenProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK + ActionEvent.SHIFT_MASK, false));
    miOpenProject.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        miOpenProject_actionPerformed(e);
      }
    });
    miClose.setMnemonic('C');
    miClose.setText("Close");
    miClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK, false));
    miClose.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        miClose_actionPerformed(e);
      }
    });
    jmnuProject.setMnemonic('P');
    jmnuProject.setText("Project");
    // The handler is empty; switching the current query happens on mouse clicks in
    // jtabQuery_mouseClicked.
    jtabQuery.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        tabQuerySelectionChanged(e);
      }
    });
    miProjectProp.setMnemonic('O');
    miProjectProp.setText("Project properties ...");
    miProjectProp.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        miProjectProp_actionPerformed(e);
      }
    });
    jpnlParameters.setBorder(titledBorder14);
    jpnlParameters.setLayout(borderLayout17);
    jPanel18.setBorder(titledBorder5);
    jPanel18.setPreferredSize(new Dimension(579, 300));
    // gridLayout1 uses the default GridLayout, which puts all components in one row, so jpnlMain
    // and jpnlParameters sit side by side with equal widths.
    jPanel18.setLayout(gridLayout1);
    jPanel15.setBorder(titledBorder11);
    jPanel15.setPreferredSize(new Dimension(100, 150));
    jPanel15.setLayout(borderLayout19);
    jpnlMain.setPreferredSize(new Dimension(320, 150));
    jpnlMain.setLayout(borderLayout21);
    jPanel13.setLayout(borderLayout18);
    jPanel24.setBorder(BorderFactory.createEtchedBorder());
    jPanel24.setLayout(borderLayout20);
    borderLayout20.setHgap(5);
    borderLayout20.setVgap(5);
    jPanel5.setBorder(titledBorder15);
    jPanel5.setLayout(gridBagLayout1);
    jLabel12.setText("Output OWZ file:");
    jcmdFastaBrowse.setText("...");
    jcmdFastaBrowse.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jcmdFastaBrowse_actionPerformed(e);
      }
    });
    jlbInputFasta.setText("Input FASTA or TAB file:");
    jtxtOutFile.setBackground(Color.white);
    jLabel15.setMinimumSize(new Dimension(112, 14));
    jLabel15.setPreferredSize(new Dimension(80, 14));
    jLabel15.setText("Species databases:");
    jPanel14.setLayout(borderLayout22);
    jbutNewQuery.setMnemonic('N');
    jbutNewQuery.setText("New");
    jbutNewQuery.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbutNewQuery_actionPerformed(e);
      }
    });
    jcmdSubmit.setMnemonic('S');
    jcmdSubmit.setText("Submit");
    jcmdSubmit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jcmdSubmit_actionPerformed(e);
      }
    });
    jLabel9.setText(" JobID from email:");
    jtxtJobIdImport.setPreferredSize(new Dimension(100, 16));
    jbutImport.setMnemonic('I');
    jbutImport.setText("Import");
    jbutImport.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The Import button passes the job id text to newQuery(String).
        jButton1_actionPerformed(e);
      }
    });
    jPanel25.setPreferredSize(new Dimension(100, 33));
    // Single and double clicks on a row are handled here; see jtabQuery_mouseClicked.
    jtabQuery.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jtabQuery_mouseClicked(e);
      }
    });
    jcmdClone.setMnemonic('C');
    jcmdClone.setText("Clone");
    jcmdClone.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jcmdClone_actionPerformed(e);
      }
    });
    jcmdOwzBrowse.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jcmdOwzBrowse_actionPerformed(e);
      }
    });
    jcmdOwzBrowse.setText("...");
    jMenuItem1.setMnemonic('H');
    jMenuItem1.setText("Help");
    jMenuItem1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false));
    jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItem1_actionPerformed(e);
      }
    });
    jmnuTools.setMnemonic('O');
    jmnuTools.setText("Oligos");
    miOligoPlacement.setMnemonic('O');
    miOligoPlacement.setText("Place oligos ...");
    miOligoPlacement.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK, false));
    miOligoPlacement.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        miOligoPlacement_actionPerformed(e);
      }
    });
    miColScheme.setMnemonic('A');
    miColScheme.setText("Annotation Color Schemes ...");
    miColScheme.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        miColScheme_actionPerformed(e);
      }
    });
    jcmdConnect.setText("Connect");
    jcmdConnect.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The Connect button reloads the species list and parameter sets from the server.
        jButton4_actionPerformed(e);
      }
    });
    jLabel11.setText("Email address:");
    jlbServerStatus.setHorizontalAlignment(SwingConstants.LEADING);
    jlbServerStatus.setText("Status: not connected");
    jLabel3.setFont(new java.awt.Font("Dialog", 2, 12));
    jLabel3.setText("Optional: Recieve an email when the processing of a query is completed. ");
    jLabel13.setText("OligoWizServer URL:");
    jtxtOwzServer.setEditable(false);
    jPanel17.setBorder(titledBorder19);
    jPanel17.setPreferredSize(new Dimension(1, 100));
    jPanel17.setLayout(gridBagLayout2);
    jPanel1.setBorder(titledBorder20);
    jPanel1.setPreferredSize(new Dimension(1, 45));
    jPanel1.setLayout(gridBagLayout3);
    jbutLoadPreDef.setText("Load");
    jbutLoadPreDef.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbutLoadPreDef_actionPerformed(e);
      }
    });
    jMenuItem2.setMnemonic('Q');
    jMenuItem2.setText("Quit");
    jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItem2_actionPerformed(e);
      }
    });
    jbutServerWebPage.setText("Web ...");
    jbutServerWebPage.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbutServerWebPage_actionPerformed(e);
      }
    });
    jbutSpeciesHelp.setMargin(new Insets(2, 2, 2, 2));
    jbutSpeciesHelp.setText("?");
    jbutSpeciesHelp.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The "?" button opens the species web page, using the selected species as an anchor when
        // there is one.
        jButton2_actionPerformed(e);
      }
    });
    this.getContentPane().add(jtabGlobal, BorderLayout.CENTER);
    jtabGlobal.add(jpQuery, "Query");
    jpQuery.add(jPanel16, BorderLayout.CENTER);
    jPanel16.add(jPanel13, BorderLayout.CENTER);
    // jPanel5 grid rows: 0 input label, 1 FASTA field and its "..." button, 2 output label, 3 OWZ
    // field and its "...", 4 species label and "?", 5 the species tree, which alone has a vertical
    // weight and so takes the spare height.
    jPanel5.add(jlbInputFasta,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( -5, 5, 0, 8), 170, -1));
    jPanel5.add(jLabel12,     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 8), 210, -2));
    jPanel5.add(jtxtFastaFile,    new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 2), 306, 1));
    jPanel5.add(jcmdFastaBrowse,     new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), -21, -5));
    jPanel5.add(jtxtOutFile,    new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 2), 306, 1));
    jPanel5.add(jcmdOwzBrowse,     new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), -21, -5));
    jPanel5.add(jScrollPane1,     new GridBagConstraints(0, 5, 3, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 3, 5), 202, -214));
    jPanel5.add(jbutSpeciesHelp,      new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 0, 0, 5), 5, -5));
    jPanel5.add(jLabel15,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 5, 0, 96), 51, -2));
    jScrollPane1.getViewport().add(jtreeSpecies, null);
    jPanel18.add(jpnlMain, null);
    jpnlMain.add(jPanel5, BorderLayout.CENTER);
    jPanel18.add(jpnlParameters, null);
    jpnlParameters.add(jpQueryInfo, BorderLayout.CENTER);
    jpnlParameters.add(jPanel1, BorderLayout.NORTH);
    // The combo (column 0, horizontal weight 1.0) stretches, and the Load button keeps its size to
    // its right.
    jPanel1.add(jbutLoadPreDef,     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets( -3, 7, 0, 0), 17, -1));
    jPanel1.add(jcboPredefined,   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets( -3, 0, 0, 0), 220, 0));
    // The server row sits across the top of the Query tab, above the parameter panels and the
    // query list.
    jPanel16.add(jPanel17, BorderLayout.NORTH);
    jPanel17.add(jtxtOwzServer,     new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( -3, 0, 0, 0), 479, 1));
    jPanel17.add(jcmdConnect,    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( -3, 6, 0, 7), 0, -5));
    jPanel17.add(jLabel13,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( -3, 4, 0, 0), 16, 5));
    jPanel17.add(jbutServerWebPage,     new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 6, 0, 7), 9, -5));
    jPanel17.add(jtxtEmail,       new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 479, 1));
    jPanel17.add(jLabel11,      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 46, 5));
    jPanel17.add(jLabel3,      new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 82, 5));
    jPanel17.add(jlbServerStatus,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 359, 5));
    // The query list with its buttons goes at the bottom of jPanel13; the side-by-side parameter
    // panels fill its center.
    jPanel13.add(jPanel15, BorderLayout.SOUTH);
    jPanel15.add(jPanel24, BorderLayout.CENTER);
    jPanel24.add(jScrollPane3, BorderLayout.CENTER);
    jPanel24.add(jPanel14, BorderLayout.SOUTH);
    jPanel14.add(jPanel25, BorderLayout.CENTER);
    jPanel25.add(jcmdClone, null);
    jPanel25.add(jbutNewQuery, null);
    jPanel14.add(jPanel26, BorderLayout.WEST);
    jPanel26.add(jcmdSubmit, null);
    jPanel14.add(jcmdImport, BorderLayout.EAST);
    jcmdImport.add(jLabel9, null);
    jcmdImport.add(jtxtJobIdImport, null);
    jcmdImport.add(jbutImport, null);
    jScrollPane3.getViewport().add(jtabQuery);
    jPanel13.add(jPanel18, BorderLayout.CENTER);
    // Menus appear in the order File, Project, Oligos, Help.
    jmbarGlobal.add(jmnuFile);
    jmbarGlobal.add(jmnuProject);
    jmbarGlobal.add(jmnuTools);
    jmbarGlobal.add(jmnuHelp);
    jmnuHelp.add(jMenuItem1);
    jmnuHelp.add(miAbout);
    jmnuFile.add(miOpenProject);
    jmnuFile.add(miOpenFile);
    jmnuFile.addSeparator();
    jmnuFile.add(miClose);
    jmnuFile.addSeparator();
    jmnuFile.add(miSaveProject);
    jmnuFile.add(miSaveProjectAs);
    jmnuFile.addSeparator();
    jmnuFile.add(miColScheme);
    jmnuFile.addSeparator();
    jmnuFile.add(miExportOligos);
    jmnuFile.addSeparator();
    jmnuFile.add(jMenuItem2);
    jmnuProject.add(miProjectProp);
    jmnuTools.add(miOligoPlacement);
  }

  /**
   * Declared after jbInit but still initialized before it runs; see the note on jbInit.
   */
  JButton jcmdConnect = new JButton();
  JLabel jLabel11 = new JLabel();
  JLabel jlbServerStatus = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel13 = new JLabel();
  JTextField jtxtOwzServer = new JTextField();
  JTextField jtxtEmail = new JTextField();

  JPanel jPanel17 = new JPanel();
  Border border19;
  TitledBorder titledBorder17;
  TitledBorder titledBorder18;
  Border border20;
  TitledBorder titledBorder19;
  GridLayout gridLayout1 = new GridLayout();
  JPanel jPanel1 = new JPanel();
  /**
   * Filled by connectToServer with one OwzQuery per "#!predef" line of the server's list.
   */
  JComboBox jcboPredefined = new JComboBox();
  JButton jbutLoadPreDef = new JButton();
  Border border21;
  TitledBorder titledBorder20;
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JMenuItem jMenuItem2 = new JMenuItem();
  JButton jbutServerWebPage = new JButton();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JButton jbutSpeciesHelp = new JButton();
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * JTree(TreeNode) builds a DefaultTreeModel, which connectToServer relies on when it casts
   * getModel().
   */
  JTree jtreeSpecies = new JTree(topNodeRoot);
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * The order counts: the menu bar and cell renderers go in first, setMenuItems disables the
   * project items while the Query tab shows, newQuery adds the first row and makes it current, and
   * connectToServer then fills the species map of that query's server.
   */
  protected void customInit() {
    setJMenuBar(jmbarGlobal);

    // Cells whose column class is OwzQuery are drawn by StatusCellRenderer.
    jtabQuery.setDefaultRenderer(OwzQuery.class, new StatusCellRenderer());

    ButtonRenderer buttonRenderer = new ButtonRenderer();
    buttonRenderer.setText("www ...");
    // The button handler acts on the selected row; see jbutInspectWWW_actionPerformed.
    buttonRenderer.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jbutInspectWWW_actionPerformed(e);
      }
    });
    // ButtonEditor - special editor
    ButtonEditor buttonEditor = new ButtonEditor(buttonRenderer);
    // Use the web cell column.
    TableColumn tc = jtabQuery.getColumnModel().getColumn(OwzQueryDataModel.CWEB);
    // Editor and renderer share one button, so a click on the cell reaches the button's listener,
    // which acts on the selected row.
    tc.setCellEditor(buttonEditor);
    tc.setCellRenderer(buttonRenderer);

    setMenuItems();
    newQuery();
    connectToServer();
  }

  /**
   * Turns pasted text into a job id starting with "jobid=". Text containing "jobid=" is cut to
   * start there, e.g. "Your job: jobid=X,42" gives "jobid=X,42". Otherwise, text with a comma gets
   * "jobid=OligoWiz," followed by everything after its first comma. Any other text is only
   * trimmed.
   */
  void newQuery(String jobId) {
    int idx;

    jobId = jobId.trim();
    idx = jobId.indexOf("jobid=");
    if (idx > -1) {
      jobId = jobId.substring(idx);
    }
    else {
      idx = jobId.indexOf(",");
      if (idx > -1) {
        jobId = "jobid=OligoWiz," + jobId.substring(idx + 1);
      }
    }
    OwzQuery q = new OwzQuery();
    q.jobId = jobId;
    // Status 3 is outside the editable set in showQueryData, so an imported job opens with its
    // file fields and Submit locked.
    q.status = 3;
    newQuery(q);
  }

  void newQuery() {
    newQuery(new OwzQuery());
  }

  /**
   * The new query gets a clone of the current query's server, so the URL, email and species map of
   * the previous row carry over. Registering the frame as listener makes later changes to this
   * query redraw the panel while it is current.
   */
  void newQuery(OwzQuery q) {
    if (null != curQuery)
      q.server = (OwzServer) curQuery.server.clone();
    q.addChangeListener(this);
    QueryRunner qr = oqdm.addQuery(q);
    // Selecting the new row fires the selection listener, whose handler is empty, so the switch
    // happens only through setCurQuery below.
    jtabQuery.setRowSelectionInterval(oqdm.indexOf(qr), oqdm.indexOf(qr));
    setCurQuery(q, qr, true);
  }

  /**
   * Copies the email field into the query's server before the panel moves on to another query.
   */
  void buildServer(OwzQuery q) {
    q.server.email = jtxtEmail.getText();
  }

  /**
   * Returns at once when q equals the current query, so re-clicking the current row does not
   * refresh the panel.
   */
  void setCurQuery(OwzQuery q, QueryRunner qr, boolean saveCur) {
    if (q.equals(curQuery))
      return;
    // store current parameters into curQuery
    if (saveCur && null != curQuery) {
      buildServer(curQuery);
      curQuery = jpQueryInfo.buildQuery();
    }
    curQuery = q;
    // A runner is reused only if it belongs to q; a null or foreign runner is replaced by a new
    // one for q.
    if (null == qr)
      qr = new QueryRunner(q, this);
    if (qr.getQuery() != q)
      qr = new QueryRunner(q, this);
    curQueryRunner = qr;
    jpQueryInfo.setQueryRunner(qr);
    showQueryData(q);
  }

  void showQueryData(OwzQuery q) {
    jpQueryInfo.showQuery(q);

    // The input field shows the full path, the output field only the file name; a missing file
    // shows as an empty field.
    String fn = (q.fastaFile == null ? "" : q.fastaFile.getPath());
    jtxtFastaFile.setText(fn);

    fn = (q.owzFile == null ? "" : q.owzFile.getName());
    jtxtOutFile.setText(fn);

    jtxtOwzServer.setText(q.server.baseUrl);

    boolean editable = false;
    // Only status 0, 1 and 6 allow editing and submitting; every other status locks the submit
    // button, the file fields and their "..." buttons.
    switch (q.status) {
      case 0:
      case 1:
      case 6:
        editable = true;
        break;
        default:
    }
    jcmdSubmit.setEnabled(editable);
    jtxtEmail.setEnabled(editable);
    jtxtFastaFile.setEnabled(editable);
    jtxtOutFile.setEnabled(editable);
    jcmdFastaBrowse.setEnabled(editable);
    jcmdOwzBrowse.setEnabled(editable);
  }

  void jcmdOpenFile_actionPerformed(ActionEvent e) {
    loadFile(ToolBox.owallFileFilter);
  }

  protected void doLoadFile(File file) {
    doLoad(file, null);
  }

  /**
   * Without a query, a new status-4 row is added for the file; status 4 is the value a later
   * double-click on the row checks before reopening it.
   */
  protected void doLoad(File file, OwzQuery q) {
    String ext = ToolBox.getExtension(file);
    if (null == q) {
      q = new OwzQuery();
      q.status = 4;
      newQuery(q);
    }
    OligoPage op = new OligoPage();
    // An "owp" file is taken as the project file; any other extension becomes the query's OWZ data
    // file.
    if (! ext.equals("owp"))
      q.owzFile = file;
    op.project = new OwzProject(q);
    // Exceptions from setOwpFile are discarded here and the import below still starts.
    if (ext.equals("owp"))
      try {
        op.project.setOwpFile(file);
      }
      catch (Exception e2) {}
    op.seqEditPage = new JLoadingData(op.project);
    op.query = q;
    op.project.addChangeListener(this);
    // The page goes into the list and both maps before the import thread starts, because the
    // thread's project events reach stateChanged, which looks the page up by query.
    jtabGlobal.addTab(op.project.headLine(), op.seqEditPage);
    jtabGlobal.setSelectedComponent(op.seqEditPage);
    oligoPages.add(op);
    oligoPagesByQuery.put(op.query, op);
    oligoPagesByComponent.put(op.seqEditPage, op);
    // finally import file
    new ThreadedDataImport(new DataImportFile(), file, op.project).start();
  }

  /**
   * The global chooser is shared, and the three filters are added to it on each call before the
   * requested one is selected. A cancelled dialog leaves everything unchanged.
   */
  void loadFile(FileFilter filter) {
    JFileChooser fc = ToolBox.getGlobalFileChooser();
    fc.addChoosableFileFilter(ToolBox.owzFileFilter);
    fc.addChoosableFileFilter(ToolBox.owpFileFilter);
    fc.addChoosableFileFilter(ToolBox.owallFileFilter);
    fc.setFileFilter(filter);
    fc.setDialogTitle("Open OligoWiz data file or project");
    int res = fc.showOpenDialog(this);
    if (res != JFileChooser.APPROVE_OPTION)
      return;
    File file = fc.getSelectedFile();
    doLoadFile(file);
  }

  /**
   * Validates the panel's input for submitting. Bad parameters and a missing species give an error
   * dialog; a missing FASTA file returns null silently; a missing output file opens the output
   * chooser first and gives up if there is still none.
   */
  private OwzQuery buildQuery() {
    OwzQuery q;
    q = jpQueryInfo.buildQuery();
    if (null == q) {
      JOptionPane.showMessageDialog(this, "Invalid parameter(s)",
          "Error", JOptionPane.ERROR_MESSAGE);
      return null;
    }
    q.server.email = jtxtEmail.getText();

    if (null == q.fastaFile)
      return null;

    if (null == q.owzFile) {
      owzBrowse(q.fastaFile);
      if (null == q.owzFile)
        return null;
    }

    // try to match species by selected node
    Object species = null;
    // Only a leaf counts as a species. Leaves under Taxonomy and under Alphabetical carry the same
    // names, so either branch works; a section or letter node leaves species null and leads to the
    // error below.
    DefaultMutableTreeNode selNode  = (DefaultMutableTreeNode)
        jtreeSpecies.getLastSelectedPathComponent();
    // try to get species name from tree as byproduct
    if (selNode != null && selNode.isLeaf())
      species = selNode.getUserObject();
    // dbMap maps species name to species code; a name mapped to null is stored as an empty species
    // code.
    if (q.server.dbMap.containsKey(species)) {
      // found a name ...
      String code = (String) q.server.dbMap.get(species);
      q.species = (code == null ? "" : code);
      return q;
    }
    JOptionPane.showMessageDialog(this, "Invalid or no species selected",
        "Error", JOptionPane.ERROR_MESSAGE);
    return null;
  }

  /**
   * buildQuery serves only as a check here; its result is not kept.
   */
  void jcmdSubmit_actionPerformed(ActionEvent e) {
    // fetch and validate query-info
    if (null == buildQuery())
      return;
    // Status 2 is outside the editable set, so the change event below redraws the panel with
    // Submit and the file fields locked.
    curQueryRunner.requestStatusChange(2);
    curQuery.fireChangeEvent();
  }

  /**
   * Query events only matter for the current query, whose fields are redrawn. Project events
   * retitle and repaint the project's tab and, the first time loading has finished, put the editor
   * in place of the placeholder at the same tab index.
   */
  public void stateChanged(ChangeEvent evt) {
    int idx;

    Object obj = evt.getSource();
    // Events from queries other than the current one are ignored; the table redraws those rows
    // through its own model.
    if (obj instanceof OwzQuery && obj == curQuery) {
      showQueryData(curQuery);
    }
    else if (obj instanceof OwzProject) {
      OwzProject owz = ((OwzProject) obj);
      OwzQuery q = owz.getQuery();
      OligoPage op = (OligoPage) oligoPagesByQuery.get(q);
      // The tab index is looked up by component each time, so it stays right after other tabs have
      // been closed.
      idx = jtabGlobal.indexOfComponent(op.seqEditPage);
      jtabGlobal.setTitleAt(idx, op.project.headLine());
      op.seqEditPage.repaint();
      // The check on JLoadingData makes the swap happen once, even if further project events
      // report loading finished.
      if (owz.getLoadingStatus() == OwzProject.LOADINGFINISHED && op.seqEditPage instanceof JLoadingData) {
        JSeqEdit jse = new JSeqEdit(op.project);
        JPanel oldOne = op.seqEditPage;
        op.seqEditPage = jse;
        // The component map is rekeyed to the new editor so miClose still finds the page.
        oligoPagesByComponent.remove(oldOne);
        oligoPagesByComponent.put(jse, op);
        jtabGlobal.setComponentAt(idx, jse);
      }
    }
  }

  /**
   * Does nothing on the Query tab, where curProject is null.
   */
  void miExportOligos_actionPerformed(ActionEvent e) {
    if (null != curProject)
      FileOperations.exportOligos(curProject, this);
  }

  void miOpenFile_actionPerformed(ActionEvent e) {
    loadFile(ToolBox.owallFileFilter);
  }

  void miAbout_actionPerformed(ActionEvent e) {
    ToolBox.showDialog(new DlgAbout(), true);
  }

  /**
   * Loops until the project is saved or a file dialog is cancelled; each error message leads back
   * to the start, which then shows the file dialog. With no project file yet, the dialog is forced
   * and a unique "owp" name is proposed from the OWZ file.
   */
  void saveProject(OwzProject p, boolean queryFile) {
    JFileChooser fc = ToolBox.getGlobalFileChooser();
    fc.setCurrentDirectory(p.getWorkingDir());
    File owp = p.getOwpFile();

    // With no project file yet, the dialog is forced whatever the caller asked, and the proposed
    // name comes from the OWZ file with an "owp" extension.
    if (owp == null) {
      queryFile = true;
      owp = ToolBox.getUniqueFile(p.getOwzFile(), "owp");
    }
    // A plain Save of a project that already has a file starts with overwrite allowed and skips
    // the confirm prompt; Save As starts with it refused.
    boolean doOverwrite = ! queryFile;
    while (true) {
      if (queryFile) {
        fc.setDialogTitle("Save project");
        fc.addChoosableFileFilter(ToolBox.owpSaveFilter);
        if (owp != null)
          fc.setSelectedFile(owp);
        // The dialog opens in the OWZ file's directory, replacing the working directory set above.
        fc.setCurrentDirectory(p.getOwzFile().getParentFile());
        if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
          return;
        owp = fc.getSelectedFile();
        // A typed name without the extension gets it added, e.g. "run1" becomes "run1.owp".
        if (! (owp.getName().endsWith(".owp")))
          owp = new File(owp.getPath() + ".owp");
      }
      // The check compares against the OWZ file's directory; a mismatch reopens the dialog on the
      // next pass.
      if (! owp.getParentFile().equals(p.getOwzFile().getParentFile())) {
        JOptionPane.showMessageDialog(this,
            "The project file must be saved in the same\n" +
            "directory as the input FASTA file.",
            "Invalid filename", JOptionPane.ERROR_MESSAGE);
        queryFile = true;
        continue;
      }
      // prevent from overwriting existing projects ?
      if (owp.exists() && ! doOverwrite) {
        int res = JOptionPane.showConfirmDialog(this,
            "File :'" + owp + "' already exists. \n\n" +
            "Do you want to replace it?\n\n", "Confirm overwrite",
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE);
        doOverwrite = (res == JOptionPane.OK_OPTION);
        if (! doOverwrite)
          continue;
      }
      try {
        p.setOwpFile(owp);
      }
      catch (Exception e) {
        JOptionPane.showMessageDialog(this,
            "Failed to set project filename.\n\n" +
            "Please check if the specified directory/filename is valid.\n\n" +
            "Current project filenames: " + p,
            "Error", JOptionPane.ERROR_MESSAGE);
        queryFile = true;
        continue;
      }
      DataExport de = new DataExport();
      // The overwrite decision is passed on to the export.
      if (de.saveProject(p, doOverwrite)) {
        JOptionPane.showMessageDialog(this,
            "Project saved successfully.\n\n" +
            "Project filename: " + p.getOwpFile(),
            "Save completed", JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      JOptionPane.showMessageDialog(this,
          "Project save failed.\n\n" +
          "Please check directory and file permissions and try again.",
          "Error", JOptionPane.ERROR_MESSAGE);
      // After a failed save the next pass shows the file dialog again; only a cancel or a success
      // leaves the loop.
      queryFile = true;
    }
  }

  void miSaveProject_actionPerformed(ActionEvent e) {
    if (curProject != null)
      saveProject(curProject, false);
  }

  void miProjectProp_actionPerformed(ActionEvent e) {
    if (curProject != null) {
      DlgProject dlg = new DlgProject(curProject);
      dlg.pack();
      ToolBox.showDialog(dlg, false);
    }
  }

  void miSaveProjectAs_actionPerformed(ActionEvent e) {
    if (curProject != null)
      saveProject(curProject, true);
  }

  /**
   * Only OK counts as consent; Cancel or closing the dialog keeps the project.
   */
  boolean abandonProject(OwzProject p) {
    int res = JOptionPane.showConfirmDialog(this,
        "The project " + p.headLine() + " has unsaved changes.\n\n" +
        "Discard changes?", "Abandon current project?",
        JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.WARNING_MESSAGE);
    return (res == JOptionPane.OK_OPTION);
  }

  void miClose_actionPerformed(ActionEvent e) {
    if (curProject.isModified())
      if (! abandonProject(curProject))
        return;

    // Only a finished editor tab is closed; a tab still showing JLoadingData stays open. The page
    // is removed from the list and both maps so no stale entry stays behind.
    Component comp = jtabGlobal.getSelectedComponent();
    if (comp instanceof JSeqEdit) {
      OligoPage op = (OligoPage) oligoPagesByComponent.get(comp);
      if (op == null) {
        System.err.println("Unknown tab-page ??");
        return;
      }
      oligoPages.remove(op);
      oligoPagesByQuery.remove(op.query);
      oligoPagesByComponent.remove(op.seqEditPage);
      jtabGlobal.remove(comp);
    }
  }

  void miOpenProject_actionPerformed(ActionEvent e) {
    loadFile(ToolBox.owpFileFilter);
  }

  public void lostOwnership(Clipboard sysClip, Transferable contents) {}

  /**
   * Caches its leaf count, with -1 meaning not yet computed. Direct leaf children count one each
   * and nested CountingTreeNodes add their own counts; other non-leaf children add nothing.
   */
  class CountingTreeNode extends DefaultMutableTreeNode {
    int leafCount = -1;
    public CountingTreeNode(String txt) {
      super(txt);
    }
    public int getLeafCount() {
      if (leafCount == -1) {
        int res = 0;
        for (Iterator iter = children.iterator(); iter.hasNext();) {
          MutableTreeNode  element = (MutableTreeNode ) iter.next();
          if (element.isLeaf())
            res ++;
          else if (element instanceof CountingTreeNode)
            res += ((CountingTreeNode) element).getLeafCount();
        }
        leafCount = res;
      }
      return leafCount;
    }
    public void add(MutableTreeNode newChild) {
      super.add(newChild);
      // invalidate the cached count
      leafCount = -1;
    }
    /**
     * Branches show their count, e.g. "Mammals (3)"; leaves, including a counting node with no
     * children, show only their name.
     */
    public String toString() {
      String nod = super.toString();
      if (isLeaf())
        return nod;
      return nod + " (" + getLeafCount() + ")";
    }
  }

  void connectToServer() {
    String msg = "Status: ";

    QueryHandler qh = new QueryHandler();
    // Uses the current query's server, so the species map and parameter sets are stored on that
    // server object.
    OwzServer server = (curQuery != null ? curQuery.server : new OwzServer());
    // On a failed connect only the status label changes; the tree and combo keep their old
    // contents.
    if (qh.connectToServer(server)) {
      jcboPredefined.removeAllItems();
      topNodeRoot.removeAllChildren();
      topNodeTax.removeAllChildren();
      topNodeCus.removeAllChildren();
      topNodeLex.removeAllChildren();
      topNodeRoot.add(topNodeTax);
      topNodeRoot.add(topNodeCus);
      topNodeRoot.add(topNodeLex);
      // parse db file into hashmap
      server.dbMap.clear();
      server.dbNames.clear();
      // nodes[k] holds the newest section at level k, and nodes[0] is Taxonomy. For example
      // "SECTION 1 Mammals" adds Mammals under Taxonomy and sets nodes[1]; "SECTION 2 Primates"
      // then goes under Mammals.
      DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[MAXNODEDEPT];
      nodes[0] = topNodeTax;
      DefaultMutableTreeNode cur = topNodeTax;
      // Collects every species name for the Alphabetical branch built after the loop.
      ArrayList leafs = new ArrayList();
      for (Iterator iter = server.dbFile.iterator(); iter.hasNext();) {
      String line = ((String) iter.next()).trim();
        String[] ss;
        if (0 == line.length())
          continue;
        // Lines starting with "#" are skipped, except "#!predef" lines, which each add a parameter
        // set.
        if (line.startsWith("#")) {
          // look for predefined parameter sets
          if (line.startsWith("#!predef")) {
            // ss[1] is the set's name, and ss[2] a comma list read in this order: aim, min and max
            // oligo length, homology min length, min percent, max percent, max cutoff, a "TRUE"
            // DNA/RNA flag, and position preference.
            ss = ToolBox.explode(line, "\t", 3);
            OwzQuery qu = new OwzQuery();
            qu.predefName = ss[1];
            String[] ar = ToolBox.explode(ss[2], ",", 1);
            try {
              qu.pOligoLenAim = Integer.parseInt(ar[0]);
              qu.pOligoLenMin = Integer.parseInt(ar[1]);
              qu.pOligoLenMax = Integer.parseInt(ar[2]);
              // Equal lengths such as "20,20,20" turn off automatic oligo length.
              if (qu.pOligoLenAim == qu.pOligoLenMin && qu.pOligoLenMin == qu.pOligoLenMax)
                qu.pAutoOligoLen = false;
              qu.pHomMinLen = Integer.parseInt(ar[3]);
              qu.pHomMinPerc = Integer.parseInt(ar[4]);
              qu.pHomMaxPerc = Integer.parseInt(ar[5]);
              qu.pHomMaxCutoff = Integer.parseInt(ar[6]);
              qu.pDnaRna = "TRUE".equals(ar[7]);
              qu.pPosPref = Integer.parseInt(ar[8]);
            }
            catch (Exception e) {
            }
            jcboPredefined.addItem(qu);
          }
          continue;
        }
        else if (line.startsWith("SECTION")) {
          try {
            // Format is "SECTION <level> <name>" split on single spaces, so only the first word of
            // a name is kept.
            String[] secName = line.split(" ");
            int lvl = Integer.parseInt(secName[1]);
            String name = secName[2];
            DefaultMutableTreeNode newNode;
            // A section named "Custom" reuses the fixed Custom branch instead of creating a node,
            // and is not attached under the section above it.
            if ("Custom".equals(name))
              newNode = topNodeCus;
            else {
              newNode = new CountingTreeNode(name);
              nodes[lvl - 1].add(newNode);
            }
            // Species lines that follow go under this section until the next SECTION line.
            nodes[lvl] = newNode;
            cur = newNode;
            // create new top level
            continue;
          }
          catch (Exception e) {
            // NumberFormatException, ArrayIndexOutOfBoundsException ++
            System.err.println("Warning: error in the following line of db-2.0.txt\n" + line + "\n" + e);
          }
        }
        // A species line is "<code><tab><name>", e.g. "C1\tSpecies A" maps "Species A" to "C1" and
        // adds a leaf under the current section. A repeated name keeps the last code in the map
        // but appears twice in the tree.
        ss = ToolBox.explode(line, "\t", 2);

        server.dbMap.put(ss[1], ss[0]);
        leafs.add(ss[1]);
        cur.add(new DefaultMutableTreeNode(ss[1]));
      }
      // create letter-sorted array
      String[] sleafs = new String[leafs.size()];
      for (int i = 0; i < leafs.size(); i++) {
        sleafs[i] = (String) leafs.get(i);
      }
      // Sorted by String's natural order, so upper-case names come before lower-case ones.
      Arrays.sort(sleafs);

      DefaultMutableTreeNode letter = null;
      // Starting from char 0 makes the first name open a group; each change of first character
      // opens a new letter node, e.g. "Aa", "Ab", "Ba" give nodes "A" (2) and "B" (1).
      char curLetter = 0;
      for (int i = 0; i < sleafs.length; i ++) {
        String spName = sleafs[i];
        if (spName.charAt(0) != curLetter) {
          letter = new CountingTreeNode(spName.substring(0, 1));
          topNodeLex.add(letter);
          curLetter = spName.charAt(0);
        }
        letter.add(new DefaultMutableTreeNode(spName));
      }
      jlbServerStatus.setText(msg + "connected");
      jtreeSpecies.setShowsRootHandles(false);
      // nodes[1] holds the last level-1 section read, or null when the list had none.
      DefaultMutableTreeNode lastSection = nodes[1];
      if (null != lastSection)
        jtreeSpecies.scrollPathToVisible(new TreePath(lastSection.getPath()));
      ((DefaultTreeModel) jtreeSpecies.getModel()).nodeStructureChanged(topNodeRoot);
      jtreeSpecies.expandPath(new TreePath(topNodeLex.getPath()));
    }
    else {
      jlbServerStatus.setText(msg + "not connected");
    }
  }

  void jButton4_actionPerformed(ActionEvent e) {
    connectToServer();
  }

  void jcmdFastaBrowse_actionPerformed(ActionEvent e) {
    File selectedFile = ToolBox.selectFile(new SimpleFileFilter[] {ToolBox.
        inputFileFilter}, ToolBox.inputFileFilter, this,
        "Select input FASTA or TAB file");
    if (null == selectedFile)
      return;
    owzBrowse(selectedFile);
  }

  /**
   * ToolBox.owzBrowse works on curQuery; its fastaFile is then read without a null check, so this
   * depends on that call having set it.
   */
  void owzBrowse(File f) {
    ToolBox.owzBrowse(f, curQuery, this, true);
    jtxtFastaFile.setText(curQuery.fastaFile.getPath());
    File fOwz = curQuery.owzFile;
    jtxtOutFile.setText(fOwz == null ? "" : fOwz.getName());
  }

  /**
   * Project items are enabled only while a data tab is selected; the color scheme item is not
   * touched.
   */
  void setMenuItems() {
    boolean isNotQuery = true;
    if (jtabGlobal.getSelectedComponent() == jpQuery)
      isNotQuery = false;
    miSaveProject.setEnabled(isNotQuery);
    miSaveProjectAs.setEnabled(isNotQuery);
    miClose.setEnabled(isNotQuery);
    miExportOligos.setEnabled(isNotQuery);
    miProjectProp.setEnabled(isNotQuery);
    miOligoPlacement.setEnabled(isNotQuery);
  }

  /**
   * A data tab, loading (JLoadingData) or loaded (JSeqEdit), makes its project current. On the
   * Query tab curProject is null, and the project menu handlers that check it do nothing.
   */
  void jtabGlobal_stateChanged(ChangeEvent e) {
    Component comp = jtabGlobal.getSelectedComponent();
    if (comp instanceof JLoadingData)
      curProject = ((JLoadingData) comp).getProject();
    else if (comp instanceof JSeqEdit)
      curProject = ((JSeqEdit) comp).getProject();
    else
      curProject = null;
    setMenuItems();
  }

  void tabQuerySelectionChanged(ListSelectionEvent e) {
  }

  void jtabQuery_mouseClicked(MouseEvent e) {
    int row = jtabQuery.getSelectedRow();

    // One click makes the row current. A double click on a status-4 row with no open tab reloads
    // its OWZ file into a new tab, so a closed data tab can be reopened; other click counts do
    // nothing.
    switch (e.getClickCount()) {
      case 1:
        if (row < 0)
          return;
        QueryRunner qr = oqdm.getQueryRunner(row);
        setCurQuery(qr.getQuery(), qr, true);
        break;
      case 2:
        if (row < 0)
          return;
        OwzQuery q = oqdm.getQuery(row);
        if (q.status == 4 &&
            ! oligoPagesByQuery.containsKey(q))
          doLoad(q.owzFile, q);
        break;
    }
  }

  void jbutNewQuery_actionPerformed(ActionEvent e) {
    newQuery();
  }

  void jButton1_actionPerformed(ActionEvent e) {
    newQuery(jtxtJobIdImport.getText());
  }

  /**
   * The clone gets an empty job id and status 1, so it can be edited and submitted again. newQuery
   * makes it current, so the owzBrowse call that follows picks a new output file for the clone,
   * not the original.
   */
  void jcmdClone_actionPerformed(ActionEvent e) {
    if (null != curQuery) {
      OwzQuery q = (OwzQuery) curQuery.clone();
      q.jobId = "";
      q.status = 1;
      newQuery(q);
      if (null != q.fastaFile)
        owzBrowse(q.fastaFile);
    }
  }

  void jcmdOwzBrowse_actionPerformed(ActionEvent e) {
    // Needs a FASTA path in the field; the text is taken as a path as typed.
    if ("".equals(jtxtFastaFile.getText()))
      return;
    owzBrowse(new File(jtxtFastaFile.getText()));
  }

  void jMenuItem1_actionPerformed(ActionEvent e) {
    ToolBox.showDialog(new DlgHelp(), true);
  }

  void miOligoPlacement_actionPerformed(ActionEvent e) {
    if (curProject != null) {
      DlgPlacement dlg = ToolBox.getGlobalPlacementDlg();
      dlg.setProject(curProject);
      ToolBox.showDialog(dlg, true);
    }
  }

  void miColScheme_actionPerformed(ActionEvent e) {
    DlgAnnCol dlg = ToolBox.getGlobalColSchemeDlg();
    // On the Query tab curProject is null and is passed on as it is.
    dlg.setProject(curProject);
    ToolBox.showDialog(dlg, false);
  }

  /**
   * Only the panel is refilled; the current query takes the values when the panel is next built
   * into a query.
   */
  void jbutLoadPreDef_actionPerformed(ActionEvent e) {
    OwzQuery qu = (OwzQuery) jcboPredefined.getSelectedItem();
    if (qu == null)
      return;

    jpQueryInfo.showQuery(qu);
  }

  void jbutServerWebPage_actionPerformed(ActionEvent e) {
    BareBonesBrowserLaunch.openURL(curQuery.server.webPageUrl);
  }

  /**
   * For example, a job id "jobid=X,42" opens the server's web face URL followed by "?jobid=X,42";
   * a row with no job id opens nothing.
   */
  void jbutInspectWWW_actionPerformed(ActionEvent e) {
    int row = jtabQuery.getSelectedRow();
    if (row < 0)
      return;
    OwzQuery qu = oqdm.getQuery(row);
    if (null == qu)
      return;
    if (! "".equals(qu.jobId))
      BareBonesBrowserLaunch.openURL(qu.server.webFace + "?" + qu.jobId);
  }

  void jButton2_actionPerformed(ActionEvent e) {
    String anchor = "";

    // try to match species by selected node
    Object species = null;

    DefaultMutableTreeNode selNode  = (DefaultMutableTreeNode)
        jtreeSpecies.getLastSelectedPathComponent();
    // try to get species name from tree as byproduct
    if (selNode != null && selNode.isLeaf())
      species = selNode.getUserObject();
    // A selected species leaf adds "#" and its code as an anchor; otherwise the page opens at the
    // top.
    if (curQuery.server.dbMap.containsKey(species)) {
      // found a name ...
      String code = (String) curQuery.server.dbMap.get(species);
      anchor = "#" + code;
    }

    // The page address comes from a new OwzServer, not from the current query's server.
    OwzServer server = new OwzServer();
    try {
      BareBonesBrowserLaunch.openURL(server.webDBPage + anchor);
    }
    catch (Exception e2) {
      JOptionPane.showMessageDialog(this, "Failed to open external browser",
                                    "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * DefaultCellEditor has no JButton constructor, so it is built around a throwaway JCheckBox and
   * editorComponent is then set to the button, which makes clicks on an edited cell reach the
   * button's listeners.
   */
  class ButtonEditor extends DefaultCellEditor {
    public ButtonEditor(JButton button) {
      super(new JCheckBox());
      editorComponent = button;
    }
  }

  /**
   * Returns the same button for every cell, whatever the value or row, so each row of the column
   * shows the same "www ..." button.
   */
  public class ButtonRenderer extends JButton implements TableCellRenderer {

    final JLabel lbBlank;

    public ButtonRenderer() {
      super();
      lbBlank = new JLabel("");
      setOpaque(true);
      lbBlank.setOpaque(false);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      return this;
    }
  }

}
