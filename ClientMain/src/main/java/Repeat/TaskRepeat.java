package Repeat;

import TaskManage.TaskProperties;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Applies a task's Repeat rule: a completed task with a rule comes back as its next occurrence
 * (dates one step on, accepted, no progress); any other task is handed back as it is.
 */
public class TaskRepeat {

    public static final String[] RULES = {"", "Daily", "Weekly", "Monthly", "Yearly"};
    /**
     * STEPS[i] is the Calendar field for RULES[i]. Index 0 is never used, because the constructor
     * returns for rule < 1.
     */
    private static final int[] STEPS = {0, Calendar.DATE, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};

    public TaskProperties tpp;

    public TaskRepeat(TaskProperties tp) {
        tpp = tp;
        // A null or unknown Repeat gives -1, so the task is handed back unchanged, as with "".
        int rule = Arrays.asList(RULES).indexOf(tp.Repeat);
        if (rule < 1 || !"C".equalsIgnoreCase(tp.Status)) {
            return;
        }
        // The changes go to a clone, and next() clones each date, so the completed task keeps its
        // own values.
        tpp = tp.clone();
        tpp.startdate = next(tp.startdate, STEPS[rule]);
        tpp.duedate = next(tp.duedate, STEPS[rule]);
        tpp.Status = "A";
        tpp.progress = "0";
        tpp.Completedate = null;
    }

    private static GregorianCalendar next(GregorianCalendar c, int step) {
        if (c == null) {
            return null;
        }
        GregorianCalendar n = (GregorianCalendar) c.clone();
        // GregorianCalendar.add clamps the day: Monthly from 31 January gives 28 or 29 February.
        n.add(step, 1);
        return n;
    }
}
