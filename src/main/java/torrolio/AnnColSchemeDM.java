/*
 * Presents an AnnColScheme as a two-column Swing table of character and colour, and writes colour
 * edits straight into the scheme. Rows come from the scheme's sorted character list on each call,
 * so row i is the i-th character in sort order; one extra row after them is the default colour.
 */
package torrolio;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

/**
 * Table of a colour scheme: a row for each annotation character and a last row for the default
 * colour. The colour column is editable unless the scheme is read-only.
 */
public class AnnColSchemeDM extends AbstractTableModel implements Debug
{
  public static final String OTHERCHARS = "<other>";
  protected AnnColScheme colScheme;

  public AnnColSchemeDM(AnnColScheme acs)
  {
    colScheme = acs;
  }

  public void setColScheme(AnnColScheme acs)
  {
    colScheme = acs;
    fireTableDataChanged();
  }

  public int getRowCount()
  {
    return colScheme.getChars().size() + 1;
  }

  public int getColumnCount()
  {
    return 2;
  }

  public String getColumnName(int col)
  {
    return col == 0 ? "Character" : "Color";
  }

  public Class getColumnClass(int col)
  {
    return col == 0 ? String.class : Color.class;
  }

  public boolean isCellEditable(int row, int col)
  {
    return col == 1 && !colScheme.isReadOnly();
  }

  private boolean isDefaultRow(int row)
  {
    return row == colScheme.getChars().size();
  }

  public Object getValueAt(int row, int col)
  {
    if (isDefaultRow(row))
      return col == 0 ? OTHERCHARS : colScheme.getDefaultColor();
    String c = (String) colScheme.getChars().get(row);
    return col == 0 ? (Object) c : colScheme.getCol(c);
  }

  public void setValueAt(Object value, int row, int col)
  {
    // Only a Color in the colour column is taken; any other value leaves the scheme unchanged.
    if (col != 1 || !(value instanceof Color))
      return;
    if (isDefaultRow(row))
      colScheme.setDefaultColor((Color) value);
    else
      colScheme.setCol((String) colScheme.getChars().get(row), (Color) value);
    fireTableCellUpdated(row, col);
  }
}
