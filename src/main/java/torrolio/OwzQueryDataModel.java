package torrolio;

import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * The list of queries on the Query tab, one row a query with its runner. Column 3 holds the query
 * itself, drawn by StatusCellRenderer; column 4 is the web page button.
 */
public class OwzQueryDataModel extends AbstractTableModel implements ChangeListener, Debug
{
  public static final int CSTATUS = 3;
  public static final int CWEB = 4;
  private static final String[] COLNAMES = { "Job ID", "Input file", "Output file", "Status", "" };

  protected ArrayList runners = new ArrayList();

  /**
   * Adds a row for the query and returns its new runner.
   */
  public QueryRunner addQuery(OwzQuery q)
  {
    QueryRunner qr = new QueryRunner(q, null);
    runners.add(qr);
    // the runner fires its query's events on every status change too
    q.addChangeListener(this);
    fireTableRowsInserted(runners.size() - 1, runners.size() - 1);
    return qr;
  }

  public int indexOf(QueryRunner qr)
  {
    return runners.indexOf(qr);
  }

  public QueryRunner getQueryRunner(int row)
  {
    return (QueryRunner) runners.get(row);
  }

  public OwzQuery getQuery(int row)
  {
    if (row < 0 || row >= runners.size())
      return null;
    return getQueryRunner(row).getQuery();
  }

  public int getRowCount()
  {
    return runners.size();
  }

  public int getColumnCount()
  {
    return COLNAMES.length;
  }

  public String getColumnName(int col)
  {
    return COLNAMES[col];
  }

  public Class getColumnClass(int col)
  {
    return col == CSTATUS ? OwzQuery.class : String.class;
  }

  public boolean isCellEditable(int row, int col)
  {
    return col == CWEB;
  }

  public Object getValueAt(int row, int col)
  {
    OwzQuery q = getQuery(row);
    switch (col)
    {
      case 0: return q.jobId;
      case 1: return q.fastaFile == null ? "" : q.fastaFile.getName();
      case 2: return q.owzFile == null ? "" : q.owzFile.getName();
      case CSTATUS: return q;
    }
    return "www ...";
  }

  /**
   * Refreshes the row of the query that changed.
   */
  public void stateChanged(ChangeEvent e)
  {
    final Object src = e.getSource();
    Runnable refresh = new Runnable()
    {
      public void run()
      {
        for (int row = 0; row < runners.size(); row++)
        {
          if (getQuery(row) == src)
            fireTableRowsUpdated(row, row);
        }
      }
    };
    if (SwingUtilities.isEventDispatchThread())
      refresh.run();
    else
      SwingUtilities.invokeLater(refresh);
  }
}
