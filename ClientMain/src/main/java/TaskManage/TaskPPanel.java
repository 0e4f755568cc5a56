/*
 * Provides a blank list row that turns into an input for a new task. Pressing the row or its title
 * pane reveals the hidden text field and focuses it. Enter with non-blank text creates the task
 * through AddRecord. Leaving the field while it is empty hides it again.
 */
package TaskManage;

import ClientMain.GlobalFields;

import Form.AddRecord;

import TitlePane.TitleEditorPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A blank row of the task list: a click opens its text field, Enter adds the typed title as a task.
 */
public class TaskPPanel extends JPanel {

    /**
     * Copied into GlobalFields.id when the row is pressed.
     */
    public int id;
    public JTextField txttask = new JTextField();
    public JLabel jLabel1 = new JLabel();
    public TitleEditorPane tlabel = new TitleEditorPane(null);

    public TaskPPanel() {
        super(new BorderLayout());
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(232, 232, 232)),
                BorderFactory.createEmptyBorder(3, 38, 2, 0)));
        txttask.setVisible(false);
        add(txttask, BorderLayout.NORTH);
        add(tlabel, BorderLayout.CENTER);
        add(jLabel1, BorderLayout.EAST);
        MouseAdapter open = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Kept so that a redraw before Enter opens this row again.
                GlobalFields.id = id;
                setTextField();
            }
        };
        addMouseListener(open);
        tlabel.addMouseListener(open);
        // A title of only spaces adds nothing and leaves the field open.
        txttask.addActionListener(e -> {
            String title = txttask.getText().trim();
            if (!title.isEmpty()) {
                GlobalFields.id = -1;
                new AddRecord(title, false);
            }
        });
        txttask.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                // Typed text keeps the field visible when focus moves away, so an unfinished title
                // stays on screen.
                if (txttask.getText().trim().isEmpty()) {
                    txttask.setVisible(false);
                }
            }
        });
    }

    public void setTextField() {
        txttask.setVisible(true);
        // The field took no layout space while it was hidden, so the row must be laid out again
        // before it can show the field.
        revalidate();
        txttask.requestFocusInWindow();
    }
}
