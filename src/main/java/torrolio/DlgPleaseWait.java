/*
 * Busy dialog that shows a large "Please wait ..." heading above one line of text. setText
 * replaces that line, which starts out with a default message.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DlgPleaseWait extends JDialog {
  JPanel jPanel1 = new JPanel();
  JLabel jlbSearching = new JLabel();
  JPanel jPanel2 = new JPanel();
  JLabel jlbText = new JLabel();

  public DlgPleaseWait() throws HeadlessException {
     try {
        jbInit();
     }
     catch (Exception e) {
        e.printStackTrace();
     }
  }
  private void jbInit() throws Exception {
     jlbSearching.setFont(new java.awt.Font("Dialog", 0, 30));
     jlbSearching.setText("Please wait ...");
     jlbText.setText("This operation may take a while");
     getContentPane().add(jPanel1, BorderLayout.NORTH);
     jPanel1.add(jlbSearching, null);
     getContentPane().add(jPanel2, BorderLayout.CENTER);
     jPanel2.add(jlbText, null);
  }
  /**
   * Changes only the lower label; the heading never changes.
   */
  public void setText(String s) {
    jlbText.setText(s);
  }
}
