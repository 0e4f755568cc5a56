/*
 * Drives the admin tool end to end over a real loopback socket. start() listens on a free port,
 * runs AdminMain in this JVM against that port, and keeps the accepted socket as the client side.
 * Before each test, fill() empties the shared maps on the Swing thread, sends a fixed set of
 * messages, and waits until the table and tree show them. Tests then act through hand-built mouse
 * and key events or answers to option panes. They read the ';'-ended messages the tool writes back
 * and check the table, the tree and the maps. All Swing access goes through onEdt or invokeLater.
 */
package AdminTool;

import static org.junit.jupiter.api.Assertions.*;

import Datastore.GlobalFields;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.json.simple.JSONValue;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Plays the client's side of the loopback link. The link is never closed here: that ends the tool, and this JVM. */
@Timeout(30)
class AdminToolTest
{
    /**
     * The tool's one link, shared by every test through send and receive.
     */
    static Socket client;
    /**
     * The team table, found once inside the team list; tests select rows in it and read its cells.
     */
    static JTable table;

    @BeforeAll
    static void start() throws Exception
    {
        // Port 0 picks a free port; a backlog of 1 is enough because only one tool connects.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // accept gives up after 10 s if the tool never connects.
        server.setSoTimeout(10000);
        String version = System.getProperty("java.version");
        System.setProperty("java.version", "21"); // a plain feature number, as newer runtimes give
        // main runs in this JVM, so AdminMain.screenobj and the shared maps can be read here
        // directly.
        AdminMain.main(new String[] {"totodo@" + server.getLocalPort()});
        System.setProperty("java.version", version);
        client = server.accept();
        // Reads time out after 5 s, so a reply that never comes fails the test instead of hanging
        // it.
        client.setSoTimeout(5000);
        // The predicate accepts anything, so the first JTable in the component tree is taken.
        table = find(AdminMain.screenobj.tlist, JTable.class, c -> true);
    }

    @BeforeEach
    void fill() throws Exception
    {
        // The clear runs on the Swing thread, where CmdProcess also writes the maps; AddGroups
        // then redraws the empty table.
        onEdt(() -> { GlobalFields.teams.clear(); AdminMain.screenobj.tlist.AddGroups(); AdminMain.userlist.clear(); return null; });
        // Sends a greeting (31), text that is not JSON and an unknown Id 99, all of which must be
        // passed over without breaking the stream. Then come the team list and the users; Bob has
        // no team.
        send("{\"Id\":31,\"R\":\"Admin\",\"U\":1}", "not json", "{\"Id\":99}",
            "{\"Id\":29,\"G\":{\"1\":\"Sales\",\"2\":\"Dev\"}}",
            "{\"Id\":12,\"U\":{\"10\":{\"N\":\"Ann\",\"G\":{\"1\":\"Sales\"}},\"11\":{\"N\":\"Bob\",\"G\":{}}}}");
        // Expects Dev before Sales, although Sales has id 1.
        assertEquals("[Dev, Sales]", eventually("[Dev, Sales]", AdminToolTest::rows));
        // Bob has no team, so he appears under Others.
        assertEquals("Others[Bob] Sales[Ann]", eventually("Others[Bob] Sales[Ann]", AdminToolTest::tree));
    }

    @Test
    void startFillsTeamsAndUsersFromReplies() throws Exception
    {
        assertTrue(AdminMain.screenobj.isShowing());
        assertEquals("{1=Sales, 2=Dev}", GlobalFields.teams.toString());
        // Ann's real team carries flag true; Bob's placeholder has key "0" and flag false.
        assertEquals("{1=[Sales, true]}", AdminMain.userlist.get("10").group.toString());
        assertEquals("{0=[Others, false]}", AdminMain.userlist.get("11").group.toString());
        // a message whose ';' comes in a read of its own
        client.getOutputStream().write("{\"Id\":27,\"GId\":3,\"G\":\"QA\"}".getBytes());
        // The pause lets the tool read the unfinished message alone.
        Thread.sleep(300);
        // With no arguments, send writes only ";" (joining nothing gives ""), which completes the
        // held message.
        send();
        assertEquals("[Dev, QA, Sales]", eventually("[Dev, QA, Sales]", AdminToolTest::rows));
    }

    @Test
    void addRefusesEmptyAndExistingNamesThenSends26AndListsTheTeamFrom27() throws Exception
    {
        JLabel add = find(AdminMain.screenobj.tlist, JLabel.class, l -> "Add Team".equals(l.getToolTipText()));
        // Point (5, 5) plus click's offset of 5 lands at (10, 10) on the label.
        click(add, new Point(5, 5), MouseEvent.BUTTON1, 1);
        // The result "Enter Team name=" shows an input box with empty starting text; submitting ""
        // brings up the error read next.
        assertEquals("Enter Team name=", answer(""));
        // null types nothing and presses OK on the error message.
        assertEquals("Team name required!", answer(null));
        // "sales" is refused although the stored name is "Sales", so the name check ignores case.
        answer("sales");
        assertEquals("sales already exists!", answer(null));
        // Presses Cancel on the input box that appears again after the error.
        answer("-cancel");
        click(add, new Point(5, 5), MouseEvent.BUTTON1, 1);
        answer("QA");
        // the first message out: the refused names and the cancel sent nothing
        assertEquals("{\"G\":\"QA\",\"Id\":26}", receive());
        // The table stays unchanged until the 27 reply arrives.
        assertEquals("[Dev, Sales]", rows());
        send("{\"Id\":27,\"GId\":3,\"G\":\"QA\"}");
        assertEquals("[Dev, QA, Sales]", eventually("[Dev, QA, Sales]", AdminToolTest::rows));
        assertEquals("QA", GlobalFields.teams.get("3"));
    }

    @Test
    void renameRefusesExistingNameThenSends52AndRenamesUsersEntries() throws Exception
    {
        // Row 1 is Sales in the order [Dev, Sales]; pressing Enter opens the rename box with the
        // current name as its text.
        onEdt(() -> { table.setRowSelectionInterval(1, 1); return null; });
        // invokeLater is used instead of onEdt because the modal dialog keeps this Swing task from
        // returning until answer clicks a button.
        SwingUtilities.invokeLater(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
        // "dev" clashes with Dev when case is ignored.
        assertEquals("Enter Team name=Sales", answer("dev"));
        assertEquals("dev already exists!", answer(null));
        answer("Sales2");
        assertEquals("{\"GId\":1,\"G\":\"Sales2\",\"Id\":52}", receive());
        assertEquals("[Dev, Sales2]", rows());
        assertEquals("Sales2", GlobalFields.teams.get("1"));
        // The user's entry takes the new name and keeps flag true.
        assertEquals("{1=[Sales2, true]}", AdminMain.userlist.get("10").group.toString());
        assertEquals("Others[Bob] Sales2[Ann]", tree());
    }

    @Test
    void deleteOneFromThePopupSends30AndMovesItsUsersToOthers() throws Exception
    {
        // A right click inside cell (1, 0), the Sales row, opens the popup.
        click(table, table.getCellRect(1, 0, true).getLocation(), MouseEvent.BUTTON3, 1);
        // A null container searches all windows; only a showing menu item matches.
        AbstractButton item = eventually(() -> find(null, JMenuItem.class, m -> m.isShowing() && m.getText().equals("Delete Team")));
        // doClick is queued because it opens a modal confirm dialog.
        SwingUtilities.invokeLater(item::doClick);
        // answer(null) presses the first button, which confirms.
        assertEquals("Are you sure to delete the selected team(s) ?", answer(null));
        assertEquals("{\"G\":\"Sales\",\"Id\":30}", receive());
        assertEquals("[Dev]", rows());
        assertEquals("{2=Dev}", GlobalFields.teams.toString());
        // Sales was Ann's only team, so she gets the Others placeholder.
        assertEquals("{0=[Others, false]}", AdminMain.userlist.get("10").group.toString());
        assertEquals("Others[Ann, Bob]", tree());
    }

    @Test
    void deleteSeveralSends30ForEach() throws Exception
    {
        // Selects rows 0 and 1, Dev and Sales, then sends the Delete key.
        onEdt(() -> { table.setRowSelectionInterval(0, 1); return null; });
        SwingUtilities.invokeLater(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
        answer(null);
        assertEquals("{\"G\":\"Sales\",\"Id\":30}", receive());
        // One 30 is expected for each team, Sales first.
        assertEquals("{\"G\":\"Dev\",\"Id\":30}", receive());
        assertEquals("[]", rows());
        assertTrue(GlobalFields.teams.isEmpty());
        assertEquals("Others[Ann, Bob]", tree());
    }

    @Test
    void lostLinkClosesTheTool() throws Exception
    {
        // The class path is built from where the tool's classes and json-simple are loaded, so a
        // separate JVM can run AdminMain.
        String cp = new File(AdminMain.class.getProtectionDomain().getCodeSource().getLocation().toURI()) + File.pathSeparator
            + new File(JSONValue.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // Three rounds: 0 resets the link, 1 closes it normally, 2 refuses it, as the messages at
        // the assert name them.
        for (int lost = 0; lost < 3; lost++)
        {
            try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
            {
                server.setSoTimeout(10000);
                if (lost == 2)
                    server.close(); // nothing listens: the link is refused at the start
                Process tool = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp, "AdminTool.AdminMain",
                    "totodo@" + server.getLocalPort()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                if (lost < 2)
                {
                    Socket link = server.accept();
                    // SO_LINGER on with time 0 makes close send a reset instead of an ordinary end
                    // of stream.
                    if (lost == 0)
                        link.setSoLinger(true, 0);
                    link.close();
                }
                boolean ended = tool.waitFor(10, TimeUnit.SECONDS);
                // destroyForcibly stops a hung tool from outliving the test; assertTrue fails
                // before exitValue is read.
                tool.destroyForcibly();
                assertTrue(ended, new String[] {"reset", "end of stream", "refused"}[lost]);
                // The tool must exit with status 0 in every case.
                assertEquals(0, tool.exitValue());
            }
        }
    }

    static void send(String... messages) throws Exception
    {
        // Ends each message with ';'; for example, send("a", "b") writes "a;b;".
        client.getOutputStream().write((String.join(";", messages) + ";").getBytes());
    }

    static String receive() throws Exception
    {
        StringBuilder sb = new StringBuilder();
        InputStream in = client.getInputStream();
        // Reads one byte at a time up to the next ';', which is dropped.
        for (int c = in.read(); c != ';'; c = in.read())
            sb.append((char)c);
        return sb.toString();
    }

    /** Waits for a modal option pane, enters text (null: none, "-cancel": Cancel) and presses its first button; returns "message[=initial]". */
    static String answer(String text) throws Exception
    {
        // Polls until some showing dialog holds an option pane.
        JOptionPane pane = eventually(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    return find((JDialog)w, JOptionPane.class, p -> true);
            return null;
        });
        return onEdt(() -> {
            // "=initial" is added only for input panes, giving for example "Enter Team
            // name=Sales".
            String shown = pane.getMessage() + (pane.getWantsInput() ? "=" + pane.getInitialSelectionValue() : "");
            List<JButton> buttons = new ArrayList<>();
            // add returns true, so the negated predicate is always false; find therefore visits
            // and collects every button.
            find(pane, JButton.class, b -> !buttons.add(b)); // collects them all
            if (text != null && !text.equals("-cancel"))
                find(pane, JTextField.class, f -> true).setText(text);
            // The first button is taken as OK or Yes and the last as Cancel.
            buttons.get("-cancel".equals(text) ? buttons.size() - 1 : 0).doClick();
            return shown;
        });
    }

    static void click(Component c, Point p, int button, int count)
    {
        // The modifier mask matches the button: the button-1 mask for a left click, otherwise the
        // button-3 mask.
        int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
        // The event is queued, not awaited, because a modal dialog it opens would block the Swing
        // task.
        SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, mask, p.x + 5, p.y + 5, count, false, button)));
    }

    static String rows() throws Exception
    {
        return onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < table.getRowCount(); i++)
                names.add(table.getValueAt(i, 0).toString().split("\\^")[0].trim());
            return names.toString();
        });
    }

    static String tree() throws Exception
    {
        return onEdt(() -> {
            TreeNode root = (TreeNode)AdminMain.screenobj.userAccordian.treeView.getModel().getRoot();
            List<String> teams = new ArrayList<>();
            for (int i = 0; i < root.getChildCount(); i++)
            {
                List<String> users = new ArrayList<>();
                for (int j = 0; j < root.getChildAt(i).getChildCount(); j++)
                    users.add(root.getChildAt(i).getChildAt(j).toString());
                // Each team node is followed by its users, for example "Others[Bob]".
                teams.add(root.getChildAt(i) + users.toString());
            }
            return String.join(" ", teams);
        });
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container in, Class<T> type, java.util.function.Predicate<T> test)
    {
        // A null container starts from every open window.
        for (Component c : in == null ? Window.getWindows() : in.getComponents())
        {
            if (type.isInstance(c) && test.test((T)c))
                return (T)c;
            // Searches depth first; the first match found wins.
            T found = c instanceof Container ? find((Container)c, type, test) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    static <T> T onEdt(Callable<T> task) throws Exception
    {
        FutureTask<T> f = new FutureTask<>(task);
        // get waits up to 5 s for the Swing task and rethrows its exception wrapped.
        SwingUtilities.invokeLater(f);
        return f.get(5, TimeUnit.SECONDS);
    }

    static <T> T eventually(Callable<T> value) throws Exception
    {
        // Tries up to 250 times with 20 ms sleeps, about 5 s; null means not ready yet.
        for (int i = 0; i < 250; i++, Thread.sleep(20))
        {
            T t = value.call();
            if (t != null)
                return t;
        }
        throw new AssertionError("timed out");
    }

    static String eventually(String expected, Callable<String> value) throws Exception
    {
        String last = null;
        // Returns the last value even if it never matched, so the caller's assertEquals shows what
        // was seen.
        for (int i = 0; i < 250 && !expected.equals(last = value.call()); i++)
            Thread.sleep(20);
        return last;
    }
}
