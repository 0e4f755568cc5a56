package Form;

import Calendar.TaskCalendar;

import ClientMain.GlobalFields;
import ClientMain.design;

import Reminder.RmdTimer;
import Reminder.TaskReminder;

import Sorting.sortTask;

import TaskManage.TaskForm;
import TaskManage.TaskPPanel;
import TaskManage.TaskProperties;
import TaskManage.TaskReload;

import TitlePane.TitleEditorPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The main window: the date strip and user name above the list of 30-px rows, and the menu.
 */
public class Screen extends JFrame {

    /**
     * A null layout: each row is placed by setBounds in a 30-px slot.
     */
    public JPanel pnlcenter = new JPanel(null);
    public JScrollPane splcenter = new JScrollPane(pnlcenter);
    public List<TaskProperties> ttlist = new ArrayList<>();
    public int scr;
    public TaskCalendar tc = new TaskCalendar();
    public String role = "";
    public boolean oneClick;
    public JLabel lblusername = new JLabel();
    public MouseEvent pressed, currentEvent;
    public TitleEditorPane ddrop, ddest;
    public JMenu menu = new JMenu("Tasks");
    public JMenuItem adminItem = new JMenuItem("Teams (admin tool)");

    public Screen() {
        super("Tasks");
        // Closing the window runs Terminate instead of closing the frame directly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                GlobalFields.obj.Terminate();
            }
        });
        addItem("Sort by due date", e -> new sortTask().sortDueDate());
        addItem("Sort by priority", e -> new sortTask().sortPriority());
        menu.addSeparator();
        addItem("Sign in", e -> setLFormShow(true));
        menu.add(adminItem).addActionListener(e -> GlobalFields.obj.ConnectionObj.openAdminTool());
        // Hidden at start; setLFormShow hides it again after a sign-out.
        adminItem.setVisible(false);
        addItem("Sign out", e -> GlobalFields.obj.disconnect());
        addItem("Exit", e -> GlobalFields.obj.Terminate());
        JMenuBar bar = new JMenuBar();
        bar.add(menu);
        setJMenuBar(bar);

        JPanel top = new JPanel(new BorderLayout());
        top.setBackground(new Color(76, 76, 76));
        tc.setPreferredSize(new Dimension(76, 33));
        top.add(tc, BorderLayout.WEST);
        lblusername.setForeground(Color.WHITE);
        top.add(lblusername, BorderLayout.CENTER);
        add(top, BorderLayout.NORTH);
        pnlcenter.setBackground(Color.WHITE);
        // One wheel step scrolls one 30-px row.
        splcenter.getVerticalScrollBar().setUnitIncrement(30);
        add(splcenter, BorderLayout.CENTER);
        setSize(380, 520);
        setLocationRelativeTo(null);
    }

    private void addItem(String text, ActionListener action) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(action);
        menu.add(item);
    }

    /**
     * Opens the sign-in form, or closes it (after a sign-in, or at a sign-out, which also takes
     * the admin role and its menu item away).
     */
    public void setLFormShow(boolean show) {
        if (LoginForm.form == null) {
            LoginForm.form = new LoginForm(this);
        }
        LoginForm.form.setVisible(show);
        // Closing the form while disconnected clears the admin role.
        if (!show && !GlobalFields.obj.ConnectionObj.connected) {
            role = "";
            adminItem.setVisible(false);
        }
    }

    public void LoadReminderTasks() {
        // Tasks whose row already runs an RmdTimer keep the reminder that timer holds; the others
        // are loaded and, having no timer, dropped when nothing of theirs is pending.
        design d = GlobalFields.obj;
        List<TaskProperties> check = new ArrayList<>();
        try (ResultSet rs = d.Tdb.conn.createStatement().executeQuery("select r.TaskId, r.BeforeStartTime, r.AfterStartTime,"
                + " r.BeforeDueTime, r.AfterDueTime, r.ProgressStatus, r.OnTime, t.startdate, t.duedate, t.staskid"
                + " from ReminderTask r, Tasks t where r.TaskId = t.taskid")) {
            while (rs.next()) {
                TaskProperties tp = new TaskProperties();
                tp.TaskId = rs.getInt(1);
                // The reminder of a task whose timer already runs is left as the timer holds it.
                if (d.rmdtimerfrm.containsKey(tp.TaskId))
                    continue;
                TaskReminder tr = new TaskReminder();
                tr.BeforeStartTime = TaskReload.text(rs, "BeforeStartTime");
                tr.AfterStartTime = TaskReload.text(rs, "AfterStartTime");
                tr.BeforeDueTime = TaskReload.text(rs, "BeforeDueTime");
                tr.AfterDueTime = TaskReload.text(rs, "AfterDueTime");
                tr.ProgressStatus = TaskReload.text(rs, "ProgressStatus");
                tr.OnTime = TaskReload.date(rs, "OnTime");
                tp.startdate = TaskReload.date(rs, "startdate");
                tp.duedate = TaskReload.date(rs, "duedate");
                tp.STaskId = rs.getInt(10);
                d.ReminderTasklist.put(tp.TaskId, tr);
                check.add(tp);
            }
        } catch (Exception e) {
        }
        for (TaskProperties tp : check) {
            // Each task has its own try, so one failure does not stop the check of the others.
            try {
                // When checkReminder returns true, the reminder row and its map entry are dropped.
                if (new RmdTimer(tp).checkReminder()) {
                    d.Tdb.DeleteReminderTaskTable(tp.TaskId, tp.STaskId, "");
                    d.ReminderTasklist.remove(tp.TaskId);
                }
            } catch (Exception e) {
            }
        }
    }

    public void TerminateServerConnection(boolean b) {
        GlobalFields.obj.ConnectionObj.closeOuputStream(b);
    }

    /**
     * After a row is deleted, firsttaskid points again at the first personal row left, or 0.
     */
    public void removeprivatepos() {
        // Reset first, so that no personal row left means 0.
        GlobalFields.obj.firsttaskid = 0;
        for (Component c : pnlcenter.getComponents()) {
            if (c instanceof TaskForm && ((TaskForm) c).propertyObj.TaskType.equalsIgnoreCase("P")) {
                GlobalFields.obj.firsttaskid = ((TaskForm) c).propertyObj.TaskId;
                break;
            }
        }
    }

    /**
     * The row showing the task of that local TaskId, or null.
     */
    public TaskForm getForm(int taskId) {
        for (Component c : pnlcenter.getComponents()) {
            if (c instanceof TaskForm && ((TaskForm) c).propertyObj.TaskId == taskId) {
                return (TaskForm) c;
            }
        }
        return null;
    }

    /**
     * The slot of the row showing the task: id is the local TaskId offline, the STaskId online.
     */
    public short getFormIndex(int id) {
        boolean online = GlobalFields.obj.ConnectionObj.connected;
        for (short i = 0; i < pnlcenter.getComponentCount(); i++) {
            Component c = pnlcenter.getComponent(i);
            if (c instanceof TaskForm) {
                TaskProperties p = ((TaskForm) c).propertyObj;
                if ((online ? p.STaskId : p.TaskId) == id) {
                    return i;
                }
            }
        }
        // -1 means no row was found; removecompletedTaskForm treats a negative index as nothing to
        // do.
        return -1;
    }

    /**
     * Takes the row at index out of the list, moves the rows below it up one slot and adds a blank
     * row after the last task row.
     */
    public void removecompletedTaskForm(short index, int id) {
        if (index < 0) {
            return;
        }
        // The row is removed first, so forms counts only the task rows left.
        pnlcenter.remove(index);
        int forms = 0;
        for (Component c : pnlcenter.getComponents()) {
            if (c instanceof TaskForm) {
                TaskForm frm = (TaskForm) c;
                // index counts components and forms counts task rows. These agree because task
                // rows fill the first slots and blank panels follow them.
                if (forms >= index) {
                    // Each row below moves up one slot; for example, y 90 becomes 60.
                    frm.setBounds(0, frm.getY() - 30, getWidth(), 30);
                    frm.putIndex(frm.getIndex() - 1);
                    frm.tlabel.ccount--;
                }
                forms++;
            }
        }
        GlobalFields.obj.ccount--;
        TaskPPanel panel = new TaskPPanel();
        panel.setBounds(0, forms * 30, getWidth(), 30);
        // The key is "E" plus the slot's y; a blank row in the third slot is "E60".
        GlobalFields.obj.taskpanels.put("E" + (forms * 30), panel);
        // Inserted at position forms, so the blank row sits right after the last task row.
        pnlcenter.add(panel, forms);
        pnlcenter.revalidate();
        pnlcenter.repaint();
    }

    /**
     * Moves the window by the pointer's way since the press on the date strip.
     */
    public void SetFramePosition() {
        // Both events come from the date strip, so the window moves by their difference. For
        // example, pressed x 10 and now x 25 move the window 15 px right.
        setLocation(getX() + currentEvent.getX() - pressed.getX(), getY() + currentEvent.getY() - pressed.getY());
    }
}
