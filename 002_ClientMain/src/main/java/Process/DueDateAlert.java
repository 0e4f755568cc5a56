package Process;

/**
 * Alerts when a task's due time passes.
 */
public class DueDateAlert {

    public void Start() {
    }
}
