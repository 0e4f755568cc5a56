/*
 * Puts an icon with an Open, Sign out and Exit menu in the system tray, swaps its image to flag
 * tasks waiting to be accepted, and raises reminders and due-time alerts. setMenu must run first:
 * the icon stays null until it is added, and the methods that touch it check for null. showalert
 * shows a tray balloon when there is an icon and, in every case, builds its own small alert window
 * on the Swing thread, stacked above those still visible. A click on that window brings the main
 * screen forward and highlights the task's row.
 */
package systemTray;

import ClientMain.GlobalFields;

import TaskManage.TaskProperties;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionListener;

/**
 * The tray icon and its menu: open, sign out, exit. Where the desktop has no tray the client runs
 * without it.
 */
public class Tray {

    private TrayIcon icon;

    public void setMenu() {
        if (!SystemTray.isSupported()) {
            return;
        }
        // One listener serves both the Open item and the icon's own action event.
        ActionListener open = e -> showScreen();
        PopupMenu menu = new PopupMenu();
        menu.add(item("Open", open));
        menu.add(item("Sign out", e -> GlobalFields.obj.disconnect()));
        menu.add(item("Exit", e -> GlobalFields.obj.Terminate()));
        icon = new TrayIcon(image(false), "Tasks", menu);
        icon.setImageAutoSize(true);
        icon.addActionListener(open);
        // SystemTray.add throws AWTException when the desktop tray is missing at that moment; the
        // icon is then dropped, so later calls see null.
        try {
            SystemTray.getSystemTray().add(icon);
        } catch (Exception e) {
            icon = null;
        }
    }

    /** Brings the main window up, restored and in front. */
    private static void showScreen() {
        GlobalFields.obj.scrObj.setVisible(true);
        GlobalFields.obj.scrObj.setExtendedState(Frame.NORMAL);
        GlobalFields.obj.scrObj.toFront();
    }

    private static MenuItem item(String text, ActionListener action) {
        MenuItem item = new MenuItem(text);
        item.addActionListener(action);
        return item;
    }

    private Image image(boolean newTasks) {
        return Toolkit.getDefaultToolkit().getImage(getClass().getResource(newTasks ? "/Image/NotRead.png" : "/Image/Accept.png"));
    }

    /**
     * true: tasks wait to be accepted; false: none left.
     */
    public void setTrayImage(boolean b) {
        if (icon != null) {
            icon.setImage(image(b));
        }
    }

    /**
     * When c is true the heading is "Due time has passed" whatever ontime says; ccount picks the
     * row that a click on the alert highlights.
     */
    public void showalert(TaskProperties tp, boolean a, boolean b, boolean c, boolean ontime, int ccount) {
        // c: the due time has passed (DueDateAlert); otherwise a reminder, ontime for the exact time.
        String why = c ? "Due time has passed" : ontime ? "Reminder at the set time" : "Reminder";
        // Without a due date the third line is an empty label, which keeps the three-row grid.
        String due = tp.duedate == null ? "" : "Due " + new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(tp.duedate.getTime());
        if (icon != null)
            icon.displayMessage(why, tp.Title, TrayIcon.MessageType.INFO);
        // The window is built on the Swing thread, so showalert may be called from any thread.
        javax.swing.SwingUtilities.invokeLater(() -> {
            javax.swing.JWindow w = new javax.swing.JWindow();
            javax.swing.JPanel p = new javax.swing.JPanel(new java.awt.GridLayout(3, 1));
            p.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.GRAY),
                    javax.swing.BorderFactory.createEmptyBorder(6, 10, 6, 10)));
            p.setBackground(new java.awt.Color(255, 255, 225));
            javax.swing.JLabel head = new javax.swing.JLabel(why);
            head.setFont(head.getFont().deriveFont(java.awt.Font.BOLD));
            p.add(head);
            p.add(new javax.swing.JLabel(tp.Title));
            p.add(new javax.swing.JLabel(due));
            p.setToolTipText("Click to show the task");
            p.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent e) {
                    w.dispose();
                    showScreen();
                    Form.Screen scr = GlobalFields.obj.scrObj;
                    // A failure to find the row, such as an index past the list or a component
                    // that is not a TaskForm, is swallowed, and the screen still comes up.
                    try {
                        // ccount is one-based, as ReloadTaskform takes it
                        TaskManage.TaskForm tf = (TaskManage.TaskForm) scr.pnlcenter.getComponent(ccount - 1);
                        tf.setBackColor(true, false);
                        scr.pnlcenter.scrollRectToVisible(tf.getBounds());
                    } catch (Exception ex) {
                    }
                }
            });
            w.add(p);
            w.setSize(260, 70);
            java.awt.Rectangle r = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            // Counts the visible "alert" windows before this one is named, so it does not count
            // itself.
            int shown = 0; // stacked above the alerts still shown
            for (java.awt.Window o : java.awt.Window.getWindows())
                shown += "alert".equals(o.getName()) && o.isVisible() ? 1 : 0;
            w.setName("alert");
            // The 260-wide window ends 10 pixels from the right edge; with two alerts showing its
            // top is r.y + r.height - 80 - 150, one 75-pixel step above each 70-pixel alert.
            w.setLocation(r.x + r.width - 270, r.y + r.height - 80 - 75 * shown);
            w.setAlwaysOnTop(true);
            w.setVisible(true);
        });
    }
}
