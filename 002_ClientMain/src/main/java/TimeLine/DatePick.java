package TimeLine;

import java.util.Calendar;

import javax.swing.JWindow;

/**
 * A small month picker.
 */
public class DatePick extends JWindow {

    public DatePick(Calendar calendar) {
    }

    public void setMainCalendar(boolean main) {
    }

    public void hideTomorrow() {
    }
}
