/*
 * Test helpers that write tasks straight through the client's database connection and read what
 * saving a reminder leaves: rows in ReminderTask and visible JWindow alerts. addTask inserts a
 * Tasks row and then a UserTask row, and returns the task's id. alerts scans every open window and
 * passes each visible JWindow to names, which looks for a label with exactly the given text.
 */
package Reminder;

import static ClientMain.ClientHarness.*;

import ClientMain.GlobalFields;

import java.awt.Container;
import java.awt.Window;
import java.sql.PreparedStatement;

import javax.swing.JLabel;
import javax.swing.JWindow;

/** Puts tasks straight into the client's database and reads what the reminder jobs leave behind. */
class RemindFixture {

    /**
     * Every column except the title and the two dates is fixed: priority '1', progress '0', type
     * 'P', author 'me'. Either date may be null, which is stored as SQL NULL.
     */
    static int addTask(String title, Long start, Long due) throws Exception {
        PreparedStatement p = GlobalFields.obj.Tdb.conn.prepareStatement("insert into Tasks (title, description, startdate, duedate,"
                + " priority, progress, tasktype, author, synchronize, staskid, authorid, Repeat) values (?, '', ?, ?, '1', '0', 'P', 'me', 'A', 0, 0, '')");
        p.setString(1, title);
        p.setDate(2, start == null ? null : new java.sql.Date(start));
        p.setDate(3, due == null ? null : new java.sql.Date(due));
        p.execute();
        // The new id is read back as the largest taskid. This holds only if no other insert ran
        // between the two statements.
        int tid = Integer.parseInt(sql("select max(taskid) from Tasks"));
        // The UserTask row links the task to user id 0 under the name 'me', the same name used as
        // the author.
        GlobalFields.obj.Tdb.stat.executeUpdate("insert into UserTask (UserId, TaskId, Name, TStatus, SortOrder) values (0, " + tid + ", 'me', 'A', 0)");
        return tid;
    }

    /**
     * Returns 0 when no reminder row is stored for the task.
     */
    static int reminderRows(int tid) throws Exception {
        return Integer.parseInt(sql("select count(*) from ReminderTask where TaskId = " + tid));
    }

    /** The visible alert windows whose labels name the text. */
    static int alerts(String text) {
        int n = 0;
        for (Window w : Window.getWindows())
            if (w instanceof JWindow && w.isVisible() && names(w, text))
                n++;
        return n;
    }

    /**
     * Only a label whose text equals the given text exactly counts. Partial text does not match.
     */
    static boolean names(Container c, String text) {
        return find(c, JLabel.class, l -> text.equals(l.getText())) != null;
    }
}
