/*
 * Shows a static "loading" notice: a large bold heading in the north area and two italic hint
 * lines in the center, built once by jbInit from either constructor. The panel only holds an
 * optional project reference and hands it back through getProject.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class JLoadingData extends JPanel
{
    /**
     * Stays null when the no-argument constructor is used, so getProject can return null.
     */
    OwzProject refProject = null;
    JPanel jPanel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JPanel jPanel2 = new JPanel();
    JLabel jLabel2 = new JLabel();
    BorderLayout borderLayout1 = new BorderLayout();
    JLabel jLabel3 = new JLabel();

    public JLoadingData()
    {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JLoadingData(OwzProject pProject)
    {
        refProject = pProject;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(borderLayout1);
        // Style 1 is Font.BOLD and style 2 below is Font.ITALIC.
        jLabel1.setFont(new Font("Dialog", 1, 20));
        jLabel1.setText("Loading data...");
        jLabel2.setFont(new Font("Dialog", 2, 12));
        jLabel2.setText("The data file contains scoring information for each possible oligo.");
        jLabel3.setFont(new Font("Dialog", 2, 12));
        jLabel3.setText("Click on \"Place oligos ...\" to start selecting probes.");
        // Each label sits in its own inner panel, so the panel's default flow layout centers it.
        this.add(jPanel1, BorderLayout.NORTH);
        jPanel1.add(jLabel1, null);
        this.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(jLabel2, null);
        jPanel2.add(jLabel3, null);
    }

    public OwzProject getProject()
    {
        return refProject;
    }
}
