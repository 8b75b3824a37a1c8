/*
 * Help dialog that shows, in a read-only text area, the help web page address and a direct link to
 * the step-by-step guide, both taken from an OwzServer instance. Dismiss closes the dialog. The
 * online button opens the guide's address in the system browser through BareBonesBrowserLaunch and
 * shows an error message box if that call throws.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.text.Document;

public class DlgHelp extends JDialog implements DataConst {
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JButton jButton1 = new JButton();
  private BorderLayout borderLayout1 = new BorderLayout();
  private TitledBorder titledBorder1;
  private TitledBorder titledBorder2;
  private JTextArea jTextArea1 = new JTextArea();
  private JPanel jPanel3 = new JPanel();
  private JButton jcmdOnline = new JButton();
  private JPanel jPanel4 = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel jPanel5 = new JPanel();
  private FlowLayout flowLayout1 = new FlowLayout();
  private FlowLayout flowLayout2 = new FlowLayout();

  /**
   * Provides both addresses shown in the text and the one the online button opens.
   */
  final OwzServer server = new OwzServer();

  public DlgHelp() {
    try {
      jbInit();
      customInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The help text sits at the top of the titled panel. Below it, the online button is left-aligned
   * in the center area and Dismiss is right-aligned in the east.
   */
  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(
        Color.white, new Color(142, 142, 142)), "Help and Instructions");
    titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(
        Color.white, new Color(142, 142, 142)), "");
    jButton1.setMnemonic('D');
    jButton1.setText("Dismiss");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jPanel1.setLayout(borderLayout1);
    jPanel1.setBorder(titledBorder1);
    // The button background, missing border and disabled editing make the text area look like a
    // label, while its text can still be selected and copied.
    jTextArea1.setBackground(UIManager.getColor("Button.background"));
    jTextArea1.setBorder(null);
    jTextArea1.setEditable(false);
    jcmdOnline.setMnemonic('B');
    jcmdOnline.setText("Browse online help ...");
    jcmdOnline.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jcmdOnline_actionPerformed(e);
      }
    });
    jPanel2.setLayout(borderLayout2);
    jPanel5.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    jPanel4.setLayout(flowLayout2);
    flowLayout2.setAlignment(FlowLayout.RIGHT);
    getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);
    jPanel1.add(jTextArea1, BorderLayout.NORTH);

    jPanel1.add(jPanel3, BorderLayout.SOUTH);
    getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);
    jPanel2.add(jPanel4, BorderLayout.EAST);
    jPanel4.add(jButton1, null);
    jPanel2.add(jPanel5, BorderLayout.CENTER);
    jPanel5.add(jcmdOnline, null);
  }

  /**
   * Builds both paragraphs with a blank line between them and inserts them at the document's start
   * offset, which is 0 on the new, empty document. Any exception is swallowed, which leaves the
   * area empty.
   */
  private void customInit() {
    Document doc = jTextArea1.getDocument();
    String sep = "\n\n";

    String helpText = "Instructions for OligoWiz and sample datasets can be found\n" +
                      "at the OligoWiz web site:\n\n" +
                      server.webPageUrl;
    String linkText = "Direct link to the step-by-step guide:\n\n" +
                      server.webHelp;

    try {
      doc.insertString(doc.getStartPosition().getOffset(),
                       helpText + sep + linkText,
                       null);
    }
    catch (Exception e) {}
  }

  void jButton1_actionPerformed(ActionEvent e) {
    this.dispose();
  }

  /**
   * Opens only the guide address, not webPageUrl. Any exception from the launch becomes a modal
   * error box over this dialog.
   */
  void jcmdOnline_actionPerformed(ActionEvent e) {
    try {
      BareBonesBrowserLaunch.openURL(server.webHelp);
    }
    catch (Exception e2) {
      JOptionPane.showMessageDialog(DlgHelp.this, "Failed to open external browser", "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

}
