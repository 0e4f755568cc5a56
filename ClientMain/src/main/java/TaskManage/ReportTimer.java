package TaskManage;

/**
 * The timer of a task's report template.
 */
public class ReportTimer {

    /**
     * The body is empty, so calling this has no effect.
     */
    public void stopTimer() {
    }
}
