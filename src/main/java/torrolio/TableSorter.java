package torrolio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model sorted by one column. A click on a column header sorts by
 * that column, a second click reverses the order. Row numbers of the view are mapped to the model
 * with modelIndex and back with viewIndex.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener, Debug
{
  protected TableModel model;
  protected int sortColumn = -1;
  protected boolean ascending = true;
  // view row -> model row, null until needed again
  private Integer[] viewToModel = null;
  private int[] modelToView = null;

  public TableSorter(TableModel model)
  {
    this.model = model;
    model.addTableModelListener(this);
  }

  public void setTableHeader(final JTableHeader header)
  {
    header.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        int viewCol = header.columnAtPoint(e.getPoint());
        if (viewCol < 0)
          return;
        sortBy(header.getColumnModel().getColumn(viewCol).getModelIndex());
      }
    });
  }

  /**
   * Sorts by the column, or reverses the order when it is already the sort column.
   */
  public void sortBy(int column)
  {
    if (column == sortColumn)
      ascending = !ascending;
    else
    {
      sortColumn = column;
      ascending = true;
    }
    viewToModel = null;
    fireTableDataChanged();
  }

  /**
   * Rebuilt when the model has changed; a model whose row count changed may not have told its
   * listeners yet.
   */
  private Integer[] getViewToModel()
  {
    if (viewToModel == null || viewToModel.length != model.getRowCount())
    {
      int n = model.getRowCount();
      Integer[] rows = new Integer[n];
      for (int i = 0; i < n; i++)
        rows[i] = Integer.valueOf(i);
      if (sortColumn >= 0)
        Arrays.sort(rows, new Comparator()
        {
          public int compare(Object a, Object b)
          {
            int res = compareValues(model.getValueAt(((Integer) a).intValue(), sortColumn),
                model.getValueAt(((Integer) b).intValue(), sortColumn));
            return ascending ? res : -res;
          }
        });
      int[] back = new int[n];
      for (int i = 0; i < n; i++)
        back[rows[i].intValue()] = i;
      viewToModel = rows;
      modelToView = back;
    }
    return viewToModel;
  }

  /**
   * Nulls go first; values of one Comparable class compare naturally, Booleans false first, and
   * anything else by its text.
   */
  protected int compareValues(Object a, Object b)
  {
    if (a == null || b == null)
      return a == null ? (b == null ? 0 : -1) : 1;
    if (a instanceof Boolean && b instanceof Boolean)
      return Boolean.compare(((Boolean) a).booleanValue(), ((Boolean) b).booleanValue());
    if (a instanceof Comparable && a.getClass() == b.getClass())
      return ((Comparable) a).compareTo(b);
    return a.toString().compareTo(b.toString());
  }

  /**
   * The model row shown at the view row; -1 outside the table.
   */
  public int modelIndex(int viewRow)
  {
    Integer[] v = getViewToModel();
    if (viewRow < 0 || viewRow >= v.length)
      return -1;
    return v[viewRow].intValue();
  }

  /**
   * The view row that shows the model row; -1 outside the table.
   */
  public int viewIndex(int modelRow)
  {
    getViewToModel();
    if (modelRow < 0 || modelRow >= modelToView.length)
      return -1;
    return modelToView[modelRow];
  }

  /**
   * Unsorted, the model's event is passed on as it is. Sorted, updated rows are redrawn in their
   * new order, which keeps the selection, and any other change reloads the table.
   */
  public void tableChanged(TableModelEvent e)
  {
    viewToModel = null;
    if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
      fireTableStructureChanged();
    else if (sortColumn < 0)
      fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
    else if (e.getType() == TableModelEvent.UPDATE && e.getLastRow() != Integer.MAX_VALUE && getRowCount() > 0)
      fireTableRowsUpdated(0, getRowCount() - 1);
    else
      fireTableDataChanged();
  }

  public int getRowCount()
  {
    return model.getRowCount();
  }

  public int getColumnCount()
  {
    return model.getColumnCount();
  }

  public String getColumnName(int col)
  {
    return model.getColumnName(col);
  }

  public Class getColumnClass(int col)
  {
    return model.getColumnClass(col);
  }

  public boolean isCellEditable(int row, int col)
  {
    return model.isCellEditable(modelIndex(row), col);
  }

  public Object getValueAt(int row, int col)
  {
    return model.getValueAt(modelIndex(row), col);
  }

  public void setValueAt(Object value, int row, int col)
  {
    model.setValueAt(value, modelIndex(row), col);
  }
}
