/*
 * Progress dialog for one export run. The caller builds it with the project, options, target file
 * and overwrite flag, then calls startExport, which creates an ExportRunner from those values and
 * this dialog and starts it. updateProgress sets the bar's range and position, getResult reports
 * the runner's result, and Cancel stops the runner and closes the window.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.Border;

public class DlgExporting extends JDialog {
  private OwzProject project;
  private ExportOptions expOpt;
  private File outputFile;
  private boolean overwrite;
  /**
   * Null until startExport is called; both getResult and Cancel depend on it.
   */
  private ExportRunner runner = null;

  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JLabel jlbSearching = new JLabel();
  private Border border1;
  private JButton jcmdCancel = new JButton();
  private JProgressBar jpbProgress = new JProgressBar();
  private JPanel jPanel4 = new JPanel();
  private JPanel jPanel5 = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();

  public DlgExporting(OwzProject proj, ExportOptions expOpt, File output,
                      boolean overwrite) {
    this.project = proj;
    this.expOpt = expOpt;
    this.outputFile = output;
    this.overwrite = overwrite;

    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    border1 = BorderFactory.createEmptyBorder(5, 15, 5, 15);
    jlbSearching.setFont(new java.awt.Font("Dialog", 0, 30));
    jlbSearching.setText("Exporting ...");
    jPanel2.setLayout(borderLayout1);
    jPanel2.setBorder(border1);
    jPanel2.setPreferredSize(new Dimension(178, 70));
    jcmdCancel.setMnemonic('C');
    jcmdCancel.setText("Cancel");
    jcmdCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jcmdCancel_actionPerformed(e);
      }
    });
    jpbProgress.setFont(new java.awt.Font("Dialog", 0, 10));
    jpbProgress.setMinimumSize(new Dimension(200, 16));
    jpbProgress.setPreferredSize(new Dimension(140, 18));
    jpbProgress.setValue(110);
    jpbProgress.setStringPainted(true);
    getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);
    jPanel1.add(jlbSearching, null);
    getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);
    jPanel2.add(jPanel4, java.awt.BorderLayout.SOUTH);
    jPanel4.add(jcmdCancel, null);
    jPanel2.add(jPanel5, java.awt.BorderLayout.NORTH);
    jPanel5.add(jpbProgress, null);
  }

  /**
   * Sets the bar's maximum, then its minimum, then its value. Example: updateProgress(0, 40, 10)
   * shows 25%.
   */
  public void updateProgress(int min, int max, int val) {
    jpbProgress.setMaximum(max);
    jpbProgress.setMinimum(min);
    jpbProgress.setValue(val);
    jpbProgress.repaint();
  }

  /**
   * Returns -1 until startExport has been called; after that it returns the runner's own result.
   */
  public int getResult() {
    if (runner == null) {
      return -1;
    }
    return runner.getResult();
  }

  /**
   * Each call creates and starts a new runner and replaces the stored reference, so getResult and
   * Cancel see only the latest runner.
   */
  public void startExport() {
    runner = new ExportRunner(project, expOpt, outputFile, overwrite, this);
    runner.start();
  }

  /**
   * Before startExport the button does nothing and the dialog stays open.
   */
  void jcmdCancel_actionPerformed(ActionEvent e) {
    if (runner != null) {
      runner.stop();
      this.dispose();
    }
  }
}
