/*
 * Parses each server message as JSON and dispatches on its numeric Id: a sign-in reply records the
 * user and sends offline work, other replies write server ids, dates and edits into the local
 * database, and admin replies are forwarded. The helpers ids and update run SQL on Tdb.conn and
 * ignore failures. Text that is not a JSON object is ignored, and an exception inside a case is
 * printed and ends only that message.
 */
package Process;

import ClientMain.CMD;
import ClientMain.GlobalFields;
import ClientMain.design;

import DataStore.ProcessDB;

import Form.AddRecord;
import Form.LoginForm;

import TaskManage.TaskProperties;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Reads the messages of the server (the table is at the top of the stand-in's StandInServer) and
 * hands each to the reader that exists for it. Runs on the Swing thread.
 */
public class ProcessServerCommands {

    public void process(String cmd) {
        Object o = JSONValue.parse(cmd);
        if (!(o instanceof JSONObject)) {
            return;
        }
        JSONObject m = (JSONObject) o;
        design d = GlobalFields.obj;
        try {
            // A missing Id throws in the cast and is caught below; an unknown Id matches no case
            // and does nothing.
            switch (((Number) m.get("Id")).intValue()) {
                case CMD.SEND_USER_ID:
                    signedIn(m);
                    break;
                case CMD.SERVER_LOGIN_FAIL:
                    d.ConnectionObj.closeOuputStream(false);
                    LoginForm.form.lblmsg.setText("Wrong user name or password");
                    break;
                case CMD.SEND_SERVER_TASK_ID:
                    int tid = num(m.get("T"));
                    // D is read as a Long of epoch milliseconds; the synchronize mark is cleared
                    // in the table and in the cached task so both agree.
                    new ProcessDB().UpdateSID(num(m.get("S")), tid, new Date((Long) m.get("D")));
                    update("update Tasks set synchronize = '' where taskid = ?", tid);
                    TaskProperties tp = d.tasklist.get(tid);
                    if (tp != null) {
                        tp.Synchronize = "";
                    }
                    break;
                case CMD.ADD_TASK_ACKNOWLEDGEMENT:
                    new ProcessDB().UpdateDateTime(num(m.get("S")), new Date((Long) m.get("D")));
                    break;
                case CMD.TASK_UPDATE:
                    new AddRecord().editRecord((JSONObject) m.get("T"), num(m.get("S")));
                    break;
                case CMD.SEND_ALL_USER_TASK:
                    JSONObject tasks = (JSONObject) m.get("T");
                    for (Object k : tasks.keySet()) {
                        // Each key of T is a task id in text form; every task gets the same user
                        // object U, and the list is reloaded once after all are added.
                        AddTaskToDB add = new AddTaskToDB(Integer.parseInt(k.toString()), (JSONArray) tasks.get(k), true);
                        add.setUser((JSONObject) m.get("U"));
                        add.addTask();
                    }
                    d.ReloadTask(true);
                    break;
                case CMD.GET_USER:
                case CMD.RESPONSE_GROUP_ID:
                case CMD.RESPONSE_GROUP_LIST:
                    // replies meant for the admin tool go on unchanged
                    if (d.ConnectionObj.admin != null) {
                        d.ConnectionObj.admin.send(cmd);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 2 SEND_USER_ID: records the user, sends what waits from offline work, then asks for the tasks. */
    private void signedIn(JSONObject m) throws Exception {
        design d = GlobalFields.obj;
        d.UserId = num(m.get("U"));
        GlobalFields.beanObj.setUserId(d.UserId);
        GlobalFields.beanObj.setDisplayname(m.get("N").toString());
        d.scrObj.role = m.get("R").toString();
        d.scrObj.lblusername.setText(m.get("N").toString());
        d.scrObj.adminItem.setVisible(d.scrObj.role.equalsIgnoreCase("Admin"));
        d.writeBean();
        // connected is set before the form is closed, so setLFormShow(false) does not take the
        // role and the admin item away again.
        d.ConnectionObj.connected = true;
        d.scrObj.setLFormShow(false);

        // Tasks still marked A were created offline; each is sent as a new task, and its server id
        // comes back later in SEND_SERVER_TASK_ID.
        for (int tid : ids("select taskid from Tasks where synchronize = 'A'")) {
            new SendTaskToServer(tid, false, true);
        }
        // Offline edits: the letters kept in EditedField, and status, progress and completion for
        // a task completed offline (synchronize "U").
        PreparedStatement ps = d.Tdb.conn.prepareStatement("select t.*, u.TStatus from Tasks t left join UserTask u on u.TaskId = t.taskid and u.UserId = ?"
                + " where t.staskid > 0 and (t.EditedField <> '' or t.synchronize = 'U')");
        ps.setInt(1, d.UserId);
        ResultSet rs = ps.executeQuery();
        String[] cols = {"A", "TStatus", "B", "author", "C", "completeddate", "D", "description", "J", "ProjectGroup", "L", "tasktype",
            "O", "progress", "P", "priority", "R", "Repeat", "S", "startdate", "T", "title", "U", "duedate"};
        while (rs.next()) {
            // For example, EditedField "T" with synchronize "U" gives "TAOC", so the title,
            // status, progress and completion date are sent.
            String letters = (rs.getString("EditedField") == null ? "" : rs.getString("EditedField")) + ("U".equals(rs.getString("synchronize")) ? "AOC" : "");
            JSONObject t = new JSONObject();
            for (int i = 0; i < cols.length; i += 2) {
                if (!letters.contains(cols[i])) {
                    continue;
                }
                // C, S and U are date columns sent as epoch milliseconds; a null start or due date
                // is sent as 0, while a null completion date is left out.
                if ("CSU".contains(cols[i])) {
                    java.sql.Date v = rs.getDate(cols[i + 1]);
                    if (v != null || !cols[i].equals("C")) {
                        t.put(cols[i], v == null ? 0L : v.getTime());
                    }
                } else if (rs.getString(cols[i + 1]) != null) {
                    t.put(cols[i], rs.getString(cols[i + 1]));
                }
            }
            JSONObject edit = new JSONObject();
            edit.put("Id", CMD.EDIT_TASK);
            edit.put("S", true);
            edit.put("TId", rs.getInt("taskid"));
            edit.put("SId", rs.getInt("staskid"));
            edit.put("T", t);
            d.ConnectionObj.pack(edit.toJSONString());
        }
        rs.close();
        ps.close();
        // The U marks are cleared only after every edit has been queued.
        update("update Tasks set synchronize = '' where synchronize = 'U'");
        new DeleteTaskToServer().deletetasklisttoserver();
        // Queued deletions are sent first, and only then is dTasks emptied.
        update("delete from dTasks");
        // Each row of drTasks becomes one DELETE_REMINDER message whose D is the pair of server
        // task id and user id.
        for (int sid : ids("select staskid from drTasks")) {
            JSONArray del = new JSONArray();
            del.add(sid);
            del.add(d.UserId);
            JSONObject json = new JSONObject();
            json.put("Id", CMD.DELETE_REMINDER);
            json.put("D", del);
            d.ConnectionObj.pack(json.toJSONString());
        }
        update("delete from drTasks");
        // The task request goes last, after all offline changes have been queued.
        d.ConnectionObj.pack("{\"Id\":" + CMD.REQUEST_TASK + "}");
    }

    /** The first column of every row; none when the table does not exist yet. */
    private List<Integer> ids(String query) {
        List<Integer> l = new ArrayList<>();
        try (ResultSet rs = GlobalFields.obj.Tdb.conn.createStatement().executeQuery(query)) {
            while (rs.next()) {
                l.add(rs.getInt(1));
            }
        } catch (Exception e) {
        }
        return l;
    }

    /**
     * Binds args in order to the ? markers; any failure, such as a missing table, is silently
     * skipped.
     */
    private void update(String sql, Object... args) {
        try (PreparedStatement ps = GlobalFields.obj.Tdb.conn.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            ps.executeUpdate();
        } catch (Exception e) {
        }
    }

    private static int num(Object o) {
        // Throws on null or a value that is not a number; a Long is narrowed to int.
        return ((Number) o).intValue();
    }
}
