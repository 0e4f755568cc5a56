package ClientMain;

import static org.junit.jupiter.api.Assertions.fail;

import Form.AddRecord;

import TaskManage.TaskForm;
import TaskManage.TaskPPanel;
import TaskManage.TaskProperties;

import TitlePane.DragWindow;
import TitlePane.TitleEditorPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the client as Main does, on a temporary data folder, and drives it on the event thread; all the client's tests use it.
 */
public final class ClientHarness {

    private ClientHarness() {
    }

    /**
     * The folder goes into GlobalFields.FilePath.
     */
    public static void start() throws Exception {
        start(false);
    }

    /** byProperty: the folder goes in as -Dclient.data, read when GlobalFields loads (as a user sets it), else into GlobalFields.FilePath. */
    public static void start(boolean byProperty) throws Exception {
        // Each start gets a new temporary folder, so its database begins empty.
        String folder = Files.createTempDirectory("client").toString();
        if (byProperty) {
            // Per the note above, this takes effect only when GlobalFields has not yet been loaded
            // in this JVM.
            System.setProperty("client.data", folder);
        } else {
            GlobalFields.FilePath = folder;
        }
        Main.main(new String[0]);
    }

    /** Runs c on the Swing thread, where the client works, and returns its result. */
    public static <T> T edt(Callable<T> c) throws Exception {
        // Called directly on the event thread, since invokeAndWait from that thread throws.
        if (SwingUtilities.isEventDispatchThread()) {
            return c.call();
        }
        FutureTask<T> f = new FutureTask<>(c);
        SwingUtilities.invokeAndWait(f);
        // An exception thrown by c comes back wrapped in an ExecutionException.
        return f.get();
    }

    public static void edt(Runnable r) throws Exception {
        // The wrapped callable returns null.
        edt(Executors.callable(r));
    }

    /** The first column of the query: one row's value as it is (null for NULL or no row), several rows' joined with ",". */
    public static String sql(String query) throws Exception {
        try (Statement st = GlobalFields.obj.Tdb.conn.createStatement(); ResultSet rs = st.executeQuery(query)) {
            List<String> l = new ArrayList<>();
            while (rs.next()) {
                l.add(rs.getString(1));
            }
            // Rows "1" and "2" give "1,2"; one NULL row or no row at all gives null.
            return l.size() > 1 ? String.join(",", l) : l.isEmpty() ? null : l.get(0);
        }
    }

    public static void until(String what, Callable<Boolean> c) throws Exception {
        until(what, 15000, c);
    }

    /** Waits, at most ms, for c to hold; fails naming what it waited for. */
    public static void until(String what, long ms, Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // c runs on the calling thread, is tried before the first pause and then every 50 ms; fail
        // ends the loop by throwing.
        while (!c.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /**
     * Not wrapped in edt, so callers run it on the event thread themselves.
     */
    public static <T extends Component> List<T> rows(Class<T> type) {
        List<T> l = new ArrayList<>();
        for (Component c : GlobalFields.obj.scrObj.pnlcenter.getComponents()) {
            if (type.isInstance(c)) {
                l.add(type.cast(c));
            }
        }
        // Sorted by y, so the list follows the on-screen order rather than the container's child
        // order.
        l.sort(Comparator.comparingInt(Component::getY));
        return l;
    }

    public static List<String> titles() throws Exception {
        return edt(() -> rows(TaskForm.class).stream().map(f -> f.propertyObj.Title).collect(Collectors.toList()));
    }

    public static TaskForm row(String title) throws Exception {
        return edt(() -> rows(TaskForm.class).stream().filter(f -> f.propertyObj.Title.equals(title)).findFirst()
                .orElseThrow(() -> new AssertionError("no row for " + title)));
    }

    /** The row of the task, null when the list shows none. */
    public static TaskForm row(int taskId) {
        // No edt wrap here; drop(int, int) calls it from inside edt.
        return rows(TaskForm.class).stream().filter(f -> f.propertyObj.TaskId == taskId).findFirst().orElse(null);
    }

    /** Clicks the first blank row, types the title and presses Enter. */
    public static void type(String title) throws Exception {
        edt(() -> {
            TaskPPanel p = rows(TaskPPanel.class).get(0);
            press(p, MouseEvent.BUTTON1);
            p.txttask.setText(title);
            p.txttask.postActionEvent();
        });
    }

    /** Adds a task the way a blank row does and returns it. */
    public static TaskProperties add(String title) throws Exception {
        edt(() -> new AddRecord(title, false));
        // The newest task is taken as the one with the largest taskid; an empty table makes
        // parseInt throw.
        return edt(() -> GlobalFields.obj.tasklist.get(Integer.parseInt(sql("select max(taskid) from Tasks"))));
    }

    public static void press(Component c, int button) {
        // Any button other than BUTTON1 is sent with the third button's mask.
        int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
        // The event goes straight to c at (5, 5), bypassing the system event queue.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, mask, 5, 5, 1, false, button));
    }

    public static void click(Component c) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
    }

    /** The first component of the type that p accepts in root or below it (menus included), null when there is none. */
    public static <T extends Component> T find(Component root, Class<T> type, Predicate<? super T> p) {
        if (type.isInstance(root) && p.test(type.cast(root))) {
            return type.cast(root);
        }
        // A JMenu's items live in its popup rather than among its children, so getMenuComponents
        // is needed to reach them.
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
                : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
        for (Component c : children) {
            T t = find(c, type, p);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    public static AbstractButton button(Component root, String text) {
        // Comparing as text.equals means a button with null text never matches.
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** Clicks the button with that text under root; false when there is none. */
    public static boolean click(Component root, String text) {
        AbstractButton b = button(root, text);
        if (b != null) {
            b.doClick();
        }
        return b != null;
    }

    /** A showing window of the type that p accepts, null when there is none. */
    public static <T extends Window> T showing(Class<T> type, Predicate<? super T> p) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing() && p.test(type.cast(w))) {
                return type.cast(w);
            }
        }
        return null;
    }

    /** Waits (bounded) for a showing window of the type and returns it. */
    public static <T extends Window> T window(Class<T> type) throws Exception {
        return window(type, x -> true);
    }

    public static <T extends Window> T window(Class<T> type, Predicate<? super T> p) throws Exception {
        AtomicReference<T> w = new AtomicReference<>();
        // updateAndGet keeps the last lookup, so the window returned is the one the wait saw.
        until("a showing " + type.getSimpleName(), 5000, () -> w.updateAndGet(x -> showing(type, p)) != null);
        return w.get();
    }

    /** Waits (bounded) for a showing option pane and returns it. */
    public static JOptionPane pane() throws Exception {
        AtomicReference<JOptionPane> p = new AtomicReference<>();
        // Looks in every showing window for an option pane, whichever dialog holds it.
        window(Window.class, w -> p.updateAndGet(x -> find(w, JOptionPane.class, k -> true)) != null);
        return p.get();
    }

    /** Answers the next option pane from another thread, so its modal dialog does not block the caller. */
    public static void answer(int option) {
        // A daemon thread, so it never keeps the JVM alive; if no pane shows within 5 s it ends
        // without answering.
        Thread t = new Thread(() -> {
            try {
                JOptionPane p = pane();
                // Setting the value on the event thread closes the pane's dialog with that option.
                SwingUtilities.invokeLater(() -> p.setValue(option));
            } catch (Exception e) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** What the drag start and the pointer do, then the drop of the source row's title on the target row's. */
    public static void drop(int sourceId, int targetId) throws Exception {
        edt(() -> drop(row(sourceId).tlabel, row(targetId).tlabel));
    }

    /** The drop of from (null: data of another program) on to, the drag window over to's row; on the Swing thread. */
    public static void drop(TitleEditorPane from, TitleEditorPane to) {
        if (from != null) {
            GlobalFields.dragdialog = new DragWindow(from.propertyObj);
            // The drag window is placed 5 pixels into the target row, where the client looks for
            // it.
            GlobalFields.dragdialog.setLocation(0, to.taskfrm.getLocationOnScreen().y + 5);
        }
        Transferable t = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return null;
            }

            // This is false for every flavour when from is null, which is what data from another
            // program looks like.
            public boolean isDataFlavorSupported(DataFlavor f) {
                return from != null;
            }

            public Object getTransferData(DataFlavor f) {
                return from;
            }
        };
        DropTarget d = to.getDropTarget();
        Point p = new Point(5, 5);
        int move = DnDConstants.ACTION_MOVE;
        // dragEnter comes before drop, as in a real drag.
        d.dragEnter(new DropTargetDragEvent(d.getDropTargetContext(), p, move, move) {
            public Transferable getTransferable() {
                return t;
            }
        });
        d.drop(new DropTargetDropEvent(d.getDropTargetContext(), p, move, move) {
            public Transferable getTransferable() {
                return t;
            }
        });
    }
}
