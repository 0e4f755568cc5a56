package Form;

import javax.swing.JFrame;

/**
 * The edit window of one task.
 */
public class EditTask extends JFrame {

    public EditPanel taskObj = new EditPanel();

    public EditTask(int taskId) {
    }
}
