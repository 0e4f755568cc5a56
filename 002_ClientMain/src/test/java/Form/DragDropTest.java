package Form;

import static Form.EditJobsSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import ClientMain.GlobalFields;

import TaskManage.TaskProperties;

import TitlePane.DragWindow;
import TitlePane.TitleEditorPane;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DragDropTest {

    static TaskProperties a, b, c;

    @BeforeAll
    static void client() throws Exception {
        start();
        a = add("one");
        b = add("two");
        c = add("three");
    }

    /** What the drag start and the pointer do, then the drop of source's pane on target's pane. */
    static void drag(TaskProperties source, TaskProperties target) throws Exception {
        onEdt(() -> {
            TitleEditorPane from = row(source.TaskId).tlabel, to = row(target.TaskId).tlabel;
            GlobalFields.dragdialog = new DragWindow(from.propertyObj);
            GlobalFields.dragdialog.setLocation(0, to.taskfrm.getLocationOnScreen().y + 5);
            Transferable t = new Transferable() {
                public DataFlavor[] getTransferDataFlavors() {
                    return null;
                }

                public boolean isDataFlavorSupported(DataFlavor f) {
                    return true;
                }

                public Object getTransferData(DataFlavor f) {
                    return from;
                }
            };
            DropTarget d = to.getDropTarget();
            Point p = new Point(5, 5);
            int move = DnDConstants.ACTION_MOVE;
            d.dragEnter(new DropTargetDragEvent(d.getDropTargetContext(), p, move, move) {
                public Transferable getTransferable() {
                    return t;
                }
            });
            d.drop(new DropTargetDropEvent(d.getDropTargetContext(), p, move, move) {
                public Transferable getTransferable() {
                    return t;
                }
            });
        });
    }

    static String order() throws Exception {
        return sql("select group_concat(TaskId || ':' || SortOrder) from (select * from UserTask order by TaskId)");
    }

    @Test
    void droppingTheThirdTaskOnTheFirstPutsItFirst() throws Exception {
        String before = order();
        drag(c, a);
        assertNotEquals(before, order());
        assertEquals(sql("select min(SortOrder) from UserTask"), sql("select SortOrder from UserTask where TaskId = " + c.TaskId));
        assertSame(row(c.TaskId), GlobalFields.obj.scrObj.pnlcenter.getComponent(0));
    }

    @Test
    void aDropThatCrossesGroupsChangesNothing() throws Exception {
        TaskProperties urgent = add("urgent");
        GlobalFields.obj.Tdb.stat.executeUpdate("update Tasks set priority = '1' where taskid = " + urgent.TaskId);
        GlobalFields.obj.sortorder = 2;
        try {
            onEdt(() -> GlobalFields.obj.ReloadTask(false));
            String before = order();
            drag(urgent, a);
            assertEquals(before, order());
        } finally {
            GlobalFields.obj.sortorder = 1;
            onEdt(() -> GlobalFields.obj.ReloadTask(false));
        }
    }
}
