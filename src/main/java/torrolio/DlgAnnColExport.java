/*
 * Lets the user tick annotation color schemes and write the ticked ones into one .col text file.
 * The inner table model ExportDM keeps the schemes in display order plus a map from each scheme to
 * its tick flag. The table edits the flags, the All and None buttons overwrite them, and the OK
 * handler reads them back in list order. Call setData before showing the dialog, otherwise the
 * table holds only the single default scheme the model creates on construction. Each button
 * reaches its handler through a small adapter class.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

public class DlgAnnColExport extends JDialog implements DataConst {
    /**
     * Used as the table's model and read by the OK handler, so the ticks the user sets are exactly
     * what OK exports.
     */
    ExportDM exportDM = new ExportDM();

    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel2 = new JPanel();
    JButton jbutOK = new JButton();
    JButton jbutCancel = new JButton();
    JPanel jPanel3 = new JPanel();
    JButton jbutSelAll = new JButton();
    JButton jbutDesel = new JButton();
    JPanel jPanel4 = new JPanel();
    GridLayout gridLayout1 = new GridLayout();
    FlowLayout flowLayout1 = new FlowLayout();
    FlowLayout flowLayout2 = new FlowLayout();
    Border border1;
    JPanel jPanel5 = new JPanel();
    Border border2;
    TitledBorder titledBorder1;
    JScrollPane jScrollPane1 = new JScrollPane();
    JTable jtabCS = new JTable(exportDM);
    BorderLayout borderLayout2 = new BorderLayout();
    JLabel jLabel1 = new JLabel();

////////////////////////////////////////////////////////////////////////////////

    public DlgAnnColExport() {
        // An exception from building the layout or from the sizing step is printed and swallowed,
        // so the constructor still returns a dialog, possibly incomplete.
        try {
            jbInit();
            customInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OK and Cancel sit in jPanel2 inside jPanel4 at the bottom. The table's scroll pane fills the
     * titled jPanel5, with the Select row (label, All, None) beneath it.
     */
    private void jbInit() throws Exception {
        border1 = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black, 2),
                BorderFactory.createEmptyBorder(5, 5, 5, 5));
        border2 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        titledBorder1 = new TitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(99, 99, 99), new Color(142, 142, 142)), "");
        jPanel1.setLayout(borderLayout1);
        jbutOK.setPreferredSize(new Dimension(80, 26));
        jbutOK.setMnemonic('O');
        jbutOK.setText("OK");
        jbutOK.addActionListener(new DlgAnnColExport_jbutOK_actionAdapter(this));
        jbutCancel.setPreferredSize(new Dimension(80, 26));
        jbutCancel.setMnemonic('C');
        jbutCancel.setText("Cancel");
        jbutCancel.addActionListener(new DlgAnnColExport_jbutCancel_actionAdapter(this));
        jbutSelAll.setPreferredSize(new Dimension(63, 26));
        jbutSelAll.setMnemonic('A');
        jbutSelAll.setSelected(false);
        jbutSelAll.setText("All");
        jbutSelAll.addActionListener(new DlgAnnColExport_jbutSelAll_actionAdapter(this));
        jbutDesel.setMnemonic('N');
        jbutDesel.setText("None");
        jbutDesel.addActionListener(new DlgAnnColExport_jbutDesel_actionAdapter(this));
        jPanel4.setLayout(gridLayout1);
        jPanel3.setLayout(flowLayout1);
        jPanel2.setLayout(flowLayout2);
        jPanel5.setBorder(titledBorder1);
        jPanel5.setLayout(borderLayout2);
        jScrollPane1.setBorder(null);
        flowLayout2.setAlignment(FlowLayout.CENTER);
        jPanel4.setBorder(null);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jLabel1.setPreferredSize(new Dimension(50, 16));
        jLabel1.setText("Select :");
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel2.add(jbutOK, null);
        jPanel2.add(jbutCancel, null);
        jPanel3.add(jLabel1, null);
        jPanel3.add(jbutSelAll, null);
        jPanel3.add(jbutDesel, null);
        jPanel1.add(jPanel4, BorderLayout.SOUTH);
        jPanel4.add(jPanel2, null);
        jPanel1.add(jPanel5, BorderLayout.CENTER);
        jPanel5.add(jScrollPane1, BorderLayout.CENTER);
        jPanel5.add(jPanel3, BorderLayout.SOUTH);
        jScrollPane1.getViewport().add(jtabCS, null);
    }

    private void customInit() {
        setTitle("Export annotation color schemes");
        setSize(300, 500);
        // Keeps the check box column narrow so the Name column gets the rest of the 300 pixel
        // width.
        jtabCS.getColumnModel().getColumn(0).setMaxWidth(50);
    }

////////////////////////////////////////////////////////////////////////////////

    public void setData(ArrayList lstColSchemes) {
        // Replaces the model contents, and every scheme in the new list starts ticked.
        exportDM.setData(lstColSchemes);
    }

////////////////////////////////////////////////////////////////////////////////
// Event handlers

    void jbutCancel_actionPerformed(ActionEvent e) {
        dispose();
    }

    void jbutOK_actionPerformed(ActionEvent e) {
        // Build lines
        String strPackage = "";
        int colCnt = 0;

        // Concatenates the exportToString text of each ticked scheme in table order, with no
        // separator added here. A flag that is FALSE, null or not a Boolean counts as unticked.
        // colCnt drives the early exit and the success message.
        Iterator iter = exportDM.lstColSchemes.iterator();
        while (iter.hasNext()) {
            AnnColScheme curSC = (AnnColScheme) iter.next();
            Object curBool = exportDM.mapExport.get(curSC);
            if (Boolean.TRUE.equals(curBool)) {
                strPackage += curSC.exportToString();
                colCnt++;
            }
        }

        // With nothing ticked the handler returns silently and the dialog stays open, and no file
        // dialog appears.
        if (colCnt == 0)
            return;

// Show dialog
        JFileChooser jfc = ToolBox.getGlobalFileChooser();
        // The chooser is shared through ToolBox, so a selection from earlier use may still be set.
        // That file is swapped for its parent folder before the dialog opens.
        jfc.setFileFilter(ToolBox.colFileFilter);
        File curFile = jfc.getSelectedFile();
        if (curFile != null)
            jfc.setSelectedFile(curFile.getParentFile());

        jfc.setDialogTitle("Export color scheme(s) to file");
        int retVal = jfc.showSaveDialog(this);
        if (retVal == JFileChooser.CANCEL_OPTION)
            return;
// Print to file
        File outFile = jfc.getSelectedFile();
        String strOutFile = outFile.getPath();
        // The suffix test is case-sensitive: "schemes" becomes "schemes.col", "a.col" stays as it
        // is, and "A.COL" becomes "A.COL.col".
        if (!strOutFile.endsWith(".col"))
            outFile = new File(strOutFile + ".col");

        BufferedWriter out = null;
        try {
            // FileWriter overwrites an existing file without asking and uses the platform default
            // encoding. On success the message is shown and the dialog closes. On failure the
            // stream is closed quietly, the error text is shown and the dialog stays open for
            // another try.
            out = new BufferedWriter(new FileWriter(outFile));
            out.write(strPackage);
            out.flush();
            out.close();
            JOptionPane.showMessageDialog(this,
                    "Export completed.\n\n"
                            + colCnt + " item(s) exported.\n\n"
                            + "Filename: " + outFile.getPath(),
                    "Export completed", JOptionPane.INFORMATION_MESSAGE);
            dispose();
        } catch (Exception e2) {
            try { if (out != null) out.close(); } catch (Exception e3) { }
            JOptionPane.showMessageDialog(this,
                    "An error occured while writing to the file.\n\nError message:" + e2.getMessage(),
                    "Export failed", JOptionPane.ERROR_MESSAGE);
        }
    }

    void jbutSelAll_actionPerformed(ActionEvent e) {
        exportDM.setAll(Boolean.TRUE);
    }

    void jbutDesel_actionPerformed(ActionEvent e) {
        exportDM.setAll(Boolean.FALSE);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Model classes

    // DM: Export table model
    class ExportDM extends AbstractTableModel {
        /**
         * Rows come from lstColSchemes in order. mapExport holds one flag per scheme, keyed by the
         * scheme objects themselves, so list entries that are equal under AnnColScheme's equals
         * share one flag.
         */
        public ArrayList lstColSchemes = new ArrayList();
        public HashMap mapExport = new HashMap();

        /**
         * Starts with one default AnnColScheme, so the table has a row even before setData is
         * called.
         */
        public ExportDM() {
            ArrayList lst = new ArrayList();
            lst.add(new AnnColScheme());
            setData(lst);
        }

        /**
         * Old rows and flags are dropped first, then the entries are copied into the model's own
         * list. Adding to or removing from the caller's list later does not change the table. An
         * empty list gives an empty table.
         */
        public void setData(ArrayList lstNew) {
            lstColSchemes.clear();
            mapExport.clear();
            Iterator iter = lstNew.iterator();
            while (iter.hasNext()) {
                Object curItem = iter.next();
                lstColSchemes.add(curItem);
                mapExport.put(curItem, Boolean.TRUE);
            }
            fireTableDataChanged();
        }

        ////////////////////////////////////////////////////////////////////////
        // AbstractTableModel methods

        public String getColumnName(int col) {
            if (col == 0)
                return "Export";
            return "Name";
        }

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return lstColSchemes.size();
        }

        public Class getColumnClass(int col) {
            if (col == 0)
                return Boolean.class;
            return String.class;
        }

        /**
         * Column 0 returns the stored flag, drawn as a check box because getColumnClass reports
         * Boolean. Column 1 shows the scheme's toString text.
         */
        public Object getValueAt(int row, int col) {
            AnnColScheme curSC = (AnnColScheme) lstColSchemes.get(row);
            if (col == 0)
                return mapExport.get(curSC);
            return "" + curSC;
        }

        public boolean isCellEditable(int row, int col) {
            return col == 0;
        }

        /**
         * Only column 0 is editable, so value is the check box's new state. It is stored as the
         * scheme's flag whatever col is passed.
         */
        public void setValueAt(Object value, int row, int col) {
            AnnColScheme curSC = (AnnColScheme) lstColSchemes.get(row);
            mapExport.put(curSC, value);
            fireTableCellUpdated(row, col);
        }

        ////////////////////////////////////////////////////////////////////////

        public void setAll(Boolean boolSel) {
            Iterator iter = lstColSchemes.iterator();
            while (iter.hasNext())
                mapExport.put(iter.next(), boolSel);
            fireTableRowsUpdated(0, lstColSchemes.size());
        }

        ////////////////////////////////////////////////////////////////////////

    }  // ExportDM
}
