package Reminder;

import javax.swing.JFrame;

import TaskManage.TaskProperties;

/**
 * The reminder form of one task.
 */
public class ReminderTask extends JFrame {

	public ReminderTask(TaskProperties tp) {
	}
}
