/*
 * Builds an about dialog with a splash image, a version label and a read-only text area holding
 * credits, contact and citation text, plus one button that closes it. The constructor runs the
 * layout setup and then fills the text; an exception from either is printed and the dialog is
 * still created.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.text.Document;

public class DlgAbout extends JDialog implements DataConst{
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private JButton jButton1 = new JButton();
    private BorderLayout borderLayout1 = new BorderLayout();
    private TitledBorder titledBorder1;
    private JPanel jPanel3 = new JPanel();
    private JTextArea jTextArea1 = new JTextArea();
    private BorderLayout borderLayout4 = new BorderLayout();
    private JLabel jlbAbout = new JLabel();
    private BorderLayout borderLayout3 = new BorderLayout();
    private JPanel jPanel6 = new JPanel();
    private JPanel jPanel5 = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private JLabel jLabel2 = new JLabel();
    private TitledBorder titledBorder2;
    /**
     * Created with the dialog only to supply webPageUrl for the contact text.
     */
    final OwzServer server = new OwzServer();
    //Construct the dialog

    public DlgAbout() {
        try {
            // Components must exist before customInit writes into the text area, and a failure
            // here skips customInit.
            jbInit();
            customInit();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception  {

        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"About OligoWiz 2.0");
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"");
        jButton1.setMnemonic('D');
        jButton1.setText("Dismiss");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jPanel1.setLayout(borderLayout1);
        jPanel1.setBorder(titledBorder1);
        jPanel3.setLayout(borderLayout3);
        // With the button background, no border and no editing, the text area reads like a static
        // label.
        jTextArea1.setBackground(UIManager.getColor("Button.background"));
        jTextArea1.setBorder(null);
        jTextArea1.setEditable(false);
        jlbAbout.setText("Version 2.2.0 - August 2010");
        jPanel5.setLayout(borderLayout4);
        // The image is loaded from the class's own package; a missing resource makes the ImageIcon
        // constructor throw, which the constructor catches, so the remaining layout is never
        // built.
        jLabel2.setIcon(new ImageIcon(DlgAbout.class.getResource("oligowiz2splash.jpg")));
        jLabel2.setBorder(BorderFactory.createLineBorder(Color.black));
        // Nesting: jPanel3 sits at the top, with the image panel in its north slot and, below it,
        // the version label above the text area; the button panel sits at the bottom.
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jPanel3,  BorderLayout.NORTH);
        jPanel3.add(jPanel5, BorderLayout.CENTER);
        jPanel5.add(jPanel6, BorderLayout.NORTH);
        jPanel6.add(jlbAbout,  null);
        jPanel5.add(jTextArea1,  BorderLayout.CENTER);
        jPanel3.add(jPanel4,  BorderLayout.NORTH);
        jPanel4.add(jLabel2,  null);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(jButton1, null);


    }


    /**
     * Joins the four text blocks with blank lines into the empty document.
     */
    private void customInit() {
        Document doc = jTextArea1.getDocument();
        String sep = "\n\n";
        String s1 = "Programmed by:\n\tJon Carter (Java) - jcarter@lab.example\n\tPaul Hadley (Perl) - phadley@lab.example";
        String s2 = "Contact:\n"+ "Web:\t" + server.webPageUrl + "\n"+"email:\t" + "support@lab.example";
        // replaceAll puts a tab after each newline, so the continuation lines of each citation
        // stay indented under its number.
        String s3 = "Please cite:\n\t1)" + "Design of oligonucleotides for microarrays and perspectives for\ndesign of multi-transcriptome arrays.\nPaul Hadley, Jon Carter and Mark Olsen.\nNucleic Acids Research, 2003, Vol. 31, No. 13 3491-3496 ".replaceAll("\n","\n\t") +
                                "\n\n" + "\t2)" + "OligoWiz 2.0 - integrating sequence feature annotation into\ndesign of microarray probes\nJon Carter and Paul Hadley\nNucleic Acids Research, 2005, Vol. 33, Web Server issue W611-W615\nhttp://www.lab.example/services/OligoWiz2/".replaceAll("\n","\n\t");
        String s4 = "OligoWiz 2.0 uses the BareBonesBrowserLaunch developed by Ned Porter -\n" +
                    "http://www.centerkey.com/java/browser/\n\n" + "This product includes software developed by Arkasoft LLC (http://www.arkasoft.com/).\n" + "[HttpUpload class]";
        try {
            // Any insertion error is swallowed and leaves the text area empty.
            doc.insertString( 0, s1 + sep + s2 + sep + s3+sep+s4, null );
        } catch (Exception e) {
        }
    }

    //Close the dialog
    void jButton1_actionPerformed(ActionEvent e) {
        // Closes the window and releases its native resources.
        dispose();
    }

}
