package systemTray;

import TaskManage.TaskProperties;

import javax.swing.JWindow;

/**
 * The notice of new or accepted tasks.
 */
public class AlertTask extends JWindow {

    public AlertTask(boolean accepted, int count) {
    }

    public AlertTask(TaskProperties tp) {
    }

    public void setTaskCount(int count) {
    }

    public void close() {
        dispose();
    }
}
