package TaskManage;

import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

/**
 * The drop target on the separator under a personal row.
 */
public class separatorDropandDrag extends DropTargetAdapter {

    @Override
    public void drop(DropTargetDropEvent e) {
    }
}
