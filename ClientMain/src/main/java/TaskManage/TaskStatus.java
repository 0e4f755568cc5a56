/*
 * A popup menu lists the five statuses A, R, P, O and C for one row; the item whose status number
 * equals rNumber is disabled. Choosing an item runs changestatus. If R is chosen while another
 * task is current, UpdateStatus sends that task to P. Then store saves the new status, and
 * cstatus/cstatusid are set to this task or cleared when it stops being current. Finally
 * ReloadTaskform redraws the row. store is shared with UpdateStatus.
 */
package TaskManage;

import ClientMain.CMD;
import ClientMain.GlobalFields;

import Process.ReloadTaskform;

import java.sql.PreparedStatement;
import java.util.GregorianCalendar;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.json.simple.JSONObject;

/**
 * The status picker under a row's status icon. The chosen status is stored for the user and the
 * row redrawn; a task made current sends the one that was current back to in progress.
 */
public class TaskStatus extends JPopupMenu {

    private final TaskForm taskForm;
    private final int index;

    public TaskStatus(TaskForm taskForm, int rNumber, int index) {
        this.taskForm = taskForm;
        this.index = index;
        for (String s : new String[] {"A", "R", "P", "O", "C"}) {
            JMenuItem item = add(new Form.TaskStatus(s).getStatus());
            item.setEnabled(GlobalFields.obj.getstatusno(s) != rNumber);
            // Each lambda captures its own s, so each item applies its own status.
            item.addActionListener(e -> changestatus(s));
        }
        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            // Cancelling the menu restores the row's status flag and border.
            public void popupMenuCanceled(PopupMenuEvent e) {
                taskForm.statusFlag = true;
                taskForm.SetStatusBorder();
            }
        });
    }

    /**
     * Opens the picker at a point on the screen.
     */
    public void setPosition(int x, int y) {
        // Converts screen coordinates to the row's own: a point at screen x 500 over a row whose
        // left edge is at screen x 120 shows the menu at x 380 inside the row.
        show(taskForm, x - taskForm.getLocationOnScreen().x, y - taskForm.getLocationOnScreen().y);
    }

    public void changestatus(String status) {
        TaskProperties tp = taskForm.propertyObj;
        // cstatus 0 means no task is current; choosing R again for the current task demotes
        // nothing.
        if (status.equals("R") && GlobalFields.obj.cstatus != 0 && GlobalFields.obj.cstatus != tp.TaskId) {
            // Must run before this task is marked current, because UpdateStatus reads cstatus and
            // cstatusid and then zeroes them.
            new UpdateStatus();
        }
        store(tp, status);
        if (status.equals("R")) {
            GlobalFields.obj.cstatus = tp.TaskId;
            GlobalFields.obj.cstatusid = index;
        } else if (GlobalFields.obj.cstatus == tp.TaskId) {
            GlobalFields.obj.cstatus = 0;
            GlobalFields.obj.cstatusid = 0;
        }
        new ReloadTaskform(tp, index, GlobalFields.obj.getstatusno(status));
    }

    /**
     * Stores the status in the user's UserTask row and in design.tasklist; sends it (Id 10) when
     * connected, or marks the task changed ("U") offline, as TaskForm.completed does.
     */
    static void store(TaskProperties tp, String status) {
        // Changes tp in place; UpdateStatus passes a clone.
        tp.Status = status;
        if (status.equals("C")) {
            // Only completion stamps the date and sets progress to 100; other statuses leave both
            // as they were.
            tp.Completedate = new GregorianCalendar();
            tp.progress = "100";
        }
        try {
            if (GlobalFields.obj.ConnectionObj.connected) {
                JSONObject json = new JSONObject();
                json.put("Id", CMD.SEND_STATUS);
                json.put("S", status);
                // A non-numeric progress throws here, and the catch then skips both table updates,
                // while tasklist still receives tp.
                json.put("P", Integer.parseInt(tp.progress));
                json.put("T", tp.STaskId);
                if (status.equals("C")) {
                    json.put("D", tp.Completedate.getTimeInMillis());
                }
                json.put("U", GlobalFields.obj.UserId);
                GlobalFields.obj.ConnectionObj.pack(json.toJSONString());
            } else if (tp.Synchronize.trim().equals("")) {
                tp.Synchronize = "U";
            }
            // Status is kept per user in UserTask, while progress, sync flag and completion date
            // are shared in Tasks.
            PreparedStatement ps = GlobalFields.obj.Tdb.conn.prepareStatement("update UserTask set TStatus = ? where TaskId = ? and UserId = ?");
            ps.setString(1, status);
            ps.setInt(2, tp.TaskId);
            ps.setInt(3, tp.UserId);
            ps.execute();
            ps.close();
            ps = GlobalFields.obj.Tdb.conn.prepareStatement("update Tasks set progress = ?, synchronize = ?, completeddate = ? where taskid = ?");
            ps.setString(1, tp.progress);
            ps.setString(2, tp.Synchronize);
            ps.setDate(3, tp.Completedate == null ? null : new java.sql.Date(tp.Completedate.getTimeInMillis()));
            ps.setInt(4, tp.TaskId);
            ps.execute();
            ps.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the database writes failed.
        GlobalFields.obj.tasklist.put(tp.TaskId, tp);
    }
}
