/*
 * Opens the progress picker beside a task row's bar and presses its 50 label. It then checks that
 * the window closed and that 50 was written to the Tasks row, marked with O in EditedField, and
 * set on the row's properties.
 */
package Form;

import static ClientMain.ClientHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import TaskManage.TaskForm;
import TaskManage.TaskProperties;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import progressbar.ProgressWindow;

class ProgressWindowTest {

    @Test
    void pickingFiftySavesItForTheTaskAndTheBar() throws Exception {
        start();
        TaskProperties tp = add("half done");
        ProgressWindow w = edt(() -> {
            TaskForm f = row(tp.TaskId);
            ProgressWindow p = new ProgressWindow(f.propertyObj, f.pb, f);
            p.setComponentIndex(f.getIndex());
            p.setPosition(f.pb.getLocationOnScreen().x - 10, f.pb.getLocationOnScreen().y);
            p.StartTimer();
            // The 50 choice is the sixth label in the first panel of the content pane; the
            // assertion below guards that layout.
            JLabel fifty = (JLabel) ((java.awt.Container) p.getContentPane().getComponent(0)).getComponent(5);
            assertEquals("50", fifty.getText());
            for (java.awt.event.MouseListener l : fifty.getMouseListeners()) {
                // The listeners are called directly instead of posting an event, so the save has
                // happened by the time edt returns.
                l.mousePressed(new MouseEvent(fifty, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
            }
            return p;
        });
        assertFalse(w.isDisplayable());
        assertEquals("50", sql("select progress from Tasks where taskid = " + tp.TaskId));
        assertEquals("O", sql("select EditedField from Tasks where taskid = " + tp.TaskId));
        assertEquals("50", row(tp.TaskId).propertyObj.progress);
    }
}
