package Process;

import ClientMain.GlobalFields;

import TaskManage.TaskForm;
import TaskManage.TaskProperties;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * While the client runs, raises one alert for each task whose due time passes and that is not
 * completed.
 */
public class DueDateAlert {

    private final HashSet<String> alerted = new HashSet<>();
    private long since;

    public void Start() {
        // Only due times after this moment alert, so tasks already overdue at start stay silent.
        since = System.currentTimeMillis();
        new Timer(true).schedule(new TimerTask() {
            public void run() {
                check();
            }
        }, 2000, 2000);
    }

    void check() {
        long now = System.currentTimeMillis();
        try {
            // Iterates a copy so the task map can change while checking.
            for (TaskProperties tp : new ArrayList<>(GlobalFields.obj.tasklist.values())) {
                if (tp.duedate == null || tp.Status == null || tp.Status.equalsIgnoreCase("C"))
                    continue;
                long due = tp.duedate.getTimeInMillis();
                // keyed by the due time too, so a due date moved later alerts again when it passes
                if (due > since && due <= now && alerted.add(tp.TaskId + "@" + due)) {
                    TaskForm row = GlobalFields.obj.scrObj.getForm(tp.TaskId);
                    // -1 is passed when the task has no form in the panel.
                    GlobalFields.obj.systray.showalert(tp, false, false, true, false, row == null ? -1 : row.tlabel.ccount);
                }
            }
        } catch (Exception e) {
        }
    }
}
