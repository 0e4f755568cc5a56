/*
 * Edits one task's reminders in a frame: five relative kinds, each a whole number and a unit, plus
 * an optional exact time. The constructor fills the fields from the task's entry in
 * ReminderTasklist and disables any kind whose start or due date is missing. It registers the
 * frame in reminderfrm until the frame closes. save checks the input, then writes the reminder row
 * through Tdb: an update if the task already has one, an add otherwise. It then replaces the
 * in-memory entry, cancels the task's old RmdTimer and starts a new one when the task's row is
 * shown.
 */
package Reminder;

import ClientMain.GlobalFields;

import Form.EditPanel;

import TaskManage.TaskForm;
import TaskManage.TaskProperties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.WindowConstants;

/**
 * The reminder form of one task: each kind as "<number> <unit>", the exact time as a date and time.
 */
public class ReminderTask extends JFrame {
	/**
	 * Stored text is matched to a unit by its first letter only, so each unit must start with a
	 * different letter (m, h, d, w).
	 */
	static final String[] UNITS = {"minutes", "hours", "days", "weeks"};
	/**
	 * Index i labels row i of num and unit, and follows the order of the five TaskReminder fields
	 * read in the constructor and written in save.
	 */
	static final String[] KINDS = {"Before start", "After start", "Before due", "After due", "Progress status every"};
	private TaskProperties tp;
	public JTextField[] num = new JTextField[5];
	public JComboBox<String>[] unit = new JComboBox[5];
	public JCheckBox chkOnTime = new JCheckBox("At");
	public JSpinner onTime = new JSpinner(new SpinnerDateModel());
	public JButton btnSave = new JButton("Save");

	public ReminderTask(TaskProperties tp) {
		super("Reminder - " + tp.Title);
		this.tp = tp;
		TaskReminder tr = GlobalFields.obj.ReminderTasklist.get(tp.TaskId);
		// A task with no reminder gets five nulls, which leaves every row blank.
		String[] cur = tr == null ? new String[5] : new String[] {tr.BeforeStartTime, tr.AfterStartTime, tr.BeforeDueTime, tr.AfterDueTime, tr.ProgressStatus};
		JPanel grid = new JPanel(new GridLayout(6, 3, 4, 4));
		for (int i = 0; i < 5; i++) {
			num[i] = new JTextField(4);
			unit[i] = new JComboBox<>(UNITS);
			// A stored value such as "15 minutes" splits into a number and a unit; a value that is
			// not exactly two words fills nothing.
			String[] p = cur[i] == null ? new String[0] : cur[i].trim().split("\\s+");
			if (p.length == 2) {
				num[i].setText(p[0]);
				// The unit is chosen by its first letter, ignoring case, so "2 Hours" and "2 h"
				// both select hours.
				for (String u : UNITS)
					if (u.charAt(0) == p[1].toLowerCase().charAt(0))
						unit[i].setSelectedItem(u);
			}
			// the start and due kinds need the date they count from
			boolean has = i == 4 || (i < 2 ? tp.startdate : tp.duedate) != null;
			num[i].setEnabled(has);
			unit[i].setEnabled(has);
			grid.add(new JLabel(KINDS[i]));
			grid.add(num[i]);
			grid.add(unit[i]);
		}
		onTime.setEditor(new JSpinner.DateEditor(onTime, "dd/MM/yyyy HH:mm"));
		if (tr != null && tr.OnTime != null) {
			chkOnTime.setSelected(true);
			onTime.setValue(tr.OnTime.getTime());
		}
		grid.add(chkOnTime);
		grid.add(onTime);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btnCancel = new JButton("Cancel");
		buttons.add(btnSave);
		buttons.add(btnCancel);
		btnSave.addActionListener(e -> save());
		btnCancel.addActionListener(e -> dispose());
		add(grid, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		((JPanel) getContentPane()).setBorder(javax.swing.BorderFactory.createEmptyBorder(8, 8, 8, 8));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(GlobalFields.obj.scrObj);
		// Registered under the task id; the two-argument remove on close leaves the entry alone if
		// another form for the same task has replaced this one.
		GlobalFields.obj.reminderfrm.put(tp.TaskId, this);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent e) {
				GlobalFields.obj.reminderfrm.remove(ReminderTask.this.tp.TaskId, ReminderTask.this);
			}
		});
	}

	/**
	 * Refuses a number that is not a whole number and an exact time whose minute has passed; else
	 * writes the row, puts the reminder in ReminderTasklist and restarts the task's RmdTimer.
	 */
	public boolean save() {
		String[] val = new String[5];
		for (int i = 0; i < 5; i++) {
			String s = num[i].getText().trim();
			val[i] = "";
			// A disabled row is saved empty even if it still holds text, so a kind whose date is
			// missing is cleared.
			if (s.isEmpty() || !num[i].isEnabled())
				continue;
			int n = -1;
			// Unparsable text such as "abc" or "1.5" leaves n at -1, so it gets the same refusal
			// as 0 or a negative number.
			try { n = Integer.parseInt(s); } catch (NumberFormatException ex) {}
			if (n < 1) {
				refuse(KINDS[i] + ": \"" + s + "\" is not a whole number greater than 0.");
				return false;
			}
			// Written in the "number unit" form that the constructor parses back, e.g. "3 days".
			val[i] = n + " " + unit[i].getSelectedItem();
		}
		GregorianCalendar ot = null;
		if (chkOnTime.isSelected()) {
			EditPanel.commitTyped(onTime);
			ot = new GregorianCalendar();
			ot.setTime((Date) onTime.getValue());
			// Seconds are cut off, so a time is refused only once its whole minute is over: 10:30
			// picked at 10:30:40 passes (10:31:00 is still ahead), but at 10:31:00 it is refused.
			ot.set(Calendar.SECOND, 0);
			ot.set(Calendar.MILLISECOND, 0);
			if (ot.getTimeInMillis() + 60000 <= System.currentTimeMillis()) {
				refuse("The exact time has already passed.");
				return false;
			}
		}
		TaskReminder tr = new TaskReminder();
		tr.BeforeStartTime = val[0];
		tr.AfterStartTime = val[1];
		tr.BeforeDueTime = val[2];
		tr.AfterDueTime = val[3];
		tr.ProgressStatus = val[4];
		tr.OnTime = ot;
		int tid = tp.TaskId;
		boolean exists = GlobalFields.obj.ReminderTasklist.containsKey(tid);
		// Nothing was entered for a task that has no reminder, so the form closes without writing
		// a row or touching the timer.
		if (!exists && ot == null && String.join("", val).isEmpty()) {
			dispose();
			return true;
		}
		java.sql.Date sot = ot == null ? null : new java.sql.Date(ot.getTimeInMillis());
		try {
			// A task already in ReminderTasklist gets its row updated with flag "U"; otherwise a
			// row is added with flag "A", the user id and the server task id.
			if (exists)
				GlobalFields.obj.Tdb.UpdateReminderTaskTable(tid, val[0], val[1], val[2], val[3], val[4], "U", sot);
			else
				GlobalFields.obj.Tdb.AddReminderTaskTable(tid, GlobalFields.obj.UserId, val[0], val[1], val[2], val[3], val[4], "A", sot, tp.STaskId);
		} catch (Exception ex) {
		}
		GlobalFields.obj.ReminderTasklist.put(tid, tr);
		// The timer running on the old settings is cancelled before a new one is registered, so
		// rmdtimerfrm keeps at most one timer per task.
		RmdTimer old = GlobalFields.obj.rmdtimerfrm.remove(tid);
		if (old != null)
			old.canceltimer();
		// as TaskForm's constructor does, with the row that shows the task
		TaskForm row = GlobalFields.obj.scrObj.getForm(tid);
		// A task that has no row in the list gets no new timer here.
		if (row != null) {
			RmdTimer rmd = new RmdTimer(row.propertyObj, row);
			if (GlobalFields.obj.ReminderTasklist.containsKey(tid))
				GlobalFields.obj.rmdtimerfrm.put(tid, rmd);
		}
		dispose();
		return true;
	}

	/**
	 * Shows a warning owned by this form; save then returns false and the form stays open for
	 * correction.
	 */
	private void refuse(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Reminder", JOptionPane.WARNING_MESSAGE);
	}
}
