/*
 * Drives one client through a user's work. Each test builds on the rows, records and selected day
 * left by the tests before it, so the order annotations are required and a test run alone can
 * fail. Tasks are made through the blank rows, the status picker and the menus on the Swing
 * thread, and results are checked both on screen and in the Tasks and UserTask tables. The last
 * test disposes the screen and starts Main again on the same data folder to show that the rows are
 * read back.
 */
package ClientMain;

import static ClientMain.ClientHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import TaskManage.TaskForm;
import TaskManage.TaskPPanel;
import TaskManage.TaskStatus;

import TimeLine.DatePick;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The client's jobs in the order a user meets them, on one client started as Main starts it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientJobsTest {

    @BeforeAll
    static void startClient() throws Exception {
        start();
    }

    @Test
    @org.junit.jupiter.api.Order(1)
    void startShowsTodayAndBlankRows() throws Exception {
        assertTrue(GlobalFields.obj.scrObj.isShowing());
        // The date strip shows the day of the month as two digits, such as "05".
        assertEquals(new SimpleDateFormat("dd").format(new java.util.Date()), GlobalFields.obj.scrObj.tc.date.getText());
        // A fresh database gives 35 blank rows and no tasks.
        assertEquals(35, edt(() -> rows(TaskPPanel.class).size()));
        assertTrue(titles().isEmpty());
        assertTrue(new File(GlobalFields.FilePath, "Taskdb.db").isFile());
    }

    @Test
    @org.junit.jupiter.api.Order(2)
    void typedTitlesBecomeRowsAndRecords() throws Exception {
        type("Buy milk");
        // the blank row after the new task is opened for the next title
        assertTrue(edt(() -> rows(TaskPPanel.class).get(0).txttask.isVisible()));
        type("Write report");
        assertEquals(List.of("Buy milk", "Write report"), titles());
        // Each new task is stored with synchronize A and tasktype P and gets a UserTask row with
        // status A; in the fresh database ids start at 1.
        assertEquals("Buy milk:A:P,Write report:A:P", sql("select title || ':' || synchronize || ':' || tasktype from Tasks order by taskid"));
        assertEquals("1:A,2:A", sql("select TaskId || ':' || TStatus from UserTask order by TaskId"));
    }

    @Test
    @org.junit.jupiter.api.Order(3)
    void statusPickerAndRightClick() throws Exception {
        pick("Buy milk", "Current");
        assertEquals("R", sql("select TStatus from UserTask where TaskId = 1"));
        assertEquals(1, row("Buy milk").rNumber);
        pick("Write report", "Current");
        // the task that was current goes back to in progress
        assertEquals("P,R", sql("select TStatus from UserTask order by TaskId"));
        // Buy milk's rNumber changes once it is no longer current, and cstatus ends as 2.
        assertEquals(2, row("Buy milk").rNumber);
        assertEquals(2, GlobalFields.obj.cstatus);

        // A right press on the status area completes the task, which sets status C and progress
        // 100 and draws the title struck through.
        edt(() -> {
            press(row("Write report").jPanel1, MouseEvent.BUTTON3);
            return null;
        });
        assertEquals("C:100", sql("select TStatus || ':' || progress from UserTask u join Tasks t on t.taskid = u.TaskId where t.taskid = 2"));
        assertTrue(row("Write report").labelText.contains("line-through"));
    }

    private void pick(String title, String status) throws Exception {
        edt(() -> {
            TaskForm f = row(title);
            press(f.jPanel1, MouseEvent.BUTTON1);
            // The left press opens the status picker as a popup menu, which heads the selected
            // path; clearing the path afterwards closes any menu left open, so the next press
            // starts fresh.
            JPopupMenu picker = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            assertTrue(picker instanceof TaskStatus && picker.isVisible());
            button(picker, status).doClick();
            MenuSelectionManager.defaultManager().clearSelectedPath();
            return null;
        });
    }

    @Test
    @org.junit.jupiter.api.Order(4)
    void menuSortsByPriorityAndDueDate() throws Exception {
        // due writes straight to the database, so ReloadTask(false) reads the new priority and due
        // date before sorting. Call Bob has priority "1" and Buy milk "3", while Write report,
        // which due leaves untouched, ends last in both orders.
        type("Call Bob");
        due("Buy milk", "3", 2);
        due("Call Bob", "1", 5);
        edt(() -> {
            GlobalFields.obj.ReloadTask(false);
            button(GlobalFields.obj.scrObj.menu, "Sort by priority").doClick();
            return null;
        });
        assertEquals(List.of("Call Bob", "Buy milk", "Write report"), titles());
        edt(() -> {
            button(GlobalFields.obj.scrObj.menu, "Sort by due date").doClick();
            return null;
        });
        assertEquals(List.of("Buy milk", "Call Bob", "Write report"), titles());
        // Sorting by due date leaves the stored sort order at 1.
        assertEquals(1, GlobalFields.beanObj.getSortOrder());
    }

    private void due(String title, String priority, int days) throws Exception {
        PreparedStatement ps = GlobalFields.obj.Tdb.conn.prepareStatement("update Tasks set priority = ?, duedate = ? where title = ?");
        ps.setString(1, priority);
        // Whole 24-hour steps from now: 2 days is 172800000 ms ahead. The long literal keeps the
        // product in long arithmetic.
        ps.setDate(2, new java.sql.Date(System.currentTimeMillis() + days * 86400000L));
        ps.setString(3, title);
        ps.execute();
        ps.close();
    }

    @Test
    @org.junit.jupiter.api.Order(5)
    void arrowsAndPickerMoveTheDay() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The task typed after the first arrow is hidden after the second, so the two clicks move
        // the shown day in opposite directions.
        arrow(69);
        type("Tomorrow thing");
        assertTrue(titles().contains("Tomorrow thing"));
        arrow(4);
        assertFalse(titles().contains("Tomorrow thing"));

        edt(() -> {
            press(GlobalFields.obj.scrObj.tc.date, MouseEvent.BUTTON1);
            return null;
        });
        DatePick picker = window(DatePick.class);
        edt(() -> {
            // When tomorrow falls in the next month, ">" first moves the picker on a month, so the
            // day button found belongs to that month.
            if (tomorrow.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
                button(picker, ">").doClick();
            }
            button(picker, String.valueOf(tomorrow.get(Calendar.DAY_OF_MONTH))).doClick();
            return null;
        });
        assertTrue(titles().contains("Tomorrow thing"));
        assertEquals(new SimpleDateFormat("dd").format(tomorrow.getTime()), GlobalFields.obj.scrObj.tc.date.getText());
        assertFalse(picker.isShowing());
    }

    /** Clicks the date strip's arrow at x (the arrows show while the pointer is over the strip). */
    private void arrow(int x) throws Exception {
        edt(() -> {
            // The arrows are shown by hand because no pointer is over the strip in the test;
            // getComponentAt then returns the arrow at x.
            GlobalFields.obj.scrObj.tc.setArrow(true);
            click(GlobalFields.obj.scrObj.tc.getComponentAt(x, 15));
            return null;
        });
    }

    @Test
    @org.junit.jupiter.api.Order(6)
    void signOutClearsTheUserAndExitAsksFirst() throws Exception {
        // A user and display name are set first so that sign-out has something to clear; the saved
        // InfoBean.txt is then read back to check for 0 and an empty name.
        GlobalFields.beanObj.setUserId(7);
        GlobalFields.beanObj.setDisplayname("Ann");
        edt(() -> {
            GlobalFields.obj.scrObj.lblusername.setText("Ann");
            button(GlobalFields.obj.scrObj.menu, "Sign out").doClick();
            return null;
        });
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(GlobalFields.FilePath, "InfoBean.txt")))) {
            InfoBean bean = (InfoBean) in.readObject();
            assertEquals(0, bean.getUserId());
            assertEquals("", bean.getDisplayname());
        }
        assertEquals("", GlobalFields.obj.scrObj.lblusername.getText());

        // the close box asks; "No" keeps the client running
        javax.swing.SwingUtilities.invokeLater(() -> GlobalFields.obj.scrObj.dispatchEvent(
                new WindowEvent(GlobalFields.obj.scrObj, WindowEvent.WINDOW_CLOSING)));
        // The closing event is posted with invokeLater rather than edt, because the confirmation
        // dialog is modal and would block the posting thread until answered.
        JDialog ask = window(JDialog.class);
        edt(() -> {
            button(ask, "No").doClick();
            return null;
        });
        assertTrue(edt(() -> GlobalFields.obj.scrObj.isShowing()));
    }

    @Test
    @org.junit.jupiter.api.Order(7)
    void rowsAreStillThereAfterARestart() throws Exception {
        edt(() -> {
            GlobalFields.obj.scrObj.dispose();
            return null;
        });
        // Main starts again on the same FilePath, so the rows come from the database the earlier
        // tests wrote.
        Main.main(new String[0]);
        assertEquals(List.of("Buy milk", "Call Bob", "Write report"), titles());
    }
}
