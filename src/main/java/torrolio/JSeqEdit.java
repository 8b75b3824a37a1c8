/*
 * Swing panel that shows a project's sequence sets in one table and the oligos of the selected set
 * in a second table, with toolbar buttons to add, remove, place, locally optimize and export
 * oligos. The project constructor fetches the project's SeqSetCollection, subscribes this panel to
 * its change events, builds the layout in jbInit and then wires sorted table models in customInit.
 * Picking a row in the entries table marks that set as selected in the collection; when the
 * collection reports a change, stateChanged reads its selection and setSeqSet moves this panel's
 * listener to the new set and passes it to the score bar and annotation bar. Oligo selections are
 * written to the current set as its active oligo, and changes reported by that set select the
 * active oligo's row again.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * The JSeqEdit panel shows the entries of a project and their oligos.
 * JSeqEdit is using the "globalSeqSetList" as data
 * model and it will register all data model listeners
 * and populate the tables etc.
 */


public class JSeqEdit extends JPanel implements ChangeListener, Debug {
    public final static double MAXWEIGHT = 5;
    protected boolean lockedForLoading = false;

    protected SeqSet curSeqSet = null;
    protected OwzProject curProject = null;
    protected QueryRunner curQueryRunner = null;
    /**
     * Shared data model of the whole project; the entries table, the oligo table and the score bar
     * are all built on it in customInit, and stateChanged treats events from it as a change of
     * selection.
     */
    protected SeqSetCollection globalSeqSetList = null;

    /**
     * This panel registers on this importer in customInit, but stateChanged returns at once for
     * any event whose source is a DataImportFile.
     */
    protected DataImportFile dataimp = new DataImportFile();

    /**
     * Sorters wrap the oligo and entry models so the tables can be shown sorted; they stay null
     * until customInit runs, so the row conversions that use them rely on the project constructor
     * having been used.
     */
    protected TableSorter tsOligo = null;
    protected TableSorter tsSeq = null;

    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    BorderLayout borderLayout1 = new BorderLayout();
    TitledBorder titledBorder3;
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
    Border border9;
    TitledBorder titledBorder11;

    ButtonGroup bgrpOligoType = new ButtonGroup();


    private Border border10;
    private Border border11;
    private Border border12;
    private TitledBorder titledBorder12;
    private Border border13;
    private Border border14;
    private Border border15;
    private TitledBorder titledBorder13;

    private Border border16;
    private TitledBorder titledBorder14;
    private Border border17;
    private TitledBorder titledBorder15;
    private Border border18;
    private TitledBorder titledBorder16;
    private JTable jtabSelOligos = new JTable();
    private BorderLayout borderLayout13 = new BorderLayout();
    private JTable jtabSequences = new JTable();
    private JPanel jpViewEdit = new JPanel();
    private JPanel jPanel21 = new JPanel();
    private JPanel jPanel20 = new JPanel();
    private JPanel jPanel3 = new JPanel();
    /**
     * Annotation bar for the current set; it receives the project at the end of the project
     * constructor and the set in setSeqSet, and the score bar is linked to it in customInit.
     */
    private JBoxSeqSelect jpAnnBar = new JBoxSeqSelect();
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout5 = new BorderLayout();
    private BorderLayout borderLayout4 = new BorderLayout();
    private BorderLayout borderLayout3 = new BorderLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    Border border19;
    TitledBorder titledBorder17;
    Border border20;
    TitledBorder titledBorder18;
    JPanel jPanel4 = new JPanel();
    BorderLayout borderLayout6 = new BorderLayout();
    /**
     * Score panel that receives the collection, the annotation bar and each newly selected set.
     */
    JScoreBar jpScoreBar = new JScoreBar();
    TitledBorder titledBorder19;
    Border border21;
    TitledBorder titledBorder20;
    Border border22;
    TitledBorder titledBorder21;
    Border border23;
    TitledBorder titledBorder22;
    Border border24;
    TitledBorder titledBorder23;
    Border border25;
    TitledBorder titledBorder24;
    Border border26;
    GridLayout gridLayout1 = new GridLayout();
    Border border27;
    JPanel jPanel5 = new JPanel();
    JButton jbutLocOpt = new JButton();
    JToolBar jpanelToolBar = new JToolBar();
    JButton jbutLocOpt2 = new JButton();
    JButton cmdRemoveOligo = new JButton();
    JLabel jLabel1 = new JLabel();
    JButton jbutMultiple = new JButton();
    JButton jbutLocOpt1 = new JButton();
    JButton cmdAddOligo = new JButton();
    BorderLayout borderLayout7 = new BorderLayout();
    JToolBar jToolBar1 = new JToolBar();
    JButton jbutExportOligos = new JButton();
    JButton jButton1 = new JButton();

    /**
     * Builds only the layout: no project, collection or table models are attached, so the handlers
     * that check curSeqSet or curProject for null do nothing here. Any exception is printed and
     * swallowed.
     */
    public JSeqEdit() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps run in a fixed order: the collection must be known before customInit builds models on
     * it, and jbInit must have assembled the components before customInit attaches models to the
     * tables. An exception in any step is printed and swallowed, which leaves the panel only
     * partly set up.
     */
    public JSeqEdit(OwzProject proj) {
        try {
            curProject = proj;
            globalSeqSetList = curProject.getSeqSetCollection();
            globalSeqSetList.addChangeListener(this);

            jbInit();

            // custom initialization of gui elements
            customInit();
            jpAnnBar.setProject(curProject);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * component initialization
     * @throws Exception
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
        titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),
                                         "Homology");
        border5 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder7 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),
                                         "Repeats");
        border6 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder8 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),
                                         "General");
        border7 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder9 = new TitledBorder(border7,"Delta G");
        border8 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder10 = new TitledBorder(border8,"3' preference");
        border9 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder11 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),
                                          "Query list");
        border10 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        border11 =
                BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
                Color.white,Color.white,new Color(99, 99, 99),new Color(142, 142, 142)),
                           BorderFactory.createEmptyBorder(5,5,5,5));
        border12 =
                BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
                Color.white,Color.white,new Color(99, 99, 99),new Color(142, 142, 142)),
                           BorderFactory.createEmptyBorder(5,5,5,5));
        titledBorder12 = new TitledBorder(BorderFactory.createLineBorder(Color.black,1),"");
        border13 = BorderFactory.createCompoundBorder(titledBorder12,BorderFactory.createEmptyBorder(5,0,0,0));
        border14 = BorderFactory.createEmptyBorder(5,0,0,0);
        border15 = BorderFactory.createEmptyBorder();
        titledBorder13 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),
                                          "Data");
        border16 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder14 = new TitledBorder(border16,"Scores");
        border17 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder15 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),
                                          "Files");
        border18 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder16 = new TitledBorder(border18,"Control");
        border19 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder17 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),
                                          "Entries");
        border20 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder18 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),
                                          "Oligo(s) for the selected entry");
        titledBorder19 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),
                                          "Oligo placement");
        border21 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder20 = new TitledBorder(border21,"Scores");
        border22 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder21 = new TitledBorder(border22,"Tools");
        border23 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder22 = new TitledBorder(border23,"Scores");
        border24 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder23 = new TitledBorder(border24,"Oligo placement");
        border25 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder24 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),
                                          "Score management");
        border26 = BorderFactory.createEmptyBorder(5,5,5,5);
        border27 = BorderFactory.createEmptyBorder(0,5,0,5);
        // Outer layout holds only jpViewEdit in its center, framed by the five-pixel empty border
        // set further down.
        this.setLayout(borderLayout1);
        borderLayout1.setHgap(2);
        borderLayout1.setVgap(2);

        borderLayout13.setVgap(5);
        jtabSequences.setDoubleBuffered(true);
        jtabSequences.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        jpViewEdit.setLayout(borderLayout2);
        jpViewEdit.setPreferredSize(new Dimension(600, 600));
        jPanel21.setLayout(borderLayout13);
        // gridLayout1 is a default GridLayout, which lays its components out in one row of equal
        // cells, so the entries table and the oligo panel share the width evenly.
        jPanel20.setLayout(gridLayout1);
        jPanel20.setBorder(border14);
        jPanel3.setBorder(border10);
        jPanel3.setLayout(borderLayout5);
        jpAnnBar.setBackground(Color.orange);
        jpAnnBar.setBorder(BorderFactory.createLineBorder(Color.black));
        jpAnnBar.setPreferredSize(new Dimension(419, 30));
        jPanel2.setBorder(null);
        // A zero preferred size lets the border layout give this center panel whatever height
        // remains after the fixed-height top block of about 450 pixels.
        jPanel2.setPreferredSize(new Dimension(0, 0));
        jPanel2.setLayout(borderLayout3);
        jPanel1.setBorder(null);
        jPanel1.setPreferredSize(new Dimension(600, 450));
        jPanel1.setLayout(borderLayout4);
        borderLayout5.setHgap(5);
        borderLayout5.setVgap(5);
        borderLayout4.setHgap(2);
        borderLayout4.setVgap(2);
        borderLayout2.setHgap(2);
        borderLayout2.setVgap(2);
        jScrollPane2.setBorder(titledBorder18);
        jScrollPane2.setPreferredSize(new Dimension(150, 10));
        jScrollPane1.setViewportBorder(BorderFactory.createLineBorder(Color.black));
        jScrollPane1.setBorder(titledBorder17);
        jScrollPane1.setPreferredSize(new Dimension(0, 0));
        jPanel21.setPreferredSize(new Dimension(250, 53));
        jPanel4.setLayout(borderLayout6);
        jpScoreBar.setBorder(titledBorder24);
        jpScoreBar.setPreferredSize(new Dimension(152, 115));
        this.setBorder(border26);
        jbutLocOpt.setMaximumSize(new Dimension(35, 24));
        jbutLocOpt.setMinimumSize(new Dimension(25, 24));
        jbutLocOpt.setPreferredSize(new Dimension(25, 24));
        jbutLocOpt.setSelected(false);
        // Button labels give the span in base pairs; each handler passes the same number to
        // localOptimize, so the text and the handler must be changed together.
        jbutLocOpt.setText("10");
        jbutLocOpt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbutLocOpt_actionPerformed(e);
            }
        });
        jbutLocOpt.setMargin(new Insets(0, 0, 0, 0));
        jpanelToolBar.setBorder(null);
        jpanelToolBar.setPreferredSize(new Dimension(1, 32));
        jpanelToolBar.setMargin(new Insets(2, 2, 2, 2));
        jpanelToolBar.setFloatable(false);
        jbutLocOpt2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbutLocOpt2_actionPerformed(e);
            }
        });
        jbutLocOpt2.setText("50");
        jbutLocOpt2.setSelected(false);
        jbutLocOpt2.setPreferredSize(new Dimension(25, 24));
        jbutLocOpt2.setMinimumSize(new Dimension(25, 24));
        jbutLocOpt2.setMaximumSize(new Dimension(35, 24));
        jbutLocOpt2.setMargin(new Insets(0, 0, 0, 0));
        cmdRemoveOligo.setMaximumSize(new Dimension(70, 24));
        cmdRemoveOligo.setMinimumSize(new Dimension(70, 24));
        cmdRemoveOligo.setPreferredSize(new Dimension(70, 24));
        cmdRemoveOligo.setText("Remove");
        cmdRemoveOligo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cmdRemoveOligo_actionPerformed(e);
            }
        });
        jLabel1.setText("Local optimize: +/- (bp)");
        jbutMultiple.setMaximumSize(new Dimension(121, 24));
        jbutMultiple.setMinimumSize(new Dimension(121, 24));
        jbutMultiple.setPreferredSize(new Dimension(121, 24));
        jbutMultiple.setToolTipText("");
        jbutMultiple.setActionCommand("");
        jbutMultiple.setMargin(new Insets(2, 14, 2, 14));
        jbutMultiple.setText("Place oligos ...");
        jbutMultiple.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbutMultiple_actionPerformed(e);
            }
        });
        jbutLocOpt1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbutLocOpt1_actionPerformed(e);
            }
        });
        jbutLocOpt1.setText("25");
        jbutLocOpt1.setSelected(false);
        jbutLocOpt1.setPreferredSize(new Dimension(25, 24));
        jbutLocOpt1.setMinimumSize(new Dimension(25, 24));
        jbutLocOpt1.setMaximumSize(new Dimension(35, 24));
        jbutLocOpt1.setMargin(new Insets(0, 0, 0, 0));
        cmdAddOligo.setMaximumSize(new Dimension(70, 24));
        cmdAddOligo.setMinimumSize(new Dimension(70, 24));
        cmdAddOligo.setPreferredSize(new Dimension(70, 24));
        cmdAddOligo.setText("Add");
        cmdAddOligo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cmdAddOligo_actionPerformed(e);
            }
        });
        jPanel5.setLayout(borderLayout7);
        jbutExportOligos.setMaximumSize(new Dimension(110, 24));
        jbutExportOligos.setMinimumSize(new Dimension(110, 24));
        jbutExportOligos.setPreferredSize(new Dimension(110, 24));
        jbutExportOligos.setText("Export oligos ...");
        jbutExportOligos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbutExportOligos_actionPerformed(e);
            }
        });
        jToolBar1.setFloatable(false);
        jButton1.setMaximumSize(new Dimension(110, 24));
        jButton1.setMinimumSize(new Dimension(110, 24));
        jButton1.setPreferredSize(new Dimension(110, 24));
        jButton1.setText("Negative set ...");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        // Panel tree: jpViewEdit has the annotation bar, toolbars and score bar in its north block
        // and the two tables side by side in its center.
        this.add(jpViewEdit, BorderLayout.CENTER);
        jPanel2.add(jPanel20, BorderLayout.CENTER);
        jPanel20.add(jScrollPane1, null);
        jPanel20.add(jPanel21, null);
        jScrollPane1.getViewport().add(jtabSequences, null);
        jPanel21.add(jScrollPane2, BorderLayout.CENTER);
        jScrollPane2.getViewport().add(jtabSelOligos, null);
        jpViewEdit.add(jPanel1, BorderLayout.NORTH);
        jPanel1.add(jPanel3, BorderLayout.CENTER);
        jPanel3.add(jpAnnBar, BorderLayout.CENTER);
        jPanel3.add(jPanel5, BorderLayout.SOUTH);
        jPanel5.add(jpanelToolBar, BorderLayout.CENTER);
        jpanelToolBar.add(jbutMultiple, null);
        jpanelToolBar.addSeparator();
        jpanelToolBar.add(cmdAddOligo, null);
        jpanelToolBar.add(cmdRemoveOligo, null);
        jpanelToolBar.addSeparator();
        jpanelToolBar.add(jLabel1, null);
        jpanelToolBar.add(jbutLocOpt, null);
        jpanelToolBar.add(jbutLocOpt1, null);
        jpanelToolBar.add(jbutLocOpt2, null);
        jPanel5.add(jToolBar1, BorderLayout.EAST);
        jToolBar1.add(jbutExportOligos, null);
        jToolBar1.add(jButton1);
        jpViewEdit.add(jPanel2, BorderLayout.CENTER);
        jPanel1.add(jPanel4, BorderLayout.SOUTH);
        jPanel4.add(jpScoreBar, BorderLayout.NORTH);
        // Fires on every change of the oligo selection, including changes made from code in
        // stateChanged, and writes the chosen oligo back into the current set.
        jtabSelOligos.
                getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent event) {
                tableSelOligosSelectionChanged();
            }

        });
        // Fires when an entry row is picked and forwards the choice to the collection, which
        // drives the rest of the panel.
        jtabSequences.
                getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent event) {
                tableSelectionChanged();
            }

        });

    }

    /**
     * Needs jbInit to have run and globalSeqSetList to be set. Wraps each data model in a
     * TableSorter tied to its table's header, sets the entries table's column widths and finally
     * selects the first entry, so the panel starts showing a set once the collection reports that
     * selection.
     */
    protected void customInit() {

        dataimp.addListener(this);

        globalSeqSetList.addChangeListener(this);

        jpScoreBar.setGraphBar(jpAnnBar);
        jpScoreBar.setSeqSetList(globalSeqSetList);

        // oligo table
        OligoDataModel adapt = new OligoDataModel(globalSeqSetList);
        tsOligo = new TableSorter(adapt);
        tsOligo.setTableHeader(jtabSelOligos.getTableHeader());
        jtabSelOligos.setModel(tsOligo);

        // table with query sequences
        SeqSetDataModel dataModel1 = new SeqSetDataModel(globalSeqSetList);
        tsSeq = new TableSorter(dataModel1);

        tsSeq.setTableHeader(jtabSequences.getTableHeader());
        jtabSequences.setModel(tsSeq);

        // determine column widths in table
        for(int i = 0; i < jtabSequences.getColumnCount(); i++) {
            TableColumn column = null;
            column = (jtabSequences.getColumnModel()).getColumn(i);

            switch(i) {
            case 0:
                column.setMaxWidth(30);
                break;
            case 1:
                column.setMaxWidth(50);
                break;
            default:

            }

            column.setPreferredWidth(200);
        }

        // Comes last so that both tables, the sorters and the listeners are already in place when
        // the first selection is made.
        globalSeqSetList.selectFirst();
    }

    /**
     * getProject
     *
     * @return OwzProject
     */
    public OwzProject getProject() {
        return curProject;
    }

    /**
     * gets called when an entry is selected in the table
     * of found sequences
     */
    void tableSelectionChanged() {
        int selRowNr =  jtabSequences.getSelectedRow();
        // -1 means no row is selected, as after the selection has been cleared.
        if (selRowNr == -1) {
            return;
        }

        if (selRowNr > jtabSequences.getRowCount()) {
            return;
        }

        // selections need be remapped when sorted table
        int rowSel = tsSeq.modelIndex(selRowNr);

        SeqSet seqset  = (SeqSet) globalSeqSetList.get(rowSel);

        // The panel does not call setSeqSet here; it changes only the collection's selection and,
        // in stateChanged, reacts to the event the collection sends.
        globalSeqSetList.setSelected(seqset);
    }

    /**
     * Marks the oligo under the selected row as the current set's active oligo. This also runs
     * when stateChanged selects a row from code, and then hands the set back the index it
     * reported.
     */
    void tableSelOligosSelectionChanged() {

        if (curSeqSet == null) {
            return;
        }

        int iRowSel = jtabSelOligos.getSelectedRow();

        if (iRowSel == -1) {
            return;
        }
        // when table is sorted then row numbers in the model
        // are different than in view.
        // we convert it to row numbers expected by the data model
        iRowSel = tsOligo.modelIndex(iRowSel);

        if (iRowSel > -1) {
            curSeqSet.setActiveSeletedOligo(iRowSel);
        }
    }



    /**
     * Switches the panel to another set. The same instance returns at once, so the listener is
     * never added to a set twice. The listener moves from the old set to the new one, so change
     * events from sets that are no longer shown stop arriving. The score bar always gets the new
     * value, null included, while the annotation bar is only updated for a non-null set and
     * otherwise keeps what it showed before.
     */
    public void setSeqSet(final SeqSet seqset) {

        if (seqset == curSeqSet) {
            return;
        }

        if (this.curSeqSet != null) {
            this.curSeqSet.removeChangeListener(this);
        }

        this.curSeqSet = seqset;

        if (this.curSeqSet != null) {
            this.curSeqSet.addChangeListener(this);
        }

        jpScoreBar.setSeqSet(curSeqSet);

        if (curSeqSet == null) {
            return;
        }

        jpAnnBar.setSeqSet(curSeqSet);

    }


    public SeqSet getSeqSet() {
        return curSeqSet;
    }

    /**
     * adds a new oligo to the current selected sequence
     * @param e
     */

    void cmdAddOligo_actionPerformed(ActionEvent e) {
        if (curSeqSet == null) {
            return;
        }
        curSeqSet.addNewSelectedOligo(true);
    }

    /**
     * Dispatches on the event source, in this order: importer events are ignored, collection
     * events switch the shown set, and events from the current set select its active oligo's row.
     * Any other source falls through with no effect.
     */
    public void stateChanged(ChangeEvent changeEvent) {

        Object changedObject = changeEvent.getSource();

        if (changedObject instanceof DataImportFile) {
            return;
        }

        // a different data model is selected and represented
        if (changedObject == globalSeqSetList) {
            // getSelected may return null, which setSeqSet accepts and uses to clear the score
            // bar.
            setSeqSet(globalSeqSetList.getSelected());
            return;
        }

        // current seqset has changed
        if (changedObject == curSeqSet & curSeqSet != null) {

            // display the oligo which has changed
            int iActiveOligo = curSeqSet.getActiveSelecedOligo();
            if (iActiveOligo != -1) {
                // Model-to-view conversion, the reverse of the one in
                // tableSelOligosSelectionChanged; example: if model row 0 is shown third after
                // sorting, row 2 of the table is selected.
                int idTable = tsOligo.viewIndex(iActiveOligo);
                jtabSelOligos.setRowSelectionInterval(idTable, idTable);
                return;
            }
        }

    }

    /**
     * Removes the oligo in the selected table row from the current set; with no current set or no
     * selected row nothing happens.
     */
    void cmdRemoveOligo_actionPerformed(ActionEvent e) {

        if (curSeqSet == null) {
            return;
        }

        int iRowSel = jtabSelOligos.getSelectedRow();

        if (iRowSel == -1) {
            return;
        }

        // when table is sorted then row numbers in the model
        // are different than in view.
        // we convert it to row numbers expected by the data model
        iRowSel = tsOligo.modelIndex(iRowSel);

        if (iRowSel > -1) {
            curSeqSet.removeSelectedOligo(iRowSel);
        }
    }

    /**
     * action for multiple placement
     * @param ae ActionEvent
     */

    void jbutMultiple_actionPerformed(ActionEvent ae) {
        if (curProject == null) {
            return;
        }

        DlgPlacement dlgplace = ToolBox.getGlobalPlacementDlg();
        dlgplace.setProject(curProject);
        ToolBox.showDialog(dlgplace, true);
    }

    /**
     * Passes the span twice, giving a window of the same size on both sides of each oligo;
     * example: 25 gives +/- 25 bp. With no current set the call is skipped.
     */
    void localOptimize(int iSpan) {

        if (curSeqSet == null) {
            return; // nothing to optimize
        }
        curSeqSet.localOptimize(iSpan, iSpan);
    }

    /**
     * action for local optimization, span +/- 10 bp
     */
    void jbutLocOpt_actionPerformed(ActionEvent e) {
        localOptimize(10);

    }

    // span +/- 25 bp
    void jbutLocOpt1_actionPerformed(ActionEvent e) {
        localOptimize(25);
    }

    // span +/- 50 bp
    void jbutLocOpt2_actionPerformed(ActionEvent e) {
        localOptimize(50);
    }

    /**
     * Walks up the chain of containers and returns the first one that is a Frame. It returns null
     * when the panel has no parent yet or sits in a window that is not a Frame, for example a
     * JDialog.
     */
    private Frame getParentFrame() {
        Frame frame = null;

        for(Container comp = this.getParent(); comp != null;
            comp = comp.getParent()) {
            if (comp instanceof Frame) {
                frame = (Frame) comp;
                break;
            }
        }

        return frame;
    }

    /**
     * Passes the whole project and the enclosing frame, which may be null, to FileOperations; the
     * export works on the project, not on the selected entry.
     */
    void jbutExportOligos_actionPerformed(ActionEvent e) {
        FileOperations.exportOligos(curProject, this.getParentFrame());
    }

    /**
     * The button labelled "Negative set ..." calls exportSeqs with the project and the enclosing
     * frame, which may be null.
     */
    public void jButton1_actionPerformed(ActionEvent e) {
        FileOperations.exportSeqs(curProject, this.getParentFrame());
    }


}
