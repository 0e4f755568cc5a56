package TaskManage;

/**
 * Decides which tasks the list shows.
 */
public class Filter {

    protected boolean task_present;

    public boolean checkFilter(TaskProperties tp) {
        task_present = true;
        return task_present;
    }

    public boolean getStatus(TaskProperties tp) {
        return true;
    }
}
