/*
 * Checks the list's rules on tasks built in memory: the ordering TaskProperties uses under each
 * sort order, the filter by day and status, the list of new task ids, and an empty typed title.
 * All tests share one client started once, because the ordering reads GlobalFields.obj.sortorder
 * and the filter reads the day the date strip shows. No order is set between these tests.
 */
package ClientMain;

import static ClientMain.ClientHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import TaskManage.Filter;
import TaskManage.TaskPPanel;
import TaskManage.TaskProperties;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the list rests on: its order, the filter by day and status, an empty title.
 */
class ClientRulesTest {

    @BeforeAll
    static void startClient() throws Exception {
        start();
    }

    /**
     * A null dueDays leaves duedate unset; otherwise the task is due that many days from now.
     */
    private static TaskProperties task(String title, String priority, Integer dueDays, int sortorder) {
        TaskProperties tp = new TaskProperties();
        tp.Title = title;
        tp.Priority = priority;
        tp.sortorder = sortorder;
        if (dueDays != null) {
            tp.duedate = new GregorianCalendar();
            tp.duedate.add(Calendar.DAY_OF_MONTH, dueDays);
        }
        return tp;
    }

    private static String sorted(int sortorder, TaskProperties... tasks) {
        GlobalFields.obj.sortorder = sortorder;
        List<TaskProperties> l = new ArrayList<>(List.of(tasks));
        Collections.sort(l);
        return l.stream().map(t -> t.Title).collect(Collectors.joining(" "));
    }

    @Test
    void listOrderFollowsTheSortOrderThenTheManualOrder() {
        TaskProperties a = task("a", "2", null, 1), b = task("b", "1", 3, 2), c = task("c", "2", 1, 3), d = task("d", "1", null, 0);
        // Under order 1, c (due in 1 day) comes before b (3 days), then the two without a due date
        // by sortorder, d (0) before a (1).
        assertEquals("c b d a", sorted(1, a, b, c, d)); // due date, none last, then sortorder
        // Under order 2, priority "1" comes before "2": d and b by sortorder 0 and 2, then a (1)
        // and c (3).
        assertEquals("d b a c", sorted(2, a, b, c, d)); // priority, then sortorder
        // Compared as text, "1" is less than "9" at the first character, so "10" sorts first.
        assertEquals("10 9", sorted(2, task("9", "9", null, 0), task("10", "10", null, 0))); // priority compares as text
    }

    @Test
    void filterShowsTasksFromTheirStartDayAndCompletedOnesOnTheirDay() throws Exception {
        Filter f = new Filter();
        TaskProperties t = task("t", "4", null, 0);
        t.Status = "A";
        assertTrue(f.checkFilter(t)); // no start date: always
        t.startdate = new GregorianCalendar();
        t.startdate.add(Calendar.DAY_OF_MONTH, 1);
        // The start is midnight tomorrow, so the task is hidden on today's strip while getStatus
        // still accepts a task with status A.
        t.startdate.set(Calendar.HOUR_OF_DAY, 0);
        assertFalse(f.checkFilter(t));
        assertTrue(f.getStatus(t));
        t.Status = "C";
        t.Completedate = new GregorianCalendar();
        assertTrue(f.getStatus(t));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        edt(() -> {
            GlobalFields.obj.scrObj.tc.setDate(tomorrow.getTime());
            return null;
        });
        // With the strip on tomorrow the start day is reached, but getStatus now rejects a task
        // completed today.
        assertTrue(f.checkFilter(t));
        assertFalse(f.getStatus(t)); // completed today, not shown tomorrow
    }

    @Test
    void newTaskAlertsTakeWholeIdsOffTheirList() throws Exception {
        // Two ids, each followed by ";"; after a reload the list is empty.
        GlobalFields.obj.newtask = "5;15;";
        edt(() -> GlobalFields.obj.ReloadTask(true));
        assertEquals("", GlobalFields.obj.newtask);
    }

    @Test
    void anEmptyTitleAddsNothing() throws Exception {
        // A title of only spaces adds no record and leaves all 35 blank rows.
        type("   ");
        assertTrue(titles().isEmpty());
        assertEquals("0", sql("select count(*) from Tasks"));
        assertEquals(35, edt(() -> rows(TaskPPanel.class).size()));
    }
}
