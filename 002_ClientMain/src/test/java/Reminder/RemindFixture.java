package Reminder;

import ClientMain.GlobalFields;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JLabel;
import javax.swing.JWindow;

/** Starts the client on a fresh data folder and reads what the reminder jobs leave behind. */
class RemindFixture {

    static void start() throws Exception {
        GlobalFields.FilePath = Files.createTempDirectory("remind").toString();
        ClientMain.Main.main(new String[0]);
    }

    static int addTask(String title, Long start, Long due) throws Exception {
        PreparedStatement p = GlobalFields.obj.Tdb.conn.prepareStatement("insert into Tasks (title, description, startdate, duedate,"
                + " priority, progress, tasktype, author, synchronize, staskid, authorid, Repeat) values (?, '', ?, ?, '1', '0', 'P', 'me', 'A', 0, 0, '')");
        p.setString(1, title);
        p.setDate(2, start == null ? null : new java.sql.Date(start));
        p.setDate(3, due == null ? null : new java.sql.Date(due));
        p.execute();
        ResultSet rs = GlobalFields.obj.Tdb.stat.executeQuery("select max(taskid) from Tasks");
        int tid = rs.getInt(1);
        rs.close();
        GlobalFields.obj.Tdb.stat.executeUpdate("insert into UserTask (UserId, TaskId, Name, TStatus, SortOrder) values (0, " + tid + ", 'me', 'A', 0)");
        return tid;
    }

    static int reminderRows(int tid) throws Exception {
        ResultSet rs = GlobalFields.obj.Tdb.stat.executeQuery("select count(*) from ReminderTask where TaskId = " + tid);
        int n = rs.getInt(1);
        rs.close();
        return n;
    }

    /** The visible alert windows whose labels name the text. */
    static int alerts(String text) {
        int n = 0;
        for (Window w : Window.getWindows())
            if (w instanceof JWindow && w.isVisible() && names(w, text))
                n++;
        return n;
    }

    static boolean names(Container c, String text) {
        for (Component k : c.getComponents())
            if (k instanceof JLabel && text.equals(((JLabel) k).getText()) || k instanceof Container && names((Container) k, text))
                return true;
        return false;
    }

    static boolean waitFor(java.util.function.BooleanSupplier cond, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            Thread.sleep(100);
        }
        return true;
    }
}
