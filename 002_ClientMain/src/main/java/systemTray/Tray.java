package systemTray;

import TaskManage.TaskProperties;

/**
 * The tray icon and its menu.
 */
public class Tray {

    public void setMenu() {
    }

    public void setTrayImage(boolean b) {
    }

    public void showalert(TaskProperties tp, boolean a, boolean b, boolean c, boolean ontime, int ccount) {
    }
}
