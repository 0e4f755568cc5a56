package TaskManage;

import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

/**
 * The drop target on the separator under a personal row: a drag may cross it between two rows,
 * and a drop on the line itself moves nothing (the drag source puts the dragged row back).
 */
public class separatorDropandDrag extends DropTargetAdapter {

    @Override
    public void drop(DropTargetDropEvent e) {
        // Rejecting reports a failed drop to the drag source, so no order is changed or stored.
        e.rejectDrop();
    }
}
