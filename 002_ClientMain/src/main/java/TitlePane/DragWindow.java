package TitlePane;

import TaskManage.TaskProperties;

import javax.swing.JWindow;

/**
 * The small window that follows the pointer while a task is dragged.
 */
public class DragWindow extends JWindow {

    public TaskProperties property;
}
