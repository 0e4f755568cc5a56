/*
 * Writes reminder rows into the local database and checks how a reload and LoadReminderTasks fill
 * ReminderTasklist. Reminders still pending are kept with their settings. Reminders already passed
 * are removed from both the map and the table. A task with a running timer keeps the reminder
 * object already in the map.
 */
package Reminder;

import static ClientMain.ClientHarness.*;
import static Reminder.RemindFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import ClientMain.GlobalFields;
import DataStore.Taskdb;
import TaskManage.TaskProperties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoadReminderTasksTest {
    /**
     * One day in milliseconds.
     */
    static final long DAY = 86400000L;

    @BeforeAll
    static void setUp() throws Exception {
        start();
    }

    @Test
    void reloadKeepsWhatIsPendingAndDropsWhatHasPassed() throws Exception {
        long now = System.currentTimeMillis();
        Taskdb db = GlobalFields.obj.Tdb;
        // Each task gets a start and a due time around now; past fell due a day ago.
        int past = addTask("past", now - 2 * DAY, now - DAY);
        int later = addTask("later", now - DAY, now + 7 * DAY);
        int progress = addTask("progress", now - DAY, now + DAY);
        int passedAt = addTask("passedAt", now - DAY, now + DAY);
        // A 1 minutes reminder before a due time a day ago has already passed.
        db.AddReminderTaskTable(past, 0, "", "", "1 minutes", "", "", "A", null, 0);
        db.AddReminderTaskTable(later, 0, "", "", "1 days", "", "", "A", null, 0);
        // The 2 hours value goes into the position that ProgressStatus is read from below.
        db.AddReminderTaskTable(progress, 0, "", "", "", "", "2 hours", "A", null, 0);
        // A fixed reminder time an hour ago has already passed.
        db.AddReminderTaskTable(passedAt, 0, "", "", "", "", "", "A", new java.sql.Date(now - 3600000), 0);

        // Reload rebuilds ReminderTasklist from the reminder table.
        GlobalFields.obj.ReloadTask(false);

        assertEquals("1 days", GlobalFields.obj.ReminderTasklist.get(later).BeforeDueTime);
        assertEquals("2 hours", GlobalFields.obj.ReminderTasklist.get(progress).ProgressStatus);
        assertEquals(1, reminderRows(later));
        assertEquals(1, reminderRows(progress));
        assertFalse(GlobalFields.obj.ReminderTasklist.containsKey(past));
        assertFalse(GlobalFields.obj.ReminderTasklist.containsKey(passedAt));
        // The passed reminders are gone from the table as well as from the map.
        assertEquals(0, reminderRows(past));
        assertEquals(0, reminderRows(passedAt));
    }

    @Test
    void aReminderHeldByARunningTimerIsNotReplaced() throws Exception {
        long now = System.currentTimeMillis();
        int tid = addTask("held", now - DAY, now + DAY);
        GlobalFields.obj.Tdb.AddReminderTaskTable(tid, 0, "", "", "1 minutes", "", "", "A", null, 0);
        TaskReminder held = new TaskReminder();
        held.AfterDueTime = "3 hours";
        GlobalFields.obj.ReminderTasklist.put(tid, held);
        TaskProperties tp = new TaskProperties();
        tp.TaskId = tid;
        // Registers a RmdTimer for the task in rmdtimerfrm, so its reminder counts as held by a
        // running timer.
        GlobalFields.obj.rmdtimerfrm.put(tid, new RmdTimer(tp));

        // The table row with 1 minutes must not replace the held object, whose AfterDueTime is 3
        // hours.
        GlobalFields.obj.scrObj.LoadReminderTasks();

        assertSame(held, GlobalFields.obj.ReminderTasklist.get(tid));
    }
}
