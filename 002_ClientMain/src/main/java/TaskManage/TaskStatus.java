package TaskManage;

/**
 * The status picker under a row's status icon.
 */
public class TaskStatus {

    public TaskStatus(TaskForm taskForm, int rNumber, int index) {
    }

    public void setPosition(int x, int y) {
    }

    public void changestatus(String status) {
    }
}
