/*
 * Pops up one month as a seven-column grid of day buttons, with previous and next month buttons
 * and Today and Tomorrow shortcuts. month holds the first day of the shown month; showMonth moves
 * it and rebuilds the grid. Any pick disposes the window, and the date reaches the date strip only
 * after setMainCalendar(true). Losing focus also disposes it.
 */
package TimeLine;

import ClientMain.GlobalFields;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * A small month picker. Picking a day closes it; on the main calendar the day is shown in the
 * date strip (TaskCalendar.setDate).
 */
public class DatePick extends JWindow {

    private final Calendar month;
    private boolean main;
    private final JLabel title = new JLabel("", SwingConstants.CENTER);
    private final JPanel days = new JPanel(new GridLayout(0, 7));
    private final JButton tomorrow = button("Tomorrow");

    public DatePick(Calendar calendar) {
        super(GlobalFields.obj.scrObj);
        month = (Calendar) calendar.clone();
        // Kept on day 1 so that month steps never clamp and DAY_OF_WEEK gives the first column: 31
        // Jan plus a month would give 28 Feb, and its weekday would be read instead of 1 Feb's.
        month.set(Calendar.DAY_OF_MONTH, 1);
        JButton prev = button("<"), next = button(">"), today = button("Today");
        prev.addActionListener(e -> showMonth(-1));
        next.addActionListener(e -> showMonth(1));
        today.addActionListener(e -> pick(Calendar.getInstance()));
        tomorrow.addActionListener(e -> {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, 1);
            pick(c);
        });
        JPanel head = new JPanel(new BorderLayout());
        head.add(prev, BorderLayout.WEST);
        head.add(title, BorderLayout.CENTER);
        head.add(next, BorderLayout.EAST);
        JPanel foot = new JPanel(new GridLayout(1, 0));
        foot.add(today);
        foot.add(tomorrow);
        JPanel all = new JPanel(new BorderLayout());
        all.setBorder(BorderFactory.createEtchedBorder());
        all.add(head, BorderLayout.NORTH);
        all.add(days, BorderLayout.CENTER);
        all.add(foot, BorderLayout.SOUTH);
        setContentPane(all);
        addWindowFocusListener(new WindowAdapter() {
            public void windowLostFocus(WindowEvent e) {
                dispose();
            }
        });
        // A step of 0 draws the starting month.
        showMonth(0);
    }

    private static JButton button(String text) {
        JButton b = new JButton(text);
        b.setMargin(new Insets(0, 0, 0, 0));
        b.setFont(new Font("Tahoma", Font.PLAIN, 10));
        return b;
    }

    private void showMonth(int step) {
        month.add(Calendar.MONTH, step);
        title.setText(new SimpleDateFormat("MMM yyyy").format(month.getTime()));
        days.removeAll();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            // getShortWeekdays is indexed by Calendar's SUNDAY..SATURDAY constants (1 to 7), and
            // two letters of each name head its column.
            days.add(new JLabel(names[d].substring(0, 2), SwingConstants.CENTER));
        }
        // Blank cells push day 1 under its weekday: a month starting on Wednesday (4) gets three
        // blanks, for Sunday to Tuesday.
        for (int d = Calendar.SUNDAY; d < month.get(Calendar.DAY_OF_WEEK); d++) {
            days.add(new JLabel());
        }
        for (int d = 1; d <= month.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            // Each button gets its own clone, so its lambda picks a fixed date even after month
            // moves.
            Calendar day = (Calendar) month.clone();
            day.set(Calendar.DAY_OF_MONTH, d);
            JButton b = button(String.valueOf(d));
            b.addActionListener(e -> pick(day));
            days.add(b);
        }
        days.revalidate();
        days.repaint();
    }

    private void pick(Calendar day) {
        // Closes even when the date goes nowhere.
        dispose();
        if (main) {
            GlobalFields.obj.scrObj.tc.setDate(day.getTime());
        }
    }

    public void setMainCalendar(boolean main) {
        this.main = main;
    }

    /**
     * Hides only the Tomorrow shortcut; Today stays.
     */
    public void hideTomorrow() {
        tomorrow.setVisible(false);
    }
}
