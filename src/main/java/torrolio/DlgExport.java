/*
 * Dialog where the user picks how oligos are exported: file format, sense or antisense
 * orientation, mismatch probes, a Materials and Methods header and a name prefix. Each control
 * event copies all controls into the working ExportOptions through buildOpt, then redraws a text
 * preview through ExportOligos. The mismatch box also recounts the oligos. Call setProject first:
 * it supplies the sequence sets and resets the options. After the dialog closes, the caller reads
 * getFinalExportOptions, which stays null unless OK was pressed, and getFileType for the chosen
 * format.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class DlgExport extends JDialog {

// File types

    ExportFileType fileTypeTab = new ExportFileType(ExportOptions.FORMAT_TAB, "Tab delimited", "tab");
    ExportFileType fileTypeFasta = new ExportFileType(ExportOptions.FORMAT_FASTA, "FASTA", "fsa");

    /**
     * Set by setProject. While sscol is null, the preview and count methods return without doing
     * anything.
     */
    OwzProject curProject = null;
    SeqSetCollection sscol = null;
    /**
     * workExpOpt is edited live by the controls. finalExpOpt is set only by OK, so a null value
     * after close means the user did not confirm.
     */
    ExportOptions workExpOpt = new ExportOptions();
    ExportOptions finalExpOpt = null;

    ButtonGroup grp = new ButtonGroup();
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JButton jButton1 = new JButton();
    JButton jbutOK = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel3 = new JPanel();
    Border border1;
    TitledBorder titledBorder1;
    Border border2;
    JLabel jLabel1 = new JLabel();
    JComboBox jcboFileFormat = new JComboBox();
    JLabel jLabel4 = new JLabel();
    JCheckBox jchkMisMatch = new JCheckBox();
    JScrollPane jScrollPane1 = new JScrollPane();
    JLabel jLabel5 = new JLabel();
    JCheckBox jchkMatherials = new JCheckBox();
    JPanel jPanel4 = new JPanel();
    JLabel jLabel2 = new JLabel();
    JLabel jlbNumOligos = new JLabel();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JTextArea jtxtPreview = new JTextArea();
    JRadioButton jrbSense = new JRadioButton();
    JRadioButton jrbAntiSense = new JRadioButton();
    JTextField jtxtNamePrefix = new JTextField();
    JLabel jLabel3 = new JLabel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JLabel jLabel8 = new JLabel();

    public DlgExport() {
        // Uses a null owner, an empty title and a non-modal dialog. jbInit later sets the title.
        this(null, "", false);
    }

    public DlgExport(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        // Exceptions from building the dialog are printed and swallowed.
        try {
            jbInit();
            customInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//////////////////////////////////////////////////////////////////////////

    public void setProject(OwzProject newProject) {
        // A null project fails here at getSeqSetCollection. Options from an earlier call are
        // discarded, so each project starts from a fresh ExportOptions and no final result.
        curProject = newProject;
        sscol = curProject.getSeqSetCollection();
        workExpOpt = new ExportOptions();
        finalExpOpt = null;

        // setupDlg pushes the fresh options into the controls, then fills the preview and the
        // count.
        setupDlg();

        this.repaint();
    }

    private void jbInit() throws Exception {
        border1 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        titledBorder1 = new TitledBorder(border1, "Export oligos options");
        border2 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        panel1.setLayout(borderLayout1);
        this.setTitle("Export oligos");
        jButton1.setMnemonic('C');
        jButton1.setText("Cancel");
        jButton1.addActionListener(new DlgExport_jButton1_actionAdapter(this));
        jbutOK.setMnemonic('O');
        jbutOK.setText("OK");
        jbutOK.addActionListener(new DlgExport_jbutOK_actionAdapter(this));
        jPanel1.setBorder(BorderFactory.createRaisedBevelBorder());
        jPanel1.setLayout(borderLayout2);
        jPanel2.setLayout(gridBagLayout1);
        jPanel2.setPreferredSize(new Dimension(1, 35));
        jPanel3.setBorder(border2);
        jPanel3.setDebugGraphicsOptions(0);
        jPanel3.setLayout(gridBagLayout2);
        jLabel1.setText("File format:");
        jLabel4.setText("Oligo sequences:");
        jchkMisMatch.setText("Add mis-match probes");
        jchkMisMatch.addActionListener(new DlgExport_jchkMisMatch_actionAdapter(this));
        jLabel5.setText("File preview [oligos for first entry shown]:");
        jchkMatherials.setText("Include Matherial and Methods section");
        jchkMatherials.addActionListener(new DlgExport_jchkMatherials_actionAdapter(this));
        jLabel2.setText("Number of oligos to export:");
        jlbNumOligos.setHorizontalAlignment(SwingConstants.LEADING);
        jlbNumOligos.setHorizontalTextPosition(SwingConstants.RIGHT);
        jlbNumOligos.setText("716");
        jLabel7.setText("(Reverse complementary relative to the input sequenes)");
        // Font style 2 is Font.ITALIC, used for the explanatory labels. The preview uses a plain
        // 10-point monospaced font so its columns line up.
        jLabel7.setFont(new Font("Dialog", 2, 12));
        jLabel6.setFont(new Font("Dialog", 2, 12));
        jLabel6.setToolTipText("");
        jLabel6.setText("For each ordinary oligo add an oligo with the central base changed");
        jtxtPreview.setFont(new Font("Monospaced", 0, 10));
        jtxtPreview.setText("jTextArea1");
        jPanel4.setBorder(null);
        jrbSense.setOpaque(false);
        jrbSense.setText("Sense");
        jrbSense.addActionListener(new DlgExport_jrbSense_actionAdapter(this));
        jrbAntiSense.setOpaque(false);
        jrbAntiSense.setText("Antisense");
        jrbAntiSense.addActionListener(new DlgExport_jrbAntiSense_actionAdapter(this));
        jcboFileFormat.addActionListener(new DlgExport_jcboFileFormat_actionAdapter(this));
        jtxtNamePrefix.addActionListener(new DlgExport_jtxtNamePrefix_actionAdapter(this));
        jLabel3.setText("Name prefix:");
        // The action listener fires on Enter. The key listener rebuilds after every released key,
        // so the preview follows typing.
        jtxtNamePrefix.addKeyListener(new DlgExport_jtxtNamePrefix_keyAdapter(this));
        jLabel8.setFont(new Font("Dialog", 2, 12));
        this.getContentPane().add(panel1);
        panel1.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jPanel3, BorderLayout.CENTER);
        jPanel3.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, -2, 0, 0), 47, 0));
        jPanel3.add(jScrollPane1, new GridBagConstraints(0, 9, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, -2, 0, 0), 378, 224));
        jScrollPane1.getViewport().add(jtxtPreview, null);
        jPanel3.add(jcboFileFormat, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 300, 0));
        jPanel3.add(jchkMatherials, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 88, 0));
        jPanel3.add(jLabel4, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, -2, 0, 0), 12, 0));
        jPanel3.add(jrbSense, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, -2, 0, 0), 49, 0));
        // Antisense shares row 3 with Sense but spans two rows with a 15-pixel top inset. This
        // drops it below Sense, beside its explanation label in row 4.
        jPanel3.add(jrbAntiSense, new GridBagConstraints(0, 3, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, -2, 0, 0), 25, 0));
        jPanel3.add(jchkMisMatch, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, -2, 0, 63), 224, 0));
        jPanel3.add(jLabel6, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, -2, 0, 63), 15, 1));
        jPanel3.add(jtxtNamePrefix, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 187), 86, 0));
        jPanel3.add(jLabel3, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, -2, 0, 0), 38, 0));
        jPanel3.add(jLabel5, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, -2, 0, 92), 117, 0));
        jPanel3.add(jLabel8, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jPanel4, BorderLayout.SOUTH);
        jPanel4.add(jLabel2, null);
        jPanel4.add(jlbNumOligos, null);
        panel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(jButton1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 6, 124), 0, 0));
        jPanel2.add(jbutOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 128, 6, 0), 22, 0));
        // The group keeps the two orientation buttons mutually exclusive.
        grp.add(jrbAntiSense);
        grp.add(jrbSense);
        jPanel3.add(jLabel7, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 4), 188, 0));
    }

    void customInit() {
        jcboFileFormat.addItem(fileTypeTab);
        jcboFileFormat.addItem(fileTypeFasta);
        // Tab delimited is the initially selected format.
        jcboFileFormat.setSelectedItem(fileTypeTab);
        setSize(600, 600);
    }

////////////////////////////////////////////////////////////////////////////////

    void calcPreview() {
        // Returns before touching the text area when there is no project data or no options.
        if (sscol == null)
            return;
        if (workExpOpt == null)
            return;

        jtxtPreview.setText("");
        if (sscol == null)
            return;

        String strPreview = "";

        // When ticked, the header text comes before the oligo block in the preview.
        if (workExpOpt.headerMatAndMet) {
            strPreview += ExportOligos.generateMaterialsAndMethods(curProject);
        }

// Get first item with selected oligos
        SeqSet curSS = null;
        // Picks the first set with at least one selected oligo. For sets holding 0, 3 and 5
        // selected oligos, the second is previewed. If no set has any, the loop ends on the last
        // set and that one is previewed. Only an empty collection leaves curSS null, giving a
        // preview without oligo data.
        Iterator iterSS = sscol.iterator();
        while (iterSS.hasNext()) {
            curSS = (SeqSet) iterSS.next();
            if (curSS.getSelectedOligoListSize() > 0)
                break;
        }

        if (curSS != null) {
            strPreview += ExportOligos.formatOligoData(curSS, workExpOpt);
        }

        jtxtPreview.setText(strPreview);
    }

    void calcNumOligos() {
        if (sscol == null)
            return;
        if (workExpOpt == null)
            return;
        // The count covers the whole collection, unlike the preview, which shows a single set.
        int cntOligos = ExportOligos.countNumOligos(sscol, workExpOpt);
        jlbNumOligos.setText("" + cntOligos);
    }

    void setupDlg() {
        // Set orientation
        boolean boolAntiSense = workExpOpt.seqAntiSense;
        jrbAntiSense.setSelected(boolAntiSense);
        jrbSense.setSelected(!boolAntiSense);
        jtxtNamePrefix.setText(workExpOpt.namePrefix);

        // Set mat&met
        jchkMatherials.setSelected(workExpOpt.headerMatAndMet);

        // Set mismatch
        jchkMisMatch.setSelected(workExpOpt.seqMisMatch);

        calcPreview();
        calcNumOligos();
    }

    /**
     * Reads every control at once, so after any handler workExpOpt matches the whole dialog. The
     * combo's selected item is cast to ExportFileType, and customInit adds only entries of that
     * type.
     */
    void buildOpt() {
        // Update workExpOpt from the controls
        workExpOpt.seqAntiSense = jrbAntiSense.isSelected();
        workExpOpt.headerMatAndMet = jchkMatherials.isSelected();
        workExpOpt.seqMisMatch = jchkMisMatch.isSelected();
        workExpOpt.namePrefix = jtxtNamePrefix.getText();

        ExportFileType eft = (ExportFileType) jcboFileFormat.getSelectedItem();
        workExpOpt.fileFormat = eft.fileType;
    }

    void optionChanged(ActionEvent e) {
        buildOpt();
        calcPreview();
    }

    void jrbSense_actionPerformed(ActionEvent e) {
        buildOpt();
        calcPreview();
    }

    void jrbAntiSense_actionPerformed(ActionEvent e) {
        buildOpt();
        calcPreview();
    }

    /**
     * Unlike the other option handlers here, this one also recounts, so the count label follows
     * the mismatch setting.
     */
    void jchkMisMatch_actionPerformed(ActionEvent e) {
        buildOpt();
        calcPreview();
        calcNumOligos();
    }

    void jcboFileFormat_actionPerformed(ActionEvent e) {
        buildOpt();
        calcPreview();
    }

    void jbutOK_actionPerformed(ActionEvent e) {
        // Hands over the working object itself, not a copy, as last rebuilt by a control event. If
        // no control changed, it still holds the fresh options created by setProject.
        finalExpOpt = workExpOpt;
        dispose();
    }

    void jButton1_actionPerformed(ActionEvent e) {
        dispose();
    }

    public ExportOptions getFinalExportOptions() {
        return finalExpOpt;
    }

    /**
     * Read straight from the combo, so it returns the current selection even after Cancel.
     */
    public ExportFileType getFileType() {
        return (ExportFileType) jcboFileFormat.getSelectedItem();
    }

    void jtxtNamePrefix_actionPerformed(ActionEvent e) {
        buildOpt();
        calcPreview();
    }

    /**
     * Rebuilds after every released key, including keys that leave the text unchanged, so the
     * preview tracks the prefix as it is typed.
     */
    void jtxtNamePrefix_keyReleased(KeyEvent e) {
        buildOpt();
        calcPreview();
    }

}
