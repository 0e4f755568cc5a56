/*
 * Opens a window for one entry of design.tasklist, titled with its Title and holding an EditPanel
 * built from it; closing disposes it and clears its taskMap entry.
 */
package Form;

import ClientMain.GlobalFields;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The edit window of one task, kept in design.taskMap while it is open. It shows itself.
 */
public class EditTask extends JFrame {

    public EditPanel taskObj;

    public EditTask(int taskId) {
        super(GlobalFields.obj.tasklist.get(taskId).Title);
        taskObj = new EditPanel(this, GlobalFields.obj.tasklist.get(taskId));
        add(taskObj);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // The two-argument remove drops the entry only while taskId still maps to this
                // window, so another window stored under that id stays.
                GlobalFields.obj.taskMap.remove(taskId, EditTask.this);
            }
        });
        pack();
        setLocationRelativeTo(GlobalFields.obj.scrObj);
        setVisible(true);
    }
}
