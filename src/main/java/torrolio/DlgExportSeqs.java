/*
 * Swing dialog that lets the user pick a file format and a probe-count criterion, previews the
 * matching sequence sets and, on OK, returns the export settings. setProject supplies the sequence
 * sets and draws the first preview. Every later change in either combo box recomputes the preview
 * through calcPreview, which filters with calcSeqSubSet. The working ExportOptions object is
 * filled in as the user changes choices and becomes the result only when OK is pressed. Callers
 * read getFinalExportOptions after the dialog closes and get null after Cancel.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class DlgExportSeqs extends JDialog  {
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JButton butOK = new JButton();
  JButton butCancel = new JButton();
  JLabel jLabel1 = new JLabel();
  JComboBox cboFileFormat = new JComboBox();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JComboBox cboSelection = new JComboBox();
  JLabel jLabel4 = new JLabel();
  JLabel jbCount = new JLabel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea jTextArea1 = new JTextArea();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Maps each selection label to its probe threshold, with -1 meaning no filtering. calcSeqSubSet
   * looks up the combo's selected label here, so every combo entry needs a key.
   */
  HashMap probeVals = new HashMap();
  /**
   * The combo holds these exact instances, and calcPreview tells the formats apart by reference
   * comparison against fileTypeFasta. Any other item, even one with equal fields, would be treated
   * as tab delimited.
   */
  ExportFileType fileTypeTab = new ExportFileType(ExportOptions.FORMAT_TAB, "Tab delimited", "tab");
  ExportFileType fileTypeFasta = new ExportFileType(ExportOptions.FORMAT_FASTA, "FASTA", "fsa");

  OwzProject curProject = null;
  SeqSetCollection sscol = null;
  /**
   * Filled in by setProject and calcPreview while the dialog is open. butOK_actionPerformed hands
   * this same object, not a copy, to finalExpOpt.
   */
  ExportOptions workExpOpt = new ExportOptions();
  /**
   * Stays null unless OK is pressed, which is how callers tell a confirmed export from Cancel or
   * closing the window.
   */
  ExportOptions finalExpOpt = null;

  public DlgExportSeqs(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      // If jbInit or customInit throws, the stack trace is printed and the dialog is still
      // constructed, possibly only partly built.
      jbInit();
      customInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public DlgExportSeqs() {
    this(null, "", false);
  }


  /**
   * Lays out a GridBag grid. Row 0 holds the heading across both columns, row 1 the format, and
   * rows 2–3 the selection combo, which spans two rows. Row 3 also holds the preview label, row 4
   * the preview scroll pane and row 5 the count. The scroll pane is the only cell with vertical
   * weight, so it takes any extra height.
   */
  private void jbInit() throws Exception {
    getContentPane().setLayout(borderLayout1);
    butOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butOK_actionPerformed(e);
      }
    });
    butCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butCancel_actionPerformed(e);
      }
    });
    jbCount.setHorizontalAlignment(SwingConstants.CENTER);
    jbCount.setText("Number for sequences to export: 316");
    jTextArea1.setFont(new java.awt.Font("Monospaced", 0, 12));
    jTextArea1.setText("jTextArea1");
    cboSelection.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cboSelection_actionPerformed(e);
      }
    });
    cboFileFormat.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cboFileFormat_actionPerformed(e);
      }
    });
    getContentPane().add(jPanel1,  BorderLayout.SOUTH);
    butCancel.setMaximumSize(new Dimension(85, 25));
    butCancel.setMinimumSize(new Dimension(85, 25));
    butCancel.setPreferredSize(new Dimension(85, 25));
    butCancel.setText("Cancel");
    butOK.setMaximumSize(new Dimension(85, 25));
    butOK.setMinimumSize(new Dimension(85, 25));
    butOK.setPreferredSize(new Dimension(85, 25));
    jLabel1.setText("File format:");
    jPanel2.setLayout(gridBagLayout1);
    jLabel2.setFont(new java.awt.Font("Dialog", 2, 12));
    jLabel2.setText("Export a subset of the (full length) target sequences:");
    jLabel3.setText("Selection criteria:");
    jLabel4.setText("Output preview:");
    jPanel1.add(butOK, null);
    jPanel1.add(butCancel, null);
    butOK.setText("OK");
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    getContentPane().add(jPanel2,  BorderLayout.CENTER);
    jPanel2.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 7, 0, 0), 47, 0));
    jPanel2.add(cboFileFormat, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 8), 227, 0));
    jPanel2.add(jLabel2, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 7, 0, 14), 68, 0));
    jPanel2.add(cboSelection, new GridBagConstraints(1, 2, 1, 2, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(9, 0, 45, 8), 227, 1));
    jPanel2.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(14, 7, 0, 0), 12, 0));
    jPanel2.add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(35, 7, 0, 0), 19, 0));
    jPanel2.add(jScrollPane1, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 7, 0, 8), 309, 103));
    jScrollPane1.getViewport().add(jTextArea1, null);
    jPanel2.add(jbCount, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 7, 4, 8), 149, 0));
  }

  /**
   * Keeps the map and the combo in step, since the label is both the map key and the displayed
   * item. Adding the same label twice would leave two combo entries that share the later value.
   */
  private void addStrAndVal(String s, int value) {
    probeVals.put(s, new Integer(value));
    cboSelection.addItem(s);
  }

  public void customInit() {
    cboFileFormat.addItem(fileTypeFasta);
    cboFileFormat.addItem(fileTypeTab);

    // Labels go in ascending threshold order with "All sequences" last. The first entry, "No
    // probes found" with threshold 1, is therefore the initial selection, and under it a set
    // passes only with 0 selected oligos.
    addStrAndVal("No probes found", 1);
    addStrAndVal("< 2 probes", 2);
    addStrAndVal("< 3 probes", 3);
    addStrAndVal("< 4 probes", 4);
    addStrAndVal("< 5 probes", 5);
    addStrAndVal("< 6 probes", 6);
    addStrAndVal("< 7 probes", 7);
    addStrAndVal("< 8 probes", 8);
    addStrAndVal("< 9 probes", 9);
    addStrAndVal("< 10 probes", 10);
    addStrAndVal("< 11 probes", 11);
    addStrAndVal("< 12 probes", 12);
    addStrAndVal("< 13 probes", 13);
    addStrAndVal("< 14 probes", 14);
    addStrAndVal("< 15 probes", 15);
    addStrAndVal("< 16 probes", 16);
    addStrAndVal("< 17 probes", 17);
    addStrAndVal("< 18 probes", 18);
    addStrAndVal("< 19 probes", 19);
    addStrAndVal("All sequences", -1);
    setSize(600, 600);
  }

  /**
   * Must be called before OK or any filtering preview, because calcSeqSubSet iterates sscol. It
   * clears isOligoExport and then refreshes the preview and count for the current selections.
   */
  public void setProject(OwzProject oProj) {
    this.curProject = oProj;
    sscol = oProj.getSeqSetCollection();
    workExpOpt.isOligoExport = false;
    calcPreview();
    this.repaint();
  }

  /**
   * Keeps each SeqSet whose getSelectedOligoListSize() is strictly below the chosen threshold, in
   * sscol's iteration order; threshold -1 keeps them all. Example: "< 3 probes" maps to 3, so sets
   * with 0, 1 or 2 selected oligos pass and a set with 3 does not.
   */
  private ArrayList calcSeqSubSet() {
    ArrayList subset = new ArrayList();

    Object selItem = cboSelection.getSelectedItem();
    int selectedCritVal = ( (Integer) probeVals.get(selItem)).intValue();

    Iterator itSs = sscol.iterator();
    while (itSs.hasNext()) {
      SeqSet mySs = (SeqSet) itSs.next();
      if (selectedCritVal == -1) { // all sequences
        subset.add(mySs);
      }
      else if (mySs.getSelectedOligoListSize() < selectedCritVal) {
        subset.add(mySs);
      }
    }

    return subset;
  }

  /**
   * Writes the chosen format code (FORMAT_FASTA or FORMAT_TAB, the ExportFileType ids) into
   * workExpOpt on every call. OK therefore keeps the format last shown. Without a project the
   * count reads 0.
   */
  public void calcPreview() {
    String previewText = "";
    ArrayList subset = new ArrayList();

    boolean fastaChoosen = (cboFileFormat.getSelectedItem() == fileTypeFasta);
    if (fastaChoosen) {
      workExpOpt.fileFormat = ExportOptions.FORMAT_FASTA;
    }
    else {
      workExpOpt.fileFormat = ExportOptions.FORMAT_TAB;
    }

    // Without a project the preview stays empty. This guard also covers any combo events that fire
    // before setProject.
    if (curProject != null) {
      subset = calcSeqSubSet();
      // The header appears only when there are more than 5 sets, so exactly 5 are all shown
      // without it. With 8 sets the preview shows the header and the first 5 entries, and the
      // count reads 8.
      if (subset.size() > 5) {
        previewText += "<First 5 sequences shown>\n";
        previewText += "=========================\n\n";
      }

      Iterator itSs = subset.iterator();
      int i = 0;
      while (itSs.hasNext() && i < 5) { // only the first few for the preview
        i++;
        SeqSet mySs = (SeqSet) itSs.next();
        if (fastaChoosen) {
          previewText += mySs.toFASTA();
        }
        else {
          previewText += mySs.toTAB();
        }
      }
    }

    jTextArea1.setText(previewText);
    // The count uses the whole subset, not just the entries shown in the preview.
    jbCount.setText("Number of sequences to export: " + subset.size());
  }

  public ExportOptions getFinalExportOptions() {
    return finalExpOpt;
  }

  /**
   * Returns the combo's current item whether or not OK was pressed.
   */
  public ExportFileType getFileType() {
    return (ExportFileType) cboFileFormat.getSelectedItem();
  }

  public void butOK_actionPerformed(ActionEvent e) {
    // The subset is recomputed from the selection at the moment OK is pressed rather than taken
    // from the last preview. headerMatAndMet is always switched off here.
    finalExpOpt = workExpOpt;
    finalExpOpt.seqSubSet = calcSeqSubSet();
    finalExpOpt.headerMatAndMet = false;
    dispose();
  }

  /**
   * Leaves finalExpOpt null.
   */
  public void butCancel_actionPerformed(ActionEvent e) {
    dispose();
  }

  public void cboSelection_actionPerformed(ActionEvent e) {
    calcPreview();
  }

  public void cboFileFormat_actionPerformed(ActionEvent e) {
    calcPreview();
  }


}
