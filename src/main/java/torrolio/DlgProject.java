/*
 * Modal dialog for a project's properties: it shows the title for editing and the names of the
 * data, project and annotation files. OK writes the title back and fires the project's change
 * event, while Cancel only closes and drops title edits. Loading an annotation file acts on the
 * project at once through loadAnnotation, so it stays in effect even if the dialog is then
 * cancelled.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Project properties: the project's files, its title, and loading an annotation file.
 */
public class DlgProject extends JDialog implements Debug
{
  private OwzProject project;

  private JTextField jtxtTitle = new JTextField(30);
  private JLabel jlbOwzFile = new JLabel();
  private JLabel jlbOwpFile = new JLabel();
  private JLabel jlbAnnFile = new JLabel();
  private JButton jbutAnnLoad = new JButton("Load ...");
  private JButton jbutOK = new JButton("OK");
  private JButton jbutCancel = new JButton("Cancel");

  public DlgProject(OwzProject p)
  {
    project = p;
    setTitle("Project properties");
    setModal(true);
    // Four rows of label and value; the annotation row puts its label and Load button together in
    // one cell.
    JPanel fields = new JPanel(new GridLayout(4, 2, 5, 5));
    fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    fields.add(new JLabel("Title:"));
    fields.add(jtxtTitle);
    fields.add(new JLabel("Data file:"));
    fields.add(jlbOwzFile);
    fields.add(new JLabel("Project file:"));
    fields.add(jlbOwpFile);
    JPanel ann = new JPanel(new BorderLayout(5, 0));
    ann.add(jlbAnnFile, BorderLayout.CENTER);
    ann.add(jbutAnnLoad, BorderLayout.EAST);
    fields.add(new JLabel("Annotation file:"));
    fields.add(ann);
    JPanel buttons = new JPanel();
    buttons.add(jbutOK);
    buttons.add(jbutCancel);
    getContentPane().add(fields, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);

    jbutOK.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jbutOK_actionPerformed();
      }
    });
    jbutCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });
    jbutAnnLoad.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jbutAnnLoad_actionPerformed();
      }
    });
    // The file labels are set here and again after each annotation load, the only step in the
    // dialog that can change a file.
    jtxtTitle.setText(p.getTitle());
    showFiles();
  }

  private void showFiles()
  {
    jlbOwzFile.setText(project.getOwzFileStr());
    jlbOwpFile.setText(project.getOwpFileStr());
    jlbAnnFile.setText(project.getAnnFileStr());
  }

  void jbutOK_actionPerformed()
  {
    project.setTitle(jtxtTitle.getText());
    project.fireChangeEvent();
    dispose();
  }

  void jbutAnnLoad_actionPerformed()
  {
    JFileChooser fc = ToolBox.getGlobalFileChooser();
    fc.addChoosableFileFilter(ToolBox.annFileFilter);
    fc.setFileFilter(ToolBox.annFileFilter);
    fc.setCurrentDirectory(project.getWorkingDir());
    fc.setDialogTitle("Load annotation file");
    // A cancelled chooser leaves the project and the labels untouched.
    if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
      return;
    String msg = loadAnnotation(fc.getSelectedFile());
    // Labels are refreshed before the report, showing the new file on success or the restored one
    // on failure.
    showFiles();
    JOptionPane.showMessageDialog(this, msg, "Annotation file", JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Sets the annotation file and reads it into the entries; on failure the former file is kept.
   * Returns the report for the user.
   */
  String loadAnnotation(File annFile)
  {
    // Kept so a failed read can put the former annotation file back.
    File oldAnn = project.getAnnFile();
    try
    {
      project.setAnnFile(annFile);
      DataImportFile.AnnStatus as = new DataImportFile().readAnnotations(annFile, project);
      // Reached only when reading succeeded, so listeners hear of a change only then.
      project.fireChangeEvent();
      return "Annotation read for " + as.success + " of " + project.getSeqSetCollection().size() +
          " entries.\n\n" + as.totRead + " record(s) in the file\n" + as.notFound +
          " entries not found in the file\n" + as.lenMis + " entries with an annotation of another length";
    }
    catch (Exception e)
    {
      // Restoring may itself throw; that is swallowed so the report for the first failure is still
      // returned.
      try
      {
        project.setAnnFile(oldAnn);
      }
      catch (Exception e2)
      {
      }
      return "The annotation file was not loaded.\n\n" + e.getMessage();
    }
  }
}
