package torrolio;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Progress dialog of an oligo placement. startSearch places oligos on the selected entry, or on
 * every entry, off the Swing thread; the dialog closes itself when the search is done.
 */
public class DlgSearching extends JDialog implements Debug
{
  private SeqSetCollection sscol;
  private OligoSearchInfo searchInfo;
  private boolean allSets;
  private volatile boolean cancelled = false;
  // set on the Swing thread once the search is over
  private boolean finished = false;

  private JLabel jlbSearching = new JLabel("Placing oligos ...");
  private JProgressBar jpbProgress = new JProgressBar();
  private JButton jcmdCancel = new JButton("Cancel");

  public DlgSearching(SeqSetCollection sscol, OligoSearchInfo searchInfo, boolean allSets)
  {
    this.sscol = sscol;
    this.searchInfo = searchInfo;
    this.allSets = allSets;
    setTitle("Oligo placement");
    jlbSearching.setFont(new java.awt.Font("Dialog", 0, 24));
    jpbProgress.setStringPainted(true);
    JPanel p = new JPanel(new BorderLayout(5, 5));
    p.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
    p.add(jlbSearching, BorderLayout.NORTH);
    p.add(jpbProgress, BorderLayout.CENTER);
    JPanel buttons = new JPanel();
    buttons.add(jcmdCancel);
    p.add(buttons, BorderLayout.SOUTH);
    getContentPane().add(p);
    jcmdCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // stops after the entry being searched
        cancelled = true;
      }
    });
    // a search that ended before the dialog was shown closes it as soon as it opens
    addWindowListener(new WindowAdapter()
    {
      public void windowOpened(WindowEvent e)
      {
        if (finished)
          dispose();
      }
    });
  }

  public void startSearch()
  {
    final ArrayList sets = new ArrayList();
    if (allSets)
      sets.addAll(sscol);
    else if (sscol.getSelected() != null)
      sets.add(sscol.getSelected());
    searchInfo.oligosFound = 0;
    searchInfo.progress = 0;
    searchInfo.maxSearch = sets.size();
    jpbProgress.setMaximum(Math.max(1, sets.size()));
    new Thread("DlgSearching")
    {
      public void run()
      {
        try
        {
          for (int i = 0; i < sets.size() && !cancelled; i++)
          {
            searchInfo.oligosFound += ((SeqSet) sets.get(i)).searchForOligos(searchInfo);
            searchInfo.progress = i + 1;
            SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                jpbProgress.setValue(searchInfo.progress);
              }
            });
          }
        }
        finally
        {
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              finished = true;
              if (isVisible())
                dispose();
            }
          });
        }
      }
    }.start();
  }
}
