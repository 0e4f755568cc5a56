package TaskManage;

import javax.swing.JDialog;

/**
 * The popup menu of a row.
 */
public class TaskPopupDialog extends JDialog {

    public TaskPopupDialog(TaskForm taskForm, TaskProperties property) {
    }

    public void setPosition(int x, int y) {
    }

    public void setFormVisible() {
    }
}
