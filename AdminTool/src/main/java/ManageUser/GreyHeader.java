/*
 * Sets up a default cell renderer once with a light grey background, dark grey text and centred
 * content.
 */
package ManageUser;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

/** Table header drawn in grey. */
public class GreyHeader extends DefaultTableCellRenderer
{
    public GreyHeader()
    {
        setBackground(new Color(204, 204, 204));
        setForeground(Color.DARK_GRAY);
        setHorizontalAlignment(CENTER);
    }
}
