package StatusReport;

import javax.swing.JFrame;

/**
 * The status-report form of one task.
 */
public class ReportForm extends JFrame {
}
