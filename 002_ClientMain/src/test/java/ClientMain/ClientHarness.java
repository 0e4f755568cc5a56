package ClientMain;

import TaskManage.TaskForm;
import TaskManage.TaskPPanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Starts the client as Main does, on a temporary data folder, and drives it on the event thread.
 */
abstract class ClientHarness {

    static void start() throws Exception {
        GlobalFields.FilePath = Files.createTempDirectory("client").toString();
        Main.main(new String[0]);
    }

    static <T> T edt(Callable<T> c) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return c.call();
        }
        List<T> out = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                out.add(c.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return out.get(0);
    }

    static <T extends Component> List<T> rows(Class<T> type) {
        List<T> l = new ArrayList<>();
        for (Component c : GlobalFields.obj.scrObj.pnlcenter.getComponents()) {
            if (type.isInstance(c)) {
                l.add(type.cast(c));
            }
        }
        l.sort(Comparator.comparingInt(Component::getY));
        return l;
    }

    static List<String> titles() throws Exception {
        return edt(() -> rows(TaskForm.class).stream().map(f -> f.propertyObj.Title).collect(Collectors.toList()));
    }

    static TaskForm row(String title) throws Exception {
        return edt(() -> rows(TaskForm.class).stream().filter(f -> f.propertyObj.Title.equals(title)).findFirst().get());
    }

    /** Clicks the first blank row, types the title and presses Enter. */
    static void type(String title) throws Exception {
        edt(() -> {
            TaskPPanel p = rows(TaskPPanel.class).get(0);
            press(p, MouseEvent.BUTTON1);
            p.txttask.setText(title);
            p.txttask.postActionEvent();
            return null;
        });
    }

    static void press(Component c, int button) {
        int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, mask, 5, 5, 1, false, button));
    }

    static void click(Component c) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
    }

    static AbstractButton button(Component root, String text) {
        if (root instanceof AbstractButton && text.equals(((AbstractButton) root).getText())) {
            return (AbstractButton) root;
        }
        Component[] children = root instanceof javax.swing.JMenu ? ((javax.swing.JMenu) root).getMenuComponents()
                : root instanceof java.awt.Container ? ((java.awt.Container) root).getComponents() : new Component[0];
        for (Component c : children) {
            AbstractButton b = button(c, text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /** Waits (bounded) for a showing window of the type and returns it. */
    static <T extends Window> T window(Class<T> type) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static String sql(String query) throws Exception {
        try (ResultSet rs = GlobalFields.obj.Tdb.conn.createStatement().executeQuery(query)) {
            List<String> l = new ArrayList<>();
            while (rs.next()) {
                l.add(rs.getString(1));
            }
            return String.join(",", l);
        }
    }
}
