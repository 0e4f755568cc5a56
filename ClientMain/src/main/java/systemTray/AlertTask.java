/*
 * Shows a framed text label in an always-on-top window placed 10 pixels inside the lower right
 * corner of the usable screen area, either for a count of tasks awaiting acceptance or for one new
 * task's title. Each text change packs and places the window again, so a longer text still ends at
 * the same corner. A press on the label brings the main screen forward and closes the notice.
 */
package systemTray;

import ClientMain.GlobalFields;

import TaskManage.TaskProperties;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * The notice in the screen's lower right corner of tasks waiting to be accepted, or of one new
 * task. A click brings the main window up and closes it.
 */
public class AlertTask extends JWindow {

    private final JLabel text = new JLabel();

    public AlertTask(boolean accepted, int count) {
        this();
        setTaskCount(count);
    }

    public AlertTask(TaskProperties tp) {
        this();
        text.setText("New task: " + tp.Title);
        showNotice();
    }

    private AlertTask() {
        text.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
                BorderFactory.createEmptyBorder(12, 12, 12, 12)));
        add(text);
        text.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                GlobalFields.obj.scrObj.setVisible(true);
                GlobalFields.obj.scrObj.toFront();
                close();
            }
        });
    }

    private void showNotice() {
        pack();
        Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        setLocation(r.x + r.width - getWidth() - 10, r.y + r.height - getHeight() - 10);
        setAlwaysOnTop(true);
        setVisible(true);
    }

    public void setTaskCount(int count) {
        // Singular only for exactly one: 1 gives "1 new task waits to be accepted", 0 gives "0 new
        // tasks wait to be accepted".
        text.setText(count + (count == 1 ? " new task waits" : " new tasks wait") + " to be accepted");
        showNotice();
    }

    public void close() {
        dispose();
        // Cleared only when the global still refers to this notice, so closing an older one leaves
        // a newer reference in place.
        if (GlobalFields.alertObj == this) {
            GlobalFields.alertObj = null;
        }
    }
}
