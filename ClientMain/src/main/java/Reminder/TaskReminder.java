package Reminder;

import java.util.GregorianCalendar;

/**
 * One task's reminder, as the ReminderTask table holds it.
 */
public class TaskReminder {

    /**
     * OnTime is null when unset. The text kinds default to "" because RmdTimer trims them without
     * a null check.
     */
    public GregorianCalendar OnTime;
    public String BeforeStartTime = "";
    public String AfterStartTime = "";
    public String BeforeDueTime = "";
    public String AfterDueTime = "";
    public String ProgressStatus = "";
}
