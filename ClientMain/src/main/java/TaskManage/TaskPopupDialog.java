/*
 * Shows an undecorated dialog of buttons that act on a row's task: Open, Delete and Reminder. Each
 * button hides the dialog first and then runs its action, and the dialog also hides itself when it
 * loses focus. Every action reads the row's propertyObj at the moment it runs, so it follows
 * whatever task the row shows by then.
 */
package TaskManage;

import ClientMain.GlobalFields;

import Form.EditTask;

import Process.DeleteTaskToServer;

import Reminder.ReminderTask;

import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The popup menu of a row: open the task, delete it, set a reminder. It acts on the task the row
 * shows when the entry is chosen.
 */
public class TaskPopupDialog extends JDialog {

    private final TaskForm form;
    private final JPanel menu = new JPanel(new GridLayout(0, 1));

    public TaskPopupDialog(TaskForm taskForm, TaskProperties property) {
        form = taskForm;
        setUndecorated(true);
        menu.setBorder(BorderFactory.createLineBorder(java.awt.Color.GRAY));
        // This order makes Open component 0, the entry that setFormVisible focuses.
        item("Open", this::open);
        item("Delete", this::delete);
        item("Reminder", () -> new ReminderTask(form.propertyObj).setVisible(true));
        add(menu);
        addWindowFocusListener(new WindowAdapter() {
            @Override
            public void windowLostFocus(WindowEvent e) {
                setVisible(false);
            }
        });
    }

    public void setPosition(int x, int y) {
        setLocation(x, y);
    }

    public void setFormVisible() {
        pack();
        setVisible(true);
        menu.getComponent(0).requestFocusInWindow();
    }

    private void item(String text, Runnable action) {
        JButton b = new JButton(text);
        b.setHorizontalAlignment(JButton.LEFT);
        b.setBorderPainted(false);
        b.addActionListener(e -> {
            // Hidden before the action runs, so the popup is already gone while Delete's modal
            // confirmation blocks inside run.
            setVisible(false);
            action.run();
        });
        menu.add(b);
    }

    private void open() {
        TaskProperties tp = form.propertyObj;
        // One EditTask per task id is kept in taskMap; the first open creates and registers it,
        // and later opens reuse it.
        EditTask edit = GlobalFields.obj.taskMap.get(tp.TaskId);
        if (edit == null) {
            edit = new EditTask(tp.TaskId);
            GlobalFields.obj.taskMap.put(tp.TaskId, edit);
        }
        // ccount is copied from the row's title pane on every open.
        edit.taskObj.ccount = form.tlabel.ccount;
        // Restores an editor that was minimized.
        edit.setExtendedState(java.awt.Frame.NORMAL);
        edit.setVisible(true);
    }

    private void delete() {
        TaskProperties tp = form.propertyObj;
        if (JOptionPane.showConfirmDialog(GlobalFields.obj.scrObj, "Delete the task \"" + tp.Title + "\"?", "Delete task",
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        // The task's open editor is closed and unregistered before the delete is sent, so it does
        // not stay open on a deleted task.
        EditTask edit = GlobalFields.obj.taskMap.remove(tp.TaskId);
        if (edit != null) {
            edit.dispose();
        }
        new DeleteTaskToServer(tp.TaskId, form.getIndex()).deletedb();
    }
}
