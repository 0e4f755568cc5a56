/*
 * Owns the SQLite connection to Taskdb.db under FilePath, and the schema of the tasks, status
 * reports, reminders and user-task tables. createdb must run first, because it sets conn and stat,
 * which every other method uses. Table creation and column additions swallow their errors, so
 * createdb can run on a new or an existing database. The remaining methods add, change or delete
 * reminder rows, and record deleted server task ids in the dTasks and drTasks tables.
 */
package DataStore;

import ClientMain.CMD;
import ClientMain.GlobalFields;

import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class Taskdb {

    public Connection conn;
    public Statement stat;

    public void createdb() throws Exception {
        File f = new File(GlobalFields.FilePath);
        // Creates the data directory when it is absent, so the SQLite file can be created inside
        // it.
        if (f.isDirectory() == false) {
            f.mkdir();
        }
        String dbPath = GlobalFields.FilePath + File.separator + "Taskdb.db";
        // The sqlite-jdbc URL creates the database file if it does not exist.
        conn = DriverManager.getConnection("jdbc:sqlite:"+dbPath);
        stat = conn.createStatement();

        try {
            stat.executeUpdate("CREATE TABLE Tasks (title CHAR ,description TEXT,startdate DATE,duedate DATE,completeddate DATE,priority CHAR,progress CHAR,tasktype CHAR,author CHAR,editnotes BOOLEAN, editdate BOOLEAN, synchronize CHAR,taskgroupid INTEGER,ProjectGroup TEXT,staskid INTEGER,authorid INTEGER,StatusReport CHAR,Repeat CHAR,EditedField CHAR,taskid INTEGER PRIMARY KEY AUTOINCREMENT);");
        } catch (Throwable sq) {
        }
        try {
            // The CREATE statement above has no LocalPublic column, so this ALTER adds it to every
            // new database. On a database that already has the column, the error is ignored.
            stat.executeUpdate("Alter table Tasks add LocalPublic BOOLEAN default 0");
        } catch (Exception ex) {
        }
        try {
            stat.executeUpdate("CREATE TABLE StatusReport (LastUpdate DATE, UserId INTEGER, STaskId INTEGER, Progress INTEGER, Notes CHAR,taskid INTEGER, isSend BOOLEAN,name CHAR, ProduceDate DATE);");
        } catch (Throwable sq) {
        }
        try {
            stat.executeUpdate("CREATE TABLE ReminderTask( STaskId INTEGER, TaskId INTEGER, UserId INTEGER, BeforeStartTime CHAR, AfterStartTime CHAR, BeforeDueTime CHAR, AfterDueTime CHAR,ProgressStatus CHAR,OnTime DATE,Synchronize CHAR,ProduceDate DATE);");
        } catch (Throwable sq) {
        }
        try {
            stat.executeUpdate("CREATE TABLE UserTask( UserId INTEGER, TaskId INTEGER, Name CHAR, TStatus CHAR, SortOrder INTEGER, lastupdate DATE);");
        } catch (Throwable t) {
        }
        try{
            stat.executeUpdate("Alter table UserTask add Role CHAR");
        }catch(Exception e){}
    }

    public void deletedtasktable(int stid) throws Exception {
        try {
            // The table is created on first use, and the error is ignored once it exists.
            stat.executeUpdate("CREATE TABLE dTasks ( staskid INTEGER);");
        } catch (Throwable sq) {
        }
        PreparedStatement prep = conn.prepareStatement("Insert into dTasks (staskid)values (?);");
        prep.setInt(1, stid);
        prep.execute();
        prep.close();
    }

    public void AddReminderTaskTable(int tid, int uid, String bst, String ast, String bdt, String adt, String ps, String syn, java.sql.Date ot, int sid) throws Exception {
        PreparedStatement prep = null;
        try {
            // The parameter order differs from the column order: ot goes to OnTime (8) before syn
            // to Synchronize (9), and the server id sid comes last.
            prep = conn.prepareStatement("Insert into ReminderTask (TaskId, UserId, BeforeStartTime, AfterStartTime, BeforeDueTime, AfterDueTime, ProgressStatus, OnTime, Synchronize, STaskId) values (?, ?, ?, ?, ?, ?, ?, ?, ? , ?);");
            prep.setInt(1, tid);
            prep.setInt(2, uid);
            prep.setString(3, bst);
            prep.setString(4, ast);
            prep.setString(5, bdt);
            prep.setString(6, adt);
            prep.setString(7, ps);
            prep.setDate(8, ot);
            prep.setString(9, syn);
            prep.setInt(10, sid);
            prep.execute();
        } catch (Exception e) {
        } finally {
            // Insert errors are swallowed, so callers see no exception despite the throws clause.
            try { prep.close(); } catch (Exception e) {}
        }

    }

    public void UpdateReminderTaskTable(int tid, String bst, String ast, String bdt, String adt, String ps, String syn, java.sql.Date ot) throws Exception {
        try {
            // TaskId is compared with a quoted literal. SQLite applies the column's INTEGER
            // affinity to it, so '5' matches 5. Every reminder row of that task is updated.
            PreparedStatement prep = conn.prepareStatement("update ReminderTask set BeforeStartTime = ?, AfterStartTime = ?, BeforedueTime = ?, AfterdueTime = ?, ProgressStatus = ?, OnTime = ?, Synchronize =? WHERE TaskId = '" + tid + "'");
            prep.setString(1, bst);
            prep.setString(2, ast);
            prep.setString(3, bdt);
            prep.setString(4, adt);
            prep.setString(5, ps);
            prep.setDate(6, ot);
            prep.setString(7, syn);
            prep.executeUpdate();
            prep.close();
        } catch (Exception e) {
        }
    }

    /**
     * Acts only when ReminderTasklist holds tid. The local row is deleted first. When connected, a
     * message such as {"Id":DELETE_REMINDER,"D":[stid,userId]} is sent, with "P" added if prop is
     * not blank. When offline, stid is kept in drTasks instead. prop must be non-null, because
     * trim is called on it.
     */
    public void DeleteReminderTaskTable(int tid, int stid, String prop) {
        try {
            if (GlobalFields.obj.ReminderTasklist.containsKey(tid)) {
                stat.executeUpdate("delete from ReminderTask where TaskId = " + tid + ";");
                if (GlobalFields.obj.ConnectionObj.connected) {
                    JSONObject aobj = new JSONObject();
                    aobj.put("Id", CMD.DELETE_REMINDER);
                    JSONArray arr = new JSONArray();
                    arr.add(stid);
                    arr.add(GlobalFields.obj.UserId);
                    aobj.put("D", arr);
                    if (prop.trim().equals("") == false) {
                        aobj.put("P", prop);
                    }
                    GlobalFields.obj.ConnectionObj.pack(aobj.toJSONString());
                } else {
                    try {
                        stat.executeUpdate("CREATE TABLE drTasks ( staskid INTEGER);");
                    } catch (Throwable sq) {
                    }
                    stat.executeUpdate("INSERT INTO  drtasks (staskid) VALUES (" + stid + ")");
                }
            }
        } catch (SQLException ex) {
        }
    }
}
