/*
 * JUnit tests of the ReminderTask dialog, run against a client that setUp starts once for the
 * class. Each test adds a task through RemindFixture, reloads the task list on the event thread
 * and builds a ReminderTask for the task. It then fills the fields and clicks Save. The checks
 * cover the client's reminder map, its timer map, the ReminderTask rows and the alert windows.
 * refused clicks Save through invokeLater, because a refusal shows a modal message that must be
 * closed before the click returns.
 */
package Reminder;

import static ClientMain.ClientHarness.*;
import static Reminder.RemindFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import ClientMain.GlobalFields;
import TaskManage.TaskForm;
import TaskManage.TaskProperties;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ReminderTaskTest {
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000). added uses it to start a task a day ago and
     * make it due a day ahead.
     */
    static final long DAY = 86400000L;

    @BeforeAll
    static void setUp() throws Exception {
        start();
    }

    /** The row the list shows for a task added to the database. */
    static TaskForm added(String title) throws Exception {
        long now = System.currentTimeMillis();
        // With the start in the past and the due date ahead, both after-start and before-due
        // reminders have a time to count from. The reload lets row find the new task.
        addTask(title, now - DAY, now + DAY);
        edt(() -> GlobalFields.obj.ReloadTask(false));
        return row(title);
    }

    static void save(ReminderTask f) throws Exception {
        edt(() -> f.btnSave.doClick());
    }

    @Test
    void savedReminderRunsItsTimerAlertsAndIsDroppedOnceNothingIsPending() throws Exception {
        added("other");
        TaskForm tf = added("call Bob");
        TaskForm other = row("other");
        // Changes the other row before the alert click. The test later expects that row to be
        // unselected.
        other.setBackColor(true, false);
        int tid = tf.propertyObj.TaskId;
        ReminderTask f = new ReminderTask(tf.propertyObj);
        // Index 2 is the before-due kind, as the BeforeDueTime check shows. The value "2" with the
        // unit "hours" is stored as the text "2 hours".
        f.num[2].setText("2");
        f.unit[2].setSelectedItem("hours");
        save(f);
        assertEquals("2 hours", GlobalFields.obj.ReminderTasklist.get(tid).BeforeDueTime);
        assertEquals(1, reminderRows(tid));
        assertTrue(tf.rmdAlert.isVisible());
        assertNotNull(GlobalFields.obj.rmdtimerfrm.get(tid).astimer);

        // the exact time within its minute fires at once
        if (new GregorianCalendar().get(GregorianCalendar.SECOND) > 50)
            Thread.sleep(11000);
        // A new dialog reads back the stored "2". Clearing it and ticking chkOnTime leaves the
        // exact time as the only kind.
        ReminderTask g = new ReminderTask(tf.propertyObj);
        assertEquals("2", g.num[2].getText());
        g.num[2].setText("");
        g.chkOnTime.setSelected(true);
        g.onTime.setValue(new Date());
        save(g);
        until("the alert of call Bob", 5000, () -> alerts("call Bob") == 1);
        // The alert shows both the task title and the label for a set-time reminder.
        assertEquals(1, alerts("Reminder at the set time"));
        for (Window w : Window.getWindows())
            if (w instanceof JWindow && w.isVisible() && names(w, "call Bob")) {
                Component p = ((JWindow) w).getContentPane().getComponent(0);
                // The click goes to the first component of the alert's content pane, at (5, 5)
                // with a click count of 1.
                edt(() -> p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
            }
        assertTrue(tf.getSelect()); // the click on the alert selects the task's row
        assertFalse(other.getSelect());
        assertEquals(0, alerts("call Bob"));
        // After the exact-time alert fires, no kind is pending, so the row's mark, the map entry
        // and the database row are all removed.
        until("the row's reminder mark to go", 3000, () -> !tf.rmdAlert.isVisible());
        assertFalse(GlobalFields.obj.ReminderTasklist.containsKey(tid));
        assertEquals(0, reminderRows(tid));
    }

    @Test
    void aPassedKindLeavesOneTimerForEachKindStillToCome() throws Exception {
        TaskForm tf = added("passed");
        // A snapshot of the live threads before saving, so that timer threads started by this save
        // can be told apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ReminderTask f = new ReminderTask(tf.propertyObj);
        f.num[1].setText("1"); // an hour after a start a day ago: passed
        f.unit[1].setSelectedItem("hours");
        f.num[2].setText("2"); // two hours before tomorrow's due time: to come
        f.unit[2].setSelectedItem("hours");
        save(f);
        // The after-start time has already passed, so it is stored as an empty AfterStartTime.
        assertEquals("", GlobalFields.obj.ReminderTasklist.get(tf.propertyObj.TaskId).AfterStartTime);
        GlobalFields.obj.rmdtimerfrm.get(tf.propertyObj.TaskId).canceltimer();
        // Cancelling the task's entry must end every new "Timer-" thread within 3 seconds.
        until("every timer of the task to stop", 3000, () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
    }

    @Test
    void aNumberThatIsNotWholeAndAPastExactTimeAreRefused() throws Exception {
        TaskProperties tp = new TaskProperties();
        // A bare TaskProperties with only an id and a due date. It has no list row and no start
        // date.
        tp.TaskId = addTask("refused", null, System.currentTimeMillis() + DAY);
        tp.duedate = new GregorianCalendar();
        ReminderTask f = new ReminderTask(tp);
        f.num[2].setText("abc");
        assertTrue(refused(f).contains("\"abc\" is not a whole number"));
        f.num[2].setText("");
        f.chkOnTime.setSelected(true);
        // typed into the field, as a user does, and saved without leaving it
        ((JSpinner.DefaultEditor) f.onTime.getEditor()).getTextField()
                .setText(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(System.currentTimeMillis() - 3600000)));
        // An hour ago, formatted to the minute, is already past, so Save is refused.
        assertTrue(refused(f).contains("already passed"));
        // After the refusal the dialog stays open, and nothing reaches the reminder map or the
        // ReminderTask table.
        assertTrue(f.isDisplayable());
        assertFalse(GlobalFields.obj.ReminderTasklist.containsKey(tp.TaskId));
        assertEquals(0, reminderRows(tp.TaskId));
    }

    /** Clicks Save from the event thread and closes the message it shows; returns the message. */
    static String refused(ReminderTask f) throws Exception {
        // doClick blocks the event thread inside the modal message. invokeLater leaves this thread
        // free to find that pane and dispose of its window.
        SwingUtilities.invokeLater(() -> f.btnSave.doClick());
        JOptionPane pane = pane();
        edt(() -> SwingUtilities.getWindowAncestor(pane).dispose());
        return pane.getMessage().toString();
    }
}
