/*
 * Builds a form for one task, fills it from the TaskProperties it was given, and on Save compares
 * an edited clone with that task. save() commits typed spinner text and copies the fields into the
 * clone. It passes the clone through TaskRepeat, collects one letter for each field that differs,
 * and closes the window. It then hands the result to the static save, which runs
 * AddRecord.editRecord.
 */
package Form;

import ClientMain.GlobalFields;

import Reminder.ReminderTask;

import Repeat.TaskRepeat;

import TaskManage.TaskProperties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

/**
 * The form inside EditTask: shows one task and saves the fields that changed through AddRecord.
 */
public class EditPanel extends JPanel {

    /**
     * Status codes in the combo's order: combo index i selects code i, so index 5 is "C".
     */
    static final List<String> STATUS = Arrays.asList("N", "A", "R", "P", "O", "C");

    /**
     * Handed unchanged to AddRecord.setCCount on save.
     */
    public int ccount;
    private final EditTask frame;
    private final TaskProperties old;
    final JTextField title = new JTextField(28);
    final JTextArea description = new JTextArea(4, 28);
    final JCheckBox hasStart = new JCheckBox("Start"), hasDue = new JCheckBox("Due"), personal = new JCheckBox("Personal");
    final JSpinner start = dateSpinner(), due = dateSpinner();
    final JComboBox<String> priority = new JComboBox<>(new String[]{"1", "2", "3", "4", "5"});
    /**
     * Progress runs from 0 to 100 in steps of 10 and starts at 0.
     */
    final JSpinner progress = new JSpinner(new SpinnerNumberModel(0, 0, 100, 10));
    final JComboBox<String> status = new JComboBox<>();
    final JComboBox<String> repeat = new JComboBox<>(TaskRepeat.RULES);

    EditPanel(EditTask frame, TaskProperties tp) {
        super(new BorderLayout());
        this.frame = frame;
        old = tp;
        // Items are added in STATUS order, so the combo's indexes line up with the codes.
        for (String s : STATUS) {
            status.addItem(new TaskStatus(s).getStatus());
        }
        JPanel form = new JPanel(new GridBagLayout());
        row(form, "Title", title);
        row(form, "Description", new JScrollPane(description));
        row(form, hasStart, start);
        row(form, hasDue, due);
        row(form, "Priority", priority);
        row(form, "Progress %", progress);
        row(form, "Status", status);
        row(form, "Repeat", repeat);
        row(form, "", personal);
        add(form, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // The reminder works on the task as opened, not on unsaved edits.
        button(buttons, "Reminder").addActionListener(e -> new ReminderTask(old).setVisible(true));
        button(buttons, "Save").addActionListener(e -> save());
        button(buttons, "Cancel").addActionListener(e -> frame.dispose());
        add(buttons, BorderLayout.SOUTH);

        title.setText(tp.Title);
        description.setText(tp.Description);
        description.setEditable(tp.EditableNotes);
        setDate(hasStart, start, tp.startdate, tp.EditableTime);
        setDate(hasDue, due, tp.duedate, tp.EditableTime);
        select(priority, tp.Priority);
        // tp.progress must be integer text; parseInt throws on anything else.
        progress.setValue(Integer.parseInt(tp.progress));
        // An unknown status gives indexOf -1, which is raised to 0 and selects "N".
        status.setSelectedIndex(Math.max(0, STATUS.indexOf(tp.Status)));
        // A null repeat is shown as the empty rule.
        select(repeat, tp.Repeat == null ? "" : tp.Repeat);
        personal.setSelected("P".equalsIgnoreCase(tp.TaskType));
    }

    /**
     * Saves the task with the letters of the fields that differ from the form's task (editRecord's
     * letters, 'R' first so the others see what TaskRepeat hands back). Nothing changed: nothing saved.
     */
    void save() {
        // Commits typed spinner text first, so values typed but not committed are saved.
        commitTyped(start, due, progress);
        // Edits a clone, so old keeps the baseline values compared below.
        TaskProperties tp = old.clone();
        tp.Title = title.getText();
        tp.Description = description.getText();
        // An unticked date box saves no date.
        tp.startdate = hasStart.isSelected() ? calendar(start) : null;
        tp.duedate = hasDue.isSelected() ? calendar(due) : null;
        tp.Priority = (String) priority.getSelectedItem();
        tp.progress = String.valueOf(progress.getValue());
        tp.Status = STATUS.get(status.getSelectedIndex());
        tp.Repeat = (String) repeat.getSelectedItem();
        tp.TaskType = personal.isSelected() ? "P" : "O";
        // A completion date is set only on a change into C; a task that was already C keeps its
        // date.
        if (tp.Status.equals("C") && !"C".equals(old.Status)) {
            tp.Completedate = new GregorianCalendar();
        }
        // TaskRepeat's tpp replaces tp, so every comparison below uses what it hands back.
        tp = new TaskRepeat(tp).tpp;
        ArrayList<Character> letters = new ArrayList<>();
        // A null old repeat counts as "", so an untouched empty repeat is not a change.
        add(letters, 'R', tp.Repeat, old.Repeat == null ? "" : old.Repeat);
        add(letters, 'T', tp.Title, old.Title);
        add(letters, 'D', tp.Description, old.Description == null ? "" : old.Description);
        // Compares instants in milliseconds; two missing dates are both null and count as equal.
        add(letters, 'S', millis(tp.startdate), millis(old.startdate));
        add(letters, 'U', millis(tp.duedate), millis(old.duedate));
        add(letters, 'P', tp.Priority, old.Priority);
        add(letters, 'O', tp.progress, old.progress);
        add(letters, 'A', tp.Status, old.Status);
        if (tp.Completedate != null) {
            add(letters, 'C', millis(tp.Completedate), millis(old.Completedate));
        }
        // The type change is checked ignoring case and passed as a flag, not as a letter.
        boolean typeChanged = !tp.TaskType.equalsIgnoreCase(old.TaskType);
        // The window closes whether or not anything is saved.
        frame.dispose();
        if (!letters.isEmpty() || typeChanged) {
            save(tp, old, ccount, letters, typeChanged);
        }
    }

    /**
     * The edit path of AddRecord for callers outside package Form: an offline change to a synced
     * task marks it "U", as TaskForm.completed does.
     */
    public static void save(TaskProperties tp, TaskProperties old, int ccount, ArrayList<Character> letters, boolean typeChanged) {
        // Only a blank or null Synchronize mark is replaced; an existing mark is kept.
        if (!GlobalFields.obj.ConnectionObj.connected && (tp.Synchronize == null || tp.Synchronize.trim().isEmpty())) {
            tp.Synchronize = "U";
        }
        AddRecord rec = new AddRecord(tp, tp.TaskId, letters);
        rec.setCCount(ccount);
        rec.setOldProperty(old.Priority, old.startdate);
        rec.editRecord(typeChanged);
    }

    /**
     * Takes the text typed into each spinner as its value, where it differs from the value shown
     * (a click on a button need not move the focus out of the spinner first).
     */
    public static void commitTyped(JSpinner... spinners) {
        for (JSpinner s : spinners) {
            // Both DateEditor and NumberEditor extend DefaultEditor, so the cast holds for the
            // spinners built here.
            javax.swing.JFormattedTextField f = ((JSpinner.DefaultEditor) s.getEditor()).getTextField();
            try {
                // Only text that differs from the rendering of the current value is committed; for
                // example, a value of 30 showing "40" commits 40.
                if (!f.getText().equals(f.getFormatter().valueToString(f.getValue()))) {
                    f.commitEdit();
                }
            } catch (java.text.ParseException e) {
                // typed text that is no value: the value shown before it stays
            }
        }
    }

    private static void add(List<Character> letters, char letter, Object now, Object before) {
        // Objects.equals counts two nulls as equal, so no letter is added for them.
        if (!Objects.equals(now, before)) {
            letters.add(letter);
        }
    }

    private static Long millis(GregorianCalendar c) {
        return c == null ? null : c.getTimeInMillis();
    }

    private static GregorianCalendar calendar(JSpinner s) {
        GregorianCalendar c = new GregorianCalendar();
        // A SpinnerDateModel's value is a Date.
        c.setTime((Date) s.getValue());
        return c;
    }

    private static JSpinner dateSpinner() {
        JSpinner s = new JSpinner(new SpinnerDateModel());
        s.setEditor(new JSpinner.DateEditor(s, "yyyy-MM-dd HH:mm"));
        return s;
    }

    private static void setDate(JCheckBox box, JSpinner s, GregorianCalendar c, boolean editable) {
        // The box is ticked only when the task has a date; otherwise the spinner keeps its default
        // of the current time.
        box.setSelected(c != null);
        if (c != null) {
            s.setValue(c.getTime());
        }
        // The listener below enables the spinner whenever the box is ticked, but a non-editable
        // task's box is disabled, so its spinner stays off.
        s.setEnabled(editable && c != null);
        box.setEnabled(editable);
        box.addActionListener(e -> s.setEnabled(box.isSelected()));
    }

    private static void select(JComboBox<String> box, String value) {
        // A value missing from the list is added first, so an unlisted priority is still shown and
        // selected.
        if (((javax.swing.DefaultComboBoxModel<String>) box.getModel()).getIndexOf(value) < 0) {
            box.addItem(value);
        }
        box.setSelectedItem(value);
    }

    private static void row(JPanel form, Object label, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        // gridy stays RELATIVE, so each label goes below the last one in column 0 and each field
        // below the last one in column 1, keeping rows aligned.
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3, 6, 3, 6);
        // A component label, such as a check box, is used as is; a string becomes a JLabel, and ""
        // gives an empty one.
        form.add(label instanceof JComponent ? (JComponent) label : new JLabel((String) label), c);
        c.gridx = 1;
        // The field column takes the extra width and stretches its fields across it.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        form.add(field, c);
    }

    private static JButton button(JPanel p, String text) {
        JButton b = new JButton(text);
        p.add(b);
        return b;
    }
}
