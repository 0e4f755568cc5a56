package Reminder;

import javax.swing.JFrame;

/**
 * The reminder form of one task.
 */
public class ReminderTask extends JFrame {
}
