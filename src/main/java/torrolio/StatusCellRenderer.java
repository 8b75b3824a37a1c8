/*
 * Draws a table cell holding a query as its status text, in the query's status colour, on the
 * table's selection or normal background.
 */
package torrolio;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

//*****************************************************************************
//
// StatusCellRenderer
//
// renders status - if query is ready, failed or working

public class StatusCellRenderer extends JLabel
    implements TableCellRenderer
{
    StatusCellRenderer()
    {
       super();
       // Without opacity, a JLabel does not paint its background, so the background set below
       // would not show.
       setOpaque(true);
    }

    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column)
    {
        // Each cell value must be a query, or this cast fails.
        OwzQuery query=(OwzQuery)value;

        setText(query.statusStr());

        Color fg=query.statusCol();
        Color bg=null;

        if (isSelected)
          bg=table.getSelectionBackground();
        else
          bg=table.getBackground();

        setForeground(fg);
        setBackground(bg);
        return this;
    }
}
