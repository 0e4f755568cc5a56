/*
 * Draws team table cells with the default renderer; when split is set, a non-null value is cut at
 * the first '^' and trimmed first, so " Dev^a^2" is drawn as "Dev".
 */
package Group;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Team cell renderer; with split, a cell " name^flag^key" shows only its name. */
public class JTableRenderer extends DefaultTableCellRenderer
{
    boolean split;

    public JTableRenderer(boolean split)
    {
        this.split = split;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        if (split && value != null)
            value = value.toString().split("\\^")[0].trim();
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
