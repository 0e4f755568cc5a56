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
        ActionListener open = e -> {
            GlobalFields.obj.scrObj.setVisible(true);
            GlobalFields.obj.scrObj.setExtendedState(Frame.NORMAL);
            GlobalFields.obj.scrObj.toFront();
        };
        PopupMenu menu = new PopupMenu();
        menu.add(item("Open", open));
        menu.add(item("Sign out", e -> GlobalFields.obj.disconnect()));
        menu.add(item("Exit", e -> GlobalFields.obj.Terminate()));
        icon = new TrayIcon(image(false), "ToToDo", menu);
        icon.setImageAutoSize(true);
        icon.addActionListener(open);
        try {
            SystemTray.getSystemTray().add(icon);
        } catch (Exception e) {
            icon = null;
        }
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

    public void showalert(TaskProperties tp, boolean a, boolean b, boolean c, boolean ontime, int ccount) {
    }
}
