package Popup;

import AdminTool.AdminMain;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Right-click menu of the team list (mode 2, the only one used) at the mouse position. */
public class UserPopup extends JPopupMenu
{
    MouseEvent me;

    /**
     * mode is not read here; both items act through AdminMain.screenobj.tlist.
     */
    public UserPopup(MouseEvent me, int mode)
    {
        this.me = me;
        JMenuItem edit = new JMenuItem("Edit Team");
        edit.addActionListener(e -> AdminMain.screenobj.tlist.EditGroup());
        add(edit);
        JMenuItem delete = new JMenuItem("Delete Team");
        delete.addActionListener(e -> AdminMain.screenobj.tlist.DeleteGroup());
        add(delete);
    }

    public void ShowPopup(int row)
    {
        // Row -1 shows nothing; otherwise the menu opens where the stored event happened.
        if (row != -1)
            show(me.getComponent(), me.getX(), me.getY());
    }
}
