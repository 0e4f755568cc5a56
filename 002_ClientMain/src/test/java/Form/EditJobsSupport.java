package Form;

import ClientMain.GlobalFields;
import ClientMain.Main;

import TaskManage.TaskForm;
import TaskManage.TaskProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Starts the client on a fresh data folder and reaches into it for the issue-4 tests. */
class EditJobsSupport {

    static void start() throws Exception {
        GlobalFields.FilePath = Files.createTempDirectory("edit").toString();
        Main.main(new String[0]);
    }

    /** Adds a task the way a blank row does and returns it. */
    static TaskProperties add(String title) throws Exception {
        onEdt(() -> new AddRecord(title, false));
        return onEdt(() -> GlobalFields.obj.tasklist.get(Integer.parseInt(sql("select max(taskid) from Tasks"))));
    }

    static TaskForm row(int taskId) {
        for (Component c : GlobalFields.obj.scrObj.pnlcenter.getComponents()) {
            if (c instanceof TaskForm && ((TaskForm) c).propertyObj.TaskId == taskId) {
                return (TaskForm) c;
            }
        }
        return null;
    }

    static String sql(String query) throws Exception {
        try (ResultSet rs = GlobalFields.obj.Tdb.conn.createStatement().executeQuery(query)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    static <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> r = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                r.set(c.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return r.get();
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static boolean click(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                ((AbstractButton) c).doClick();
                return true;
            }
            if (c instanceof Container && click((Container) c, text)) {
                return true;
            }
        }
        return false;
    }

    /** Answers the next confirmation from another thread, so the modal dialog does not block. */
    static void answer(int option) {
        Thread t = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    JOptionPane p = w.isShowing() ? find(w) : null;
                    if (p != null) {
                        SwingUtilities.invokeLater(() -> p.setValue(option));
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static JOptionPane find(Container c) {
        for (Component k : c.getComponents()) {
            JOptionPane p = k instanceof JOptionPane ? (JOptionPane) k : k instanceof Container ? find((Container) k) : null;
            if (p != null) {
                return p;
            }
        }
        return null;
    }
}
