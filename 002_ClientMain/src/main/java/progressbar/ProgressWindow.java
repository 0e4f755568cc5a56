package progressbar;

import TaskManage.TaskForm;
import TaskManage.TaskProperties;

/**
 * The popup that sets a task's progress.
 */
public class ProgressWindow {

    public ProgressWindow(TaskProperties tp, SmallProgress pb, TaskForm taskForm) {
    }

    public void setComponentIndex(int index) {
    }

    public void setPosition(int x, int y) {
    }

    public void StartTimer() {
    }
}
