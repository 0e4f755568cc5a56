package TitlePane;

import TaskManage.TaskProperties;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * The small window that follows the pointer while a task is dragged; property is the dragged task.
 */
public class DragWindow extends JWindow {

    public TaskProperties property;

    public DragWindow(TaskProperties property) {
        this.property = property;
        JLabel title = new JLabel(" " + property.Title);
        title.setOpaque(true);
        title.setBackground(new Color(214, 231, 255));
        title.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        add(title);
        // Fixed size: a long title is cut off at 250 pixels.
        setSize(250, 24);
        // A window that cannot take focus leaves the main window focused during the drag; always
        // on top keeps it visible over it.
        setFocusableWindowState(false);
        setAlwaysOnTop(true);
    }
}
