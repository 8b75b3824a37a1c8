/*
 * Exports a project's oligos or sequences in four steps: a modal options dialog yields the export
 * options, askOutputFile picks the target file, a progress dialog runs the write, and a message
 * reports the outcome. Both public entry points stop quietly on a null project, null options or a
 * cancelled file choice, and they share one export path that differs only in the noun used in the
 * report.
 */
package torrolio;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * The export jobs: options dialog, output file, writing with a progress dialog, and the report.
 */
public class FileOperations implements Debug
{
  public static void exportOligos(OwzProject project, Frame frame)
  {
    if (project == null)
      return;
    DlgExport dlg = new DlgExport(frame, "Export oligos", true);
    dlg.setProject(project);
    ToolBox.showDialog(dlg, false);
    ExportOptions opt = dlg.getFinalExportOptions();
    // Null options end the export before any file is asked for.
    if (opt == null)
      return;
    export(project, opt, dlg.getFileType(), frame, "oligo(s)");
  }

  public static void exportSeqs(OwzProject project, Frame frame)
  {
    if (project == null)
      return;
    DlgExportSeqs dlg = new DlgExportSeqs(frame, "Export sequences", true);
    dlg.setProject(project);
    ToolBox.showDialog(dlg, false);
    ExportOptions opt = dlg.getFinalExportOptions();
    if (opt == null)
      return;
    export(project, opt, dlg.getFileType(), frame, "sequence(s)");
  }

  private static void export(OwzProject project, ExportOptions opt, ExportFileType type, Frame frame,
                             String what)
  {
    File out = askOutputFile(project, type, frame);
    if (out == null)
      return;
    DlgExporting dlg = new DlgExporting(project, opt, out, true);
    dlg.setTitle("Export");
    dlg.setModal(true);
    // The export is started before showDialog is called, and its result is read only after
    // showDialog returns.
    dlg.startExport();
    ToolBox.showDialog(dlg, true);
    int res = dlg.getResult();
    // A result of zero or more is the count written, so 12 gives "12 oligo(s) written to" followed
    // by the path. ExportRunner.CANCELLED gets the cancel message, and any other value is reported
    // as a failure.
    if (res >= 0)
      JOptionPane.showMessageDialog(frame, "Export completed.\n\n" + res + " " + what + " written to\n" + out.getPath(),
          "Export completed", JOptionPane.INFORMATION_MESSAGE);
    else if (res == ExportRunner.CANCELLED)
      JOptionPane.showMessageDialog(frame, "Export cancelled.", "Export", JOptionPane.INFORMATION_MESSAGE);
    else
      JOptionPane.showMessageDialog(frame, "Export failed.\n\nPlease check that the file " + out.getPath() +
          "\ncan be written.", "Error", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Asks for the output file, proposing the data file's name with the type's extension; an
   * existing file is taken only when the user agrees to replace it. Null when cancelled.
   */
  static File askOutputFile(OwzProject project, ExportFileType type, Frame frame)
  {
    JFileChooser fc = ToolBox.getGlobalFileChooser();
    SimpleFileFilter filter = new SimpleFileFilter(type.extension, type.name + " (*." + type.extension + ")", true);
    fc.addChoosableFileFilter(filter);
    fc.setFileFilter(filter);
    fc.setDialogTitle("Export to file");
    fc.setCurrentDirectory(project.getWorkingDir());
    if (project.getOwzFile() != null)
      fc.setSelectedFile(ToolBox.getUniqueFile(project.getOwzFile(), type.extension));
    while (true)
    {
      if (fc.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION)
        return null;
      File out = fc.getSelectedFile();
      // A name without the type's extension gets it appended, so "probes" with extension txt
      // becomes probes.txt. The existence check below then applies to that final name.
      if (!out.getName().endsWith("." + type.extension))
        out = new File(out.getPath() + "." + type.extension);
      if (!out.exists())
        return out;
      int res = JOptionPane.showConfirmDialog(frame,
          "File :'" + out + "' already exists. \n\nDo you want to replace it?\n\n", "Confirm overwrite",
          JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
      // Declining the overwrite loops back to the save dialog rather than returning, so only
      // cancelling the chooser yields null.
      if (res == JOptionPane.OK_OPTION)
        return out;
    }
  }
}
