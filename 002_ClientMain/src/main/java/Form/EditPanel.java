package Form;

import javax.swing.JPanel;

/**
 * The form inside EditTask.
 */
public class EditPanel extends JPanel {

    public int ccount;
}
