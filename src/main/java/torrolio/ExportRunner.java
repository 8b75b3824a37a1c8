package torrolio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * Writes an export file off the Swing thread, reports its progress to the exporting dialog and
 * closes the dialog when done.
 */
public class ExportRunner implements Debug
{
  public static final int RUNNING = -1;
  public static final int CANCELLED = -2;
  public static final int FAILED = -3;

  private OwzProject project;
  private ExportOptions opt;
  private File outputFile;
  private boolean overwrite;
  private DlgExporting dlg;
  private volatile boolean stopped = false;
  private volatile int result = RUNNING;
  // set on the Swing thread once the export is over
  private boolean finished = false;

  public ExportRunner(OwzProject project, ExportOptions opt, File outputFile, boolean overwrite,
                      DlgExporting dlg)
  {
    this.project = project;
    this.opt = opt;
    this.outputFile = outputFile;
    this.overwrite = overwrite;
    this.dlg = dlg;
    // an export that ended before the dialog was shown closes it as soon as it opens
    dlg.addWindowListener(new WindowAdapter()
    {
      public void windowOpened(WindowEvent e)
      {
        if (finished)
          ExportRunner.this.dlg.dispose();
      }
    });
  }

  public void start()
  {
    Thread t = new Thread("ExportRunner")
    {
      public void run()
      {
        try
        {
          result = export();
        }
        catch (Exception e)
        {
          System.err.println("Export failed: " + e);
          result = FAILED;
        }
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            finished = true;
            if (dlg.isVisible())
              dlg.dispose();
          }
        });
      }
    };
    t.start();
  }

  /**
   * Stops after the entry being written; the file is then removed.
   */
  public void stop()
  {
    stopped = true;
  }

  /**
   * The number of oligos or sequences written; RUNNING, CANCELLED or FAILED otherwise. A running
   * export that was stopped is CANCELLED at once: it removes its file after the current entry.
   */
  public int getResult()
  {
    return result == RUNNING && stopped ? CANCELLED : result;
  }

  private int export() throws Exception
  {
    if (outputFile.exists() && !overwrite)
      return FAILED;
    ArrayList entries = new ArrayList();
    for (Iterator i = (opt.isOligoExport ? project.getSeqSetCollection() : opt.seqSubSet).iterator(); i.hasNext();)
    {
      SeqSet ss = (SeqSet) i.next();
      if (!opt.isOligoExport || ss.includeInExport)
        entries.add(ss);
    }
    int written = 0;
    BufferedWriter w = new BufferedWriter(new FileWriter(outputFile));
    try
    {
      if (opt.isOligoExport && opt.headerMatAndMet)
        w.write(ExportOligos.generateMaterialsAndMethods(project));
      for (int i = 0; i < entries.size(); i++)
      {
        if (stopped)
          break;
        SeqSet ss = (SeqSet) entries.get(i);
        if (opt.isOligoExport)
        {
          w.write(ExportOligos.formatOligoData(ss, opt));
          written += ss.getSelectedOligoListSize() * (opt.seqMisMatch ? 2 : 1);
        }
        else
        {
          w.write(opt.fileFormat == ExportOptions.FORMAT_FASTA ? ss.toFASTA() : ss.toTAB());
          written++;
        }
        final int done = i + 1;
        final int total = entries.size();
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            dlg.updateProgress(0, total, done);
          }
        });
      }
    }
    finally
    {
      w.close();
    }
    if (stopped)
    {
      outputFile.delete();
      return CANCELLED;
    }
    return written;
  }
}
