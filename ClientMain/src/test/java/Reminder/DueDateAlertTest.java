/*
 * Puts three tasks straight into tasklist and checks the due-time alert. An open task due in a
 * second alerts exactly once. A completed task and a task already overdue at start never alert.
 */
package Reminder;

import static ClientMain.ClientHarness.*;
import static Reminder.RemindFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import ClientMain.GlobalFields;
import TaskManage.TaskProperties;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class DueDateAlertTest {

    static void due(int id, String title, String status, long due) {
        TaskProperties tp = new TaskProperties();
        tp.TaskId = id;
        tp.Title = title;
        tp.Status = status;
        tp.duedate = new GregorianCalendar();
        // The due time is set in epoch milliseconds.
        tp.duedate.setTimeInMillis(due);
        GlobalFields.obj.tasklist.put(id, tp);
    }

    @Test
    void aPassingDueTimeRaisesOneAlertUnlessCompletedOrAlreadyPastAtStart() throws Exception {
        start();
        long now = System.currentTimeMillis();
        due(901, "due soon", "A", now + 1000);
        due(902, "done soon", "C", now + 1000);
        due(903, "overdue before start", "A", now - 60000);

        // Allows up to 8 seconds for the check to notice the due time passing.
        until("the alert of due soon", 8000, () -> alerts("due soon") == 1);
        assertTrue(alerts("Due time has passed") >= 1);
        Thread.sleep(4500); // two more rounds of the check
        // Still one after further rounds, so the alert is not repeated.
        assertEquals(1, alerts("due soon"));
        assertEquals(0, alerts("done soon"));
        assertEquals(0, alerts("overdue before start"));
    }
}
