/*
 * Shows an HTML title in task rows and, with null properties, in blank rows. Once a TaskForm is
 * attached, a right click or the context-menu key asks that form for its popup. Every pane is a
 * drop target handled by EditorPaneDropTargetListener. A pane whose task type is P can start a
 * move drag. The drag replaces the shared drag window in GlobalFields and offers the pane itself
 * as the transfer data in a JVM-local flavor. When the drag ends, the window is hidden,
 * GlobalFields.timer is cancelled and the source row's details are restored.
 */
package TitlePane;

import ClientMain.GlobalFields;

import TaskManage.TaskForm;
import TaskManage.TaskProperties;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

/**
 * The HTML title pane of a row; a blank one (no task) is the area of a blank row. A right click or
 * the context-menu key opens the row's popup.
 */
public class TitleEditorPane extends JEditorPane {

    /**
     * Copied into the task's EditTask each time it is opened from the popup.
     */
    public int ccount;
    public int sortorder;
    public TaskProperties propertyObj;
    public TaskForm taskfrm;
    /**
     * True only for a pane created with null properties; such a pane never starts a drag.
     */
    public boolean blank;
    public String title = "";

    public TitleEditorPane(TaskProperties propertyObj) {
        super("text/html", "");
        this.propertyObj = propertyObj;
        blank = propertyObj == null;
        setEditable(false);
        setBorder(null);
        setBackground(Color.WHITE);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Does nothing until setTaskForm has attached a row.
                if (taskfrm != null && SwingUtilities.isRightMouseButton(e)) {
                    taskfrm.showPopup(false);
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (taskfrm != null && e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
                    taskfrm.showPopup(true);
                }
            }
        });
        installDragAndDrop();
    }

    public void setTaskForm(TaskForm taskfrm) {
        this.taskfrm = taskfrm;
    }

    public void setBackgroundColor(boolean select) {
        setBackground(select ? new Color(214, 231, 255) : Color.WHITE);
    }

    public DataFlavor getDragAndDropPanelDataFlavor() throws Exception {
        // A JVM-local type carrying this class name; each call builds an equal flavor, so the
        // transferable's list matches a flavor requested separately.
        return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + TitleEditorPane.class.getName());
    }

    // Drag and drop: a personal task's title drags the pane itself; every pane is a drop target.
    private void installDragAndDrop() {
        new DropTarget(this, new EditorPaneDropTargetListener(this));
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this::startDrag);
    }

    private void startDrag(DragGestureEvent dge) {
        // Blank panes, panes not yet attached to a row and non-P tasks start no drag.
        if (blank || taskfrm == null || !"P".equalsIgnoreCase(propertyObj.TaskType)) {
            return;
        }
        // Only one drag window exists at a time; the previous one is disposed.
        if (GlobalFields.dragdialog != null) {
            GlobalFields.dragdialog.dispose();
        }
        GlobalFields.dragdialog = new DragWindow(propertyObj);
        GlobalFields.dragdialog_x = getLocationOnScreen().x;
        GlobalFields.dragdialog.setLocation(GlobalFields.dragdialog_x, getLocationOnScreen().y);
        Transferable pane = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                try {
                    return new DataFlavor[]{getDragAndDropPanelDataFlavor()};
                } catch (Exception e) {
                    // If the flavor cannot be built, no flavor is offered, so getTransferData
                    // refuses every request.
                    return new DataFlavor[0];
                }
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return Arrays.asList(getTransferDataFlavors()).contains(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return TitleEditorPane.this;
            }
        };
        dge.startDrag(DragSource.DefaultMoveDrop, pane, new DragSourceAdapter() {
            @Override
            public void dragDropEnd(DragSourceDropEvent dsde) {
                // Called whether the drop succeeded or not.
                endDrag();
            }
        });
    }

    /** Hides the drag window, stops the list's auto-scroll and shows the source row's details again. */
    private void endDrag() {
        // Requires the drag window set by startDrag and a timer already in GlobalFields.timer.
        GlobalFields.dragdialog.setVisible(false);
        GlobalFields.timer.cancel();
        GlobalFields.obj.scrObj.setCursor(Cursor.getDefaultCursor());
        TaskForm f = taskfrm;
        // The source row's progress, bar and reminder icon are shown again according to their
        // settings.
        f.jPanel1.setVisible(true);
        f.progress.setVisible(f.pgrvis);
        f.pb.setVisible(GlobalFields.beanObj.getPBar());
        f.rmdAlert.setVisible(GlobalFields.obj.ReminderTasklist.containsKey(f.propertyObj.TaskId));
        f.setgroupuser();
        // Emptying labelText before setLabel is the same reset that TLRefresh applies to every
        // row.
        f.labelText = "";
        f.setLabel();
        f.revalidate();
    }
}
