package torrolio;

import javax.swing.table.AbstractTableModel;

/**
 * Base of the table models that a TableSorter shows sorted.
 */
public abstract class SortedDataModel extends AbstractTableModel implements Debug
{
  public abstract void clear();
}
