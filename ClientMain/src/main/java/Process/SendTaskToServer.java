package Process;

import ClientMain.CMD;
import ClientMain.GlobalFields;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Sends a new task to the server by its local id (3 ADD_TASK {TId, T}, T in the array layout that
 * AddTaskToDB reads back); the server's id comes back in 9. Offline nothing is sent and the task
 * keeps synchronize "A" until the next sign-in. The two flags are those AddRecord passes; the send
 * does not depend on them.
 */
public class SendTaskToServer {

    public SendTaskToServer(int taskId, boolean a, boolean b) {
        // Offline the method returns before reading the task, so nothing is queued for later here.
        if (!GlobalFields.obj.ConnectionObj.connected) {
            return;
        }
        try (PreparedStatement ps = GlobalFields.obj.Tdb.conn.prepareStatement(
                "select t.*, u.TStatus, u.SortOrder from Tasks t left join UserTask u on u.TaskId = t.taskid where t.taskid = ?")) {
            ps.setInt(1, taskId);
            ResultSet rs = ps.executeQuery();
            // An unknown task id sends nothing.
            if (!rs.next()) {
                return;
            }
            JSONArray t = new JSONArray();
            // The position of each entry is the field layout the receiver reads. Keep the order
            // and the placeholder "" and "0" entries. TStatus and SortOrder come through the left
            // join, so a task with no UserTask row sends null and 0.
            t.addAll(Arrays.asList(rs.getString("title"), rs.getString("description"), millis(rs, "startdate"), millis(rs, "duedate"),
                    millis(rs, "completeddate"), rs.getLong("priority"), rs.getLong("progress"), rs.getString("tasktype"),
                    rs.getString("TStatus"), rs.getString("author"), rs.getLong("taskgroupid"), rs.getString("ProjectGroup"),
                    rs.getBoolean("editnotes"), rs.getBoolean("editdate"), (long) GlobalFields.obj.UserId, rs.getLong("authorid"),
                    "", "", "", "", "0", rs.getString("StatusReport"), "", rs.getString("Repeat"), rs.getLong("SortOrder"),
                    rs.getBoolean("LocalPublic")));
            JSONObject json = new JSONObject();
            json.put("Id", CMD.ADD_TASK);
            json.put("TId", taskId);
            json.put("T", t);
            GlobalFields.obj.ConnectionObj.pack(json.toJSONString());
        } catch (Exception e) {
            // Any failure is printed and the message is not packed, so nothing is sent.
            e.printStackTrace();
        }
    }

    /**
     * Dates go as epoch milliseconds in text. A null date becomes "" so the later entries keep
     * their positions.
     */
    private static String millis(ResultSet rs, String col) throws Exception {
        java.sql.Date d = rs.getDate(col);
        return d == null ? "" : String.valueOf(d.getTime());
    }
}
