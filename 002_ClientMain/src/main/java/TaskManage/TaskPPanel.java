package TaskManage;

import TitlePane.TitleEditorPane;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A blank row of the task list, where a new task is typed.
 */
public class TaskPPanel extends JPanel {

    public int id;
    public JTextField txttask = new JTextField();
    public JLabel jLabel1 = new JLabel();
    public TitleEditorPane tlabel = new TitleEditorPane(null);

    public void setTextField() {
    }
}
