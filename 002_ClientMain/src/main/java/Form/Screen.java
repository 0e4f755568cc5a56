package Form;

import Calendar.TaskCalendar;

import TaskManage.TaskProperties;

import TitlePane.TitleEditorPane;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The main window.
 */
public class Screen extends JFrame {

    public JPanel pnlcenter = new JPanel(null);
    public JScrollPane splcenter = new JScrollPane(pnlcenter);
    public List<TaskProperties> ttlist = new ArrayList<>();
    public int scr;
    public TaskCalendar tc;
    public String role = "";
    public boolean oneClick;
    public JLabel lblusername = new JLabel();
    public MouseEvent pressed, currentEvent;
    public TitleEditorPane ddrop, ddest;

    public void setLFormShow(boolean show) {
    }

    public void LoadReminderTasks() {
        // Tasks whose row already runs an RmdTimer keep the reminder that timer holds; the others
        // are loaded and, having no timer, dropped when nothing of theirs is pending.
        ClientMain.design d = ClientMain.GlobalFields.obj;
        List<TaskProperties> check = new ArrayList<>();
        try (java.sql.ResultSet rs = d.Tdb.conn.createStatement().executeQuery("select r.TaskId, r.BeforeStartTime, r.AfterStartTime,"
                + " r.BeforeDueTime, r.AfterDueTime, r.ProgressStatus, r.OnTime, t.startdate, t.duedate, t.staskid"
                + " from ReminderTask r, Tasks t where r.TaskId = t.taskid")) {
            while (rs.next()) {
                TaskProperties tp = new TaskProperties();
                tp.TaskId = rs.getInt(1);
                if (d.rmdtimerfrm.containsKey(tp.TaskId))
                    continue;
                Reminder.TaskReminder tr = new Reminder.TaskReminder();
                tr.BeforeStartTime = rs.getString(2) == null ? "" : rs.getString(2);
                tr.AfterStartTime = rs.getString(3) == null ? "" : rs.getString(3);
                tr.BeforeDueTime = rs.getString(4) == null ? "" : rs.getString(4);
                tr.AfterDueTime = rs.getString(5) == null ? "" : rs.getString(5);
                tr.ProgressStatus = rs.getString(6) == null ? "" : rs.getString(6);
                tr.OnTime = rs.getDate(7) == null ? null : d.contstocal(rs.getDate(7));
                tp.startdate = rs.getDate(8) == null ? null : d.contstocal(rs.getDate(8));
                tp.duedate = rs.getDate(9) == null ? null : d.contstocal(rs.getDate(9));
                tp.STaskId = rs.getInt(10);
                d.ReminderTasklist.put(tp.TaskId, tr);
                check.add(tp);
            }
        } catch (Exception e) {
        }
        for (TaskProperties tp : check) {
            try {
                if (new Reminder.RmdTimer(tp).checkReminder()) {
                    d.Tdb.DeleteReminderTaskTable(tp.TaskId, tp.STaskId, "");
                    d.ReminderTasklist.remove(tp.TaskId);
                }
            } catch (Exception e) {
            }
        }
    }

    public void TerminateServerConnection(boolean b) {
    }

    public void removeprivatepos() {
    }

    public short getFormIndex(int id) {
        return -1;
    }

    public void removecompletedTaskForm(short index, int id) {
    }

    public void SetFramePosition() {
    }
}
