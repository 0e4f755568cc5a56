/*
 * Holds the client's shared session state: the server connection object, the tray, the local task
 * database, the main screen, and maps of cached task properties, timers and open forms keyed by
 * integer ids. The constructor builds these in order and creates the database tables. ReloadTask
 * stops the report timers, empties the caches, rebuilds them through TaskReload and TLRefresh, and
 * then raises alerts for the server ids queued in newtask. disconnect and Terminate both finish by
 * saving GlobalFields.beanObj through writeBean. Most methods reach this state through
 * GlobalFields.obj rather than through this.
 */
package ClientMain;

import DataStore.Taskdb;

import Form.EditTask;
import Form.Screen;

import Process.DueDateAlert;

import Reminder.ReminderTask;
import Reminder.RmdTimer;
import Reminder.TaskReminder;

import StatusReport.ReportForm;

import TaskManage.ReportTimer;
import TaskManage.TaskProperties;
import TaskManage.TaskReload;

import TimeLine.TLRefresh;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.sql.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import systemTray.AlertTask;
import systemTray.Tray;

public class design {

    /**
     * Server task ids, each followed by ';', that wait for an alert. ReloadTask removes each id it
     * handles, and disconnect resets the string to empty.
     */
    public String newtask = "";
    static final long serialVersionUID = 1;
    public int UserId = 0;
    public int cstatus = 0;
    public int cstatusid;
    public int sortorder = 1;
    public int pprogress;
    public int ccount = 1;
    public Client ConnectionObj = new Client();
    public Tray systray = new Tray();
    public Taskdb Tdb;
    /**
     * Raw map with no type arguments, filled only after the constructor creates it.
     */
    public HashMap taskpanels;
    public HashMap<Integer, TaskReminder> ReminderTasklist = new HashMap<>(2);
    /**
     * Cached TaskProperties keyed by local task id. ReloadTask empties and rebuilds it, and
     * ProcessDB writes updated entries back under the same key.
     */
    public HashMap<Integer, TaskProperties> tasklist = new HashMap<>(2);
    /**
     * One ReportTimer per id. ReloadTask stops each timer before clearing the map, because
     * clearing alone would leave the timers running.
     */
    public HashMap<Integer, ReportTimer> onTimeTemplate = new HashMap<>(1);
    public Screen scrObj;
    public HashMap<Integer, RmdTimer> rmdtimerfrm = new HashMap<>(1);
    public HashMap<Integer, ReminderTask> reminderfrm = new HashMap<>(1);
    public HashMap<Integer, ReportForm> reportfrm = new HashMap<>(1);
    public HashMap<Integer, EditTask> taskMap = new HashMap<>(1);
    public boolean adminConnect = false;
    public boolean showloginform = false;
    public boolean ejectdrag = false;
    public int firsttaskid = 0;
    public int lasttaskid = 0;

    /**
     * The look and feel is set before Screen is constructed so the new components use it. A
     * failure there is ignored and the default look stays. createdb runs last, and its errors are
     * swallowed, so later database calls depend on whether Tdb.conn was set.
     */
    design() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            UIManager.put("ProgressBar.font", GlobalFields.font);
            UIManager.put("ProgressBar.selectionForeground", Color.BLACK);
            UIManager.put("ProgressBar.selectionBackground", Color.BLACK);
        } catch (Exception e) {
        }
        ConnectionObj.begin = true;
        Tdb = new Taskdb();
        scrObj = new Screen();
        systray.setMenu();
        taskpanels = new HashMap<>();
        new DueDateAlert().Start();
        try {
            Tdb.createdb();
        } catch (Exception e) {
        }

    }

    /**
     * Copies the instant of a java.sql.Date into a calendar that uses the default time zone and
     * locale.
     */
    public GregorianCalendar contstocal(Date sdate) {
        GregorianCalendar cdate = new GregorianCalendar();
        cdate.setTime(sdate);
        return cdate;
    }

    /**
     * Maps the status by its first letter: N→0, R→1, P→2, C→3, A→4, O→5. For example, "Completed"
     * gives 3. Matching is case-sensitive, and any other first letter, including 'c', keeps the
     * default 1. An empty string throws StringIndexOutOfBoundsException.
     */
    public int getstatusno(String status) {
        int i = 1;
        char c = status.charAt(0);
        switch (c) {
            case 'A':
                i = 4;
                break;
            case 'P':
                i = 2;
                break;
            case 'O':
                i = 5;
                break;
            case 'C':
                i = 3;
                break;
            case 'N':
                i = 0;
                break;
            case 'R':
                i = 1;
                break;
        }
        return i;
    }

    /**
     * The connection is marked as disconnected and its stream closed before the session is wiped.
     * The saved bean then holds user id 0, an empty display name and an empty password. If any
     * step throws, the exception is printed and the remaining steps are skipped.
     */
    public void disconnect() {
        GlobalFields.obj.ConnectionObj.connected = false;
        ConnectionObj.closeOuputStream(true);
        try {
            if (GlobalFields.alertObj != null) {
                if (GlobalFields.alertObj.isVisible()) {
                    GlobalFields.alertObj.close();
                }
            }
            GlobalFields.obj.newtask = "";
            GlobalFields.beanObj.clearAcceptedList();
            GlobalFields.obj.scrObj.setLFormShow(false);
            GlobalFields.beanObj.setUserId(0);
            GlobalFields.obj.scrObj.lblusername.setText("");
            GlobalFields.beanObj.setDisplayname("");
            GlobalFields.beanObj.setPassword("".getBytes());
            GlobalFields.beanObj.setUserId(0);
            GlobalFields.obj.writeBean();
            GlobalFields.obj.scrObj.setLFormShow(false);
            GlobalFields.obj.scrObj.lblusername.setText("");
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void ReloadTask(boolean assign) {
        try {

            // The scroll position is read before the reload and set back after it, so the task
            // list stays where the user left it.
            int v = GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().getValue();
            Iterator it = GlobalFields.obj.onTimeTemplate.keySet().iterator();
            while (it.hasNext()) {
                try {
                    ReportTimer rt = GlobalFields.obj.onTimeTemplate.get(it.next());
                    if (rt != null) {
                        rt.stopTimer();
                    }
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
            tasklist.clear();
            onTimeTemplate.clear();
            scrObj.LoadReminderTasks();
            new TaskReload();
            GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().setValue(v);
            new TLRefresh();
            // When assign is true and there are accepted tasks, the existing alert window is
            // reused with the new count. A new window is created only if none exists yet.
            if (assign) {
                int size = GlobalFields.beanObj.getAcceptedTaskSize();
                if (size > 0) {
                    if (GlobalFields.alertObj == null) {
                        GlobalFields.alertObj = new AlertTask(true, size);
                    } else {
                        GlobalFields.alertObj.setTaskCount(size);
                    }
                }
            }
            try {

                // newtask holds server task ids joined as "12;15;". Each task of the reloaded
                // tasklist with that STaskId gets an alert unless its status is "C", and the id is
                // then removed from the string. A value that is not a number ends the loop,
                // leaving the remaining ids in place.
                String[] split_cmd = GlobalFields.obj.newtask.split(";");
                int s_len = split_cmd.length;

                for (int i = 0; i < s_len; i++) {
                    int sid = Integer.parseInt(split_cmd[i]);
                    // Linear search over the cached values by server id. Only the first match is
                    // used.
                    TaskProperties tp = GlobalFields.obj.tasklist.values().stream().filter(t -> t.STaskId == sid).findFirst().orElse(null);
                    if (tp != null) {
                        if(! tp.Status.equalsIgnoreCase("C"))
                        new AlertTask(tp);
                    }
                    // Only the whole id goes: ";5;" in ";5;15;", never the tail of 15.
                    GlobalFields.obj.newtask = (";" + GlobalFields.obj.newtask).replaceFirst(";" + split_cmd[i] + ";", ";").substring(1);
                }
            } catch (Exception e) {
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only after the user confirms. The frame position and size (height passed first, then
     * width) are saved, and previous is reset to 0. writeBean runs before the network shutdown, so
     * the settings are on disk even if stopping the connection throws.
     */
    public void Terminate() {
        int n = JOptionPane.showConfirmDialog(GlobalFields.obj.scrObj, "Are you sure to exit from ToToDo?", "ToToDo", JOptionPane.YES_NO_OPTION);
        if (n == JOptionPane.YES_OPTION) {
            GlobalFields.beanObj.setFramePosition(scrObj.getX(), scrObj.getY());
            try {
                GlobalFields.beanObj.setSize(scrObj.getHeight(), scrObj.getWidth());
                GlobalFields.beanObj.setPrevious(0L);
            } catch (Exception e) {
            }
            writeBean();
            try {
                GlobalFields.obj.ConnectionObj.reconnectStop();
                GlobalFields.obj.scrObj.TerminateServerConnection(false);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, e.getMessage());
            }
            try {
                System.exit(0);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, e.getMessage());
            }
        }
    }

    /**
     * Serializes the bean to InfoBean.txt in FilePath, overwriting the file. Any failure,
     * including a bean that is not Serializable, is silently ignored.
     */
    public void writeBean() {
        try {
            File f = new File(GlobalFields.FilePath + File.separator + "InfoBean.txt");
            FileOutputStream fos = new FileOutputStream(f);
            ObjectOutputStream outStream = new ObjectOutputStream(fos);
            outStream.writeObject(GlobalFields.beanObj);
            fos.close();
        } catch (Exception e) {
        }
    }
}
