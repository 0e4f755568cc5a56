/*
 * Loads every task the current user has a UserTask row for, joined with its Tasks row, into one
 * TaskProperties each. The TaskProperties go into tasklist under the local taskid. Status, sort
 * order, last update and user id come from UserTask; everything else comes from Tasks. Each row is
 * put over any entry with the same id, and the map is not cleared first. The list is then redrawn
 * for the day the date strip shows.
 */
package TaskManage;

import ClientMain.GlobalFields;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.GregorianCalendar;
import java.util.Objects;

/**
 * Rebuilds design.tasklist, keyed by the local task id, from Tasks and the user's UserTask rows,
 * then redraws the list for the day the date strip shows.
 */
public class TaskReload {

    public TaskReload() {
        // UserTask's UserId is aliased as uid so the value read is the per-user one from the join.
        try (PreparedStatement ps = GlobalFields.obj.Tdb.conn.prepareStatement("select t.*, u.UserId as uid, u.TStatus, u.SortOrder, u.lastupdate "
                + "from Tasks t join UserTask u on u.TaskId = t.taskid where u.UserId = ?")) {
            ps.setInt(1, GlobalFields.beanObj.getUserId());
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                TaskProperties tp = new TaskProperties();
                tp.TaskId = rs.getInt("taskid");
                tp.STaskId = rs.getInt("staskid");
                tp.UserId = rs.getInt("uid");
                tp.AuthorId = rs.getInt("authorid");
                tp.groupId = rs.getInt("taskgroupid");
                tp.sortorder = rs.getInt("SortOrder");
                tp.Title = text(rs, "title");
                tp.Description = text(rs, "description");
                tp.Priority = text(rs, "priority");
                tp.progress = text(rs, "progress");
                tp.TaskType = text(rs, "tasktype");
                tp.Postedby = text(rs, "author");
                tp.Synchronize = text(rs, "synchronize");
                tp.ProjectGroup = text(rs, "ProjectGroup");
                tp.StatusReport = text(rs, "StatusReport");
                tp.Repeat = text(rs, "Repeat");
                tp.EditedField = text(rs, "EditedField");
                tp.Status = text(rs, "TStatus");
                tp.EditableNotes = rs.getBoolean("editnotes");
                tp.EditableTime = rs.getBoolean("editdate");
                tp.LocalPublic = rs.getBoolean("LocalPublic");
                tp.startdate = date(rs, "startdate");
                tp.duedate = date(rs, "duedate");
                tp.Completedate = date(rs, "completeddate");
                tp.LastUpdated = date(rs, "lastupdate");
                // Null text columns arrive as "" and null dates as null, through text and date.
                GlobalFields.obj.tasklist.put(tp.TaskId, tp);
            }
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        GlobalFields.obj.scrObj.tc.setDay();
    }

    /**
     * Turns a null column into "", so callers can trim or compare without null checks;
     * TaskStatus.store, for one, trims Synchronize.
     */
    public static String text(ResultSet rs, String column) throws Exception {
        return Objects.toString(rs.getString(column), "");
    }

    /**
     * A null date stays null; Filter shows a task with a null startdate on every day.
     */
    public static GregorianCalendar date(ResultSet rs, String column) throws Exception {
        Date d = rs.getDate(column);
        return d == null ? null : GlobalFields.obj.contstocal(d);
    }
}
