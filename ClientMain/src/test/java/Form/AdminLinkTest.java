/*
 * Drives the admin tool from inside the signed-in client against the local test server. The admin
 * menu item opens the admin link and sign-out closes it. Raw commands written to the link's port
 * are relayed to the server, and a taken port moves the link to another one. The tool's team
 * dialogs add, rename and delete teams. The class signs in once as ada, and the test that signs
 * out signs back in at its end, so later tests still find the client connected. press and select
 * act on the Swing event thread, while until polls from the test thread until each step's effect
 * appears.
 */
package Form;

import static ClientMain.ClientHarness.*;
import static Form.Kit.*;
import static org.junit.jupiter.api.Assertions.*;

import AdminTool.AdminMain;

import ClientMain.Adminconnection;
import ClientMain.GlobalFields;

import Group.GroupList;

import java.awt.Window;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The admin tool started from the client: its teams listed and changed through the admin link and
 * the stand-in.
 */
class AdminLinkTest {

    /**
     * Runs once for the class; the tests that use the admin link rely on the ada session it leaves
     * connected.
     */
    @BeforeAll
    static void start() throws Exception {
        Kit.start();
        signIn("ada", "ada1");
        // Sign-in completes asynchronously, so this waits for the connection flag before any test
        // runs.
        until("admin sign-in", () -> GlobalFields.obj.ConnectionObj.connected);
    }

    /** The teams as the stand-in holds them, asked by another admin client (28, then 29). */
    static JSONObject teams() throws Exception {
        // A fresh peer sign-in is used, so the result is what the server holds rather than what
        // the admin tool shows; the teams sit under G in the first message with id 29.
        return (JSONObject) Peer.ask("team list", "ada", "ada1", 28, 29).get("G");
    }

    /** Waits for a dialog of the admin tool with that button, types input into it and presses the button. */
    static void press(String input, String button) throws Exception {
        // The dialog is usually opened by an earlier invokeLater, so it may not exist yet when
        // this is called.
        until("dialog with " + button, () -> dialog(button) != null);
        edt(() -> {
            Window w = dialog(button);
            if (input != null) {
                // Only the first text field found gets the input; null leaves the dialog's fields
                // as they are, as for a plain confirmation.
                find(w, JTextField.class, f -> true).setText(input);
            }
            // doClick runs the button's listeners at once on the event thread, and they may open
            // the next dialog that a following press waits for.
            button(w, button).doClick();
        });
    }

    static Window dialog(String button) {
        // Returns a showing dialog that has a button with that label, or null, which press treats
        // as not open yet.
        return showing(JDialog.class, d -> button(d, button) != null);
    }

    static void select(JTable t, String team) throws Exception {
        edt(() -> {
            for (int i = 0; i < t.getRowCount(); i++) {
                // Column 0 holds a space, the team name and a caret, so the caret keeps a name
                // that is a prefix of another from matching: " Ops^" does not match "
                // Operations^".
                if (t.getValueAt(i, 0).toString().startsWith(" " + team + "^")) {
                    // When several rows match, the last one stays selected, since each match
                    // replaces the selection.
                    t.setRowSelectionInterval(i, i);
                }
            }
        });
    }

    @Test
    void adminMenuStartsTheAdminToolAndClosingTellsTheServer() throws Exception {
        assertTrue(edt(() -> GlobalFields.obj.scrObj.adminItem.isVisible()));
        // Only messages after this index count, so link messages from earlier tests cannot satisfy
        // the waits below.
        int seen = server.received.size();
        edt(() -> GlobalFields.obj.scrObj.adminItem.doClick());
        // Message id 6 with C true is the server's sign that the admin tool was linked.
        until("admin tool linked", () -> server.received.stream().skip(seen).anyMatch(m -> m.get("Id").equals(6L) && m.get("C").equals(true)));
        // The port is saved now so it can be checked after sign-out.
        int port = GlobalFields.obj.ConnectionObj.admin.getAdminPort();
        edt(() -> GlobalFields.obj.disconnect());
        // The same id with C false is expected once disconnect closes the admin tool.
        until("admin tool closed", () -> server.received.stream().skip(seen).anyMatch(m -> m.get("Id").equals(6L) && m.get("C").equals(false)));
        // Binding the saved port succeeds only if nothing still listens there; a BindException
        // would fail the test.
        new ServerSocket(port, 1, InetAddress.getLoopbackAddress()).close(); // the client stopped listening
        // Signs back in so the remaining tests start connected.
        signIn("ada", "ada1");
        until("admin sign-in", () -> GlobalFields.obj.ConnectionObj.connected);
    }

    @Test
    void eachCommandOfTheAdminToolIsRelayedOnce() throws Exception {
        // A fresh admin connection opens its own listening port for the tool to connect to.
        edt(() -> GlobalFields.obj.ConnectionObj.admin = new Adminconnection());
        try (Socket tool = new Socket(InetAddress.getLoopbackAddress(), GlobalFields.obj.ConnectionObj.admin.getAdminPort())) {
            // Ten seconds bound each read, so a missing reply fails the test instead of hanging
            // it.
            tool.setSoTimeout(10000);
            // Messages on the link are separated by semicolons.
            Scanner in = new Scanner(tool.getInputStream()).useDelimiter(";");
            // The first message the link sends a newly connected tool carries id 31.
            assertTrue(in.next().contains("\"Id\":31"));
            OutputStream out = tool.getOutputStream();
            // each write read on its own: a command that holds ":101", one without its separator, the separator
            for (String part : new String[] {"{\"Id\":52,\"G\":\"Nobody\",\"GId\":101};", "{\"Id\":28}", ";"}) {
                out.write(part.getBytes());
                // The pause makes each write likely to arrive as its own read, so the relay has to
                // join the split command with its separator.
                Thread.sleep(300);
            }
            // the team list answers the link's own request first, then the 28 sent here
            for (int lists = 0; lists < 2; ) {
                // Counts replies with id 29 until two have arrived; any other message on the link
                // is skipped.
                lists += in.next().contains("\"Id\":29") ? 1 : 0;
            }
        }
        // Exactly one id 52 message with GId 101 must reach the server, so the command was neither
        // lost nor doubled.
        assertEquals(1, server.received.stream().filter(m -> m.get("Id").equals(52L) && m.get("GId").equals(101L)).count());
    }

    @Test
    void adminPortInUseMovesToTheNext() throws Exception {
        try {
            // Holds port 15111 when it is free; if it is already taken, the bind fails and the
            // port is busy all the same.
            new ServerSocket(15111, 1, InetAddress.getLoopbackAddress());
        } catch (BindException e) {
            // already taken, which is what this needs
        }
        int port = new Adminconnection().getAdminPort();
        // The chosen port goes into the failure message.
        assertTrue(port > 15111 && port != 15113, "port " + port);
    }

    @Test
    void teamsAreListedAddedRenamedAndDeleted() throws Exception {
        edt(() -> GlobalFields.obj.ConnectionObj.admin = new Adminconnection());
        // The admin tool runs in this JVM and reaches the link through the port given after the @
        // in its argument.
        AdminMain.main(new String[] {"totodo@" + GlobalFields.obj.ConnectionObj.admin.getAdminPort()});
        // Waits until the tool has loaded the team named Support and three users.
        until("teams and users listed", () -> Datastore.GlobalFields.teams.containsValue("Support") && AdminMain.userlist.size() == 3);
        GroupList g = AdminMain.screenobj.tlist;
        // jTable1 is private in GroupList and is read by reflection, so rows can be selected
        // directly.
        Field f = GroupList.class.getDeclaredField("jTable1");
        f.setAccessible(true);
        JTable table = (JTable) f.get(g);

        // invokeLater leaves the test thread free to find and press the dialog that AddGroup
        // opens.
        SwingUtilities.invokeLater(g::AddGroup);
        press("Ops", "OK");
        until("team added", () -> Datastore.GlobalFields.teams.containsValue("Ops"));
        // Checks the server, not only the tool's own map, now holds Ops.
        assertTrue(teams().containsValue("Ops"));

        SwingUtilities.invokeLater(g::AddGroup);
        // The name sales leads to two further dialogs, pressed OK then Cancel, and the server's
        // team count stays at three.
        press("sales", "OK");
        press(null, "OK");
        press(null, "Cancel");
        assertEquals(3, teams().size());

        // The selected row is the one EditGroup acts on.
        select(table, "Ops");
        SwingUtilities.invokeLater(g::EditGroup);
        press("Operations", "OK");
        until("team renamed", () -> teams().containsValue("Operations"));

        select(table, "Operations");
        SwingUtilities.invokeLater(g::DeleteGroup);
        press(null, "Yes");
        until("team deleted", () -> !teams().containsValue("Operations"));
        // The table is down to two rows once Operations is gone.
        assertEquals(2, table.getRowCount());
    }
}
