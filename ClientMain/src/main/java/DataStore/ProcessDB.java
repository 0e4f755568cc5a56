/*
 * Brings local SQLite rows and cached task state into line with a server task id. UpdateSID writes
 * the server id into the Tasks, StatusReport and ReminderTask rows of a local task, stamps the
 * UserTask lastupdate, updates the cached TaskProperties and patches the on-screen TaskForm.
 * UpdateDateTime serves a task found by its server id: it clears EditedField and refreshes
 * lastupdate and the cached LastUpdated. Both use GlobalFields.obj.Tdb.conn, so Taskdb.createdb
 * must have opened it.
 */
package DataStore;

import ClientMain.GlobalFields;

import TaskManage.TaskForm;
import TaskManage.TaskProperties;

import java.awt.Component;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.GregorianCalendar;

public class ProcessDB {

    /**
     * The Tasks row is updated first, so the later lookup by STaskId finds the row that now
     * carries the server id. gc keeps the full timestamp for the cache, while updateTime is what
     * goes into UserTask.
     */
    public void UpdateSID(int STaskId, int TaskId, Date lud) {
        java.sql.Date updateTime = new java.sql.Date(lud.getTime());
        int taskid = 0;
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeInMillis(lud.getTime());
        PreparedStatement updateTask = null, prep1 = null, statusreport = null, reminder = null;
        try {
            updateTask = GlobalFields.obj.Tdb.conn.prepareStatement("UPDATE tasks SET STaskId=?, EditedField=? where taskid=" + TaskId);
            updateTask.setInt(1, STaskId);
            // EditedField is reset to empty, as UpdateDateTime also does.
            updateTask.setString(2, "");
            updateTask.executeUpdate();
            updateTask.close();
            prep1 = GlobalFields.obj.Tdb.conn.prepareStatement("update UserTask set lastupdate=? WHERE TaskId=" + TaskId + " and UserId=" + GlobalFields.obj.UserId);
            prep1.setDate(1, updateTime);
            prep1.execute();
            prep1.close();
            TaskProperties tp;
            // Both branches run the same lookup by STaskId, so the cache key comes from the Tasks
            // row whatever the sign of TaskId. If no row matches, taskid stays 0.
            if (TaskId <= 0) {
                ResultSet rss = null;
                try {
                    rss = GlobalFields.obj.Tdb.conn.createStatement().executeQuery("select taskid from Tasks where STaskId=" + STaskId);
                    if (rss.next()) {
                        taskid = rss.getInt(1);
                    }
                    rss.close();
                } catch (Exception ex) {
                } finally {
                    try {
                        rss.getStatement().close();
                    } catch (Exception e) {
                    }
                }

                tp = GlobalFields.obj.tasklist.get(taskid);
            } else {
                ResultSet rs3 = null;
                try {
                    rs3 = GlobalFields.obj.Tdb.conn.createStatement().executeQuery("select taskid from Tasks where STaskId=" + STaskId);
                    if (rs3.next()) {
                        taskid = rs3.getInt(1);
                    }
                    rs3.close();
                } catch (Exception ex) {
                } finally {
                    try {
                        rs3.getStatement().close();
                    } catch (Exception e) {
                    }
                }
                tp = GlobalFields.obj.tasklist.get(taskid);
            }
            // A missing cache entry makes tp null. The LastUpdated assignment fails inside its own
            // try, then the STaskId assignment throws, and the outer catch skips the put. Nothing
            // in tasklist changes in that case.
            try {
                try {
                    tp.LastUpdated = gc;
                } catch (Exception e) {
                }
                tp.STaskId = STaskId;
                tp.EditedField = "";
                GlobalFields.obj.tasklist.put(taskid, tp);
            } catch (Exception ex1) {
            }

            // The status report and reminder rows of this local task take the server id and the
            // current user id.
            statusreport = GlobalFields.obj.Tdb.conn.prepareStatement("UPDATE StatusReport SET STaskId=?, UserId=? where taskid=" + TaskId);
            statusreport.setInt(1, STaskId);
            statusreport.setInt(2, GlobalFields.obj.UserId);
            statusreport.executeUpdate();
            statusreport.close();
            reminder = GlobalFields.obj.Tdb.conn.prepareStatement("UPDATE ReminderTask SET STaskId=?, UserId=? where taskid=" + TaskId);
            reminder.setInt(1, STaskId);
            reminder.setInt(2, GlobalFields.obj.UserId);
            reminder.executeUpdate();
            reminder.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Statements already closed above are closed again here, which JDBC treats as a no-op.
            // A statement that is still null throws inside its own try.
            try {
                updateTask.close();
            } catch (Exception e) {
            }
            try {
                prep1.close();
            } catch (Exception e) {
            }
            try {
                statusreport.close();
            } catch (Exception e) {
            }
            try {
                reminder.close();
            } catch (Exception e) {
            }
        }
        try {
            // Scans the center panel for the TaskForm of this local task. The server id is copied
            // into both its property object and its label's, and the scan stops at the first
            // match.
            for (int i = 0; i < GlobalFields.obj.scrObj.pnlcenter.getComponentCount(); i++) {

                Component c = GlobalFields.obj.scrObj.pnlcenter.getComponent(i);
                if (c instanceof TaskForm) {
                    TaskForm tform = (TaskForm) c;
                    if (tform.propertyObj.TaskId == TaskId) {
                        tform.propertyObj.STaskId = STaskId;
                        tform.tlabel.propertyObj.STaskId = STaskId;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike UpdateSID, this locates the task only by its server id.
     */
    public void UpdateDateTime(int STaskId, Date lud) {
        java.sql.Date updateTime = new java.sql.Date(lud.getTime());
        int tid = 0;
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeInMillis(lud.getTime());
        PreparedStatement updateTask = null, prep1 = null;
        ResultSet up = null;
        try {
            updateTask = GlobalFields.obj.Tdb.conn.prepareStatement("UPDATE Tasks SET EditedField = ? where staskid = " + STaskId);
            updateTask.setString(1, "");
            updateTask.executeUpdate();
            // If no row matches, tid stays 0 and the UserTask update matches the row with TaskId
            // 0.
            ResultSet st = GlobalFields.obj.Tdb.conn.createStatement().executeQuery("Select taskid from Tasks where staskid = " + STaskId);
            if (st.next()) {
                tid = st.getInt(1);
            }
            st.getStatement().close();
            prep1 = GlobalFields.obj.Tdb.conn.prepareStatement("update UserTask set lastupdate = ? WHERE TaskId = " + tid + " and UserId = " + GlobalFields.obj.UserId);
            prep1.setDate(1, updateTime);
            prep1.execute();
            // The same lookup is repeated. If no row exists, next() returns false and getInt
            // throws. The catch then leaves the cache untouched, although both database updates
            // have already executed.
            up = GlobalFields.obj.Tdb.conn.createStatement().executeQuery("select taskid from Tasks where STaskId = " + STaskId);
            up.next();
            int taskid = up.getInt("taskid");
            TaskProperties tp = GlobalFields.obj.tasklist.get(taskid);
            // A task missing from tasklist gives null here, and the NPE is swallowed by the catch.
            tp.LastUpdated = gc;
            tp.EditedField = "";
            GlobalFields.obj.tasklist.put(taskid, tp);
            up.close();
        } catch (Exception ex) {
        } finally {
            try {
                updateTask.close();
            } catch (Exception e) {
            }
            try {
                prep1.close();
            } catch (Exception e) {
            }
            try {
                up.getStatement().close();
            } catch (Exception e) {
            }
        }
    }
}
