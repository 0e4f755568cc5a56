package TaskManage;

import ClientMain.GlobalFields;

import java.util.Calendar;

/**
 * Decides which tasks the list shows for the day selected in the date strip.
 */
public class Filter {

    protected boolean task_present;

    /**
     * A task shows from its start day on; one with no start date always shows.
     */
    public boolean checkFilter(TaskProperties tp) {
        // The cutoff is the end of the selected day, 23:59:59.999, so a task that starts at any
        // time on that day shows.
        Calendar end = GlobalFields.obj.scrObj.tc.getDate();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        task_present = tp.startdate == null || !tp.startdate.after(end);
        return task_present;
    }

    /**
     * A completed task shows only on the day it was completed.
     */
    public boolean getStatus(TaskProperties tp) {
        // A status other than C, or a C with no completion date, always shows.
        if (!tp.Status.equalsIgnoreCase("C") || tp.Completedate == null) {
            return true;
        }
        Calendar day = GlobalFields.obj.scrObj.tc.getDate();
        // Comparing year and day of year compares calendar days and ignores the time.
        return day.get(Calendar.YEAR) == tp.Completedate.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == tp.Completedate.get(Calendar.DAY_OF_YEAR);
    }
}
