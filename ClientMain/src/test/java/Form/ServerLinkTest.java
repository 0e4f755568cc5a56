/*
 * Runs the real client against the local test server while a second client, peer, stays signed in
 * as bob. Each online path is checked from both ends: what the server holds, read by a fresh
 * sign-in through Peer.held, and what peer is pushed. online signs bob in again whenever a test
 * left the client offline, so the tests need no fixed order. The last test works offline, signs
 * in, and checks that the queued changes go out once and are not sent again at the next sign-in.
 */
package Form;

import static ClientMain.ClientHarness.*;
import static Form.Kit.*;
import static Form.Kit.add;
import static org.junit.jupiter.api.Assertions.*;

import ClientMain.GlobalFields;

import Process.DeleteTaskToServer;

import Reminder.TaskReminder;

import Sorting.sortTask;

import TaskManage.TaskProperties;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Sign-in, sync and sign-out, and the online side of adding, editing, completing, deleting, sorting,
 * reordering and reminders: the real client against the stand-in.
 */
class ServerLinkTest {

    /**
     * Stays signed in for the whole class and gathers every message pushed to bob.
     */
    static Peer peer;

    @BeforeAll
    static void start() throws Exception {
        Kit.start();
        peer = new Peer("bob", "bob1");
    }

    static int sid(String title) throws Exception {
        // The server id the client stored for the task; while online, add waits for it, so it is
        // set once add returns.
        return (Integer) local(title, "staskid");
    }

    /** Saves a new title the way the edit window does. */
    static void retitle(int tid, String title) throws Exception {
        edt(() -> {
            TaskProperties tp = GlobalFields.obj.tasklist.get(tid);
            tp.Title = title;
            // Only T is listed as changed, so the save records just the title letter.
            AddRecord r = new AddRecord(tp, tid, new ArrayList<>(List.of('T')));
            r.setOldProperty(tp.Priority, tp.startdate);
            r.editRecord(false);
        });
    }

    static void delete(int tid) throws Exception {
        // Deletes through the client's own delete path, given the row's index in the panel.
        edt(() -> new DeleteTaskToServer(tid, GlobalFields.obj.scrObj.getFormIndex(tid)).deletedb());
    }

    @Test
    void signInBringsTheUsersTasks() throws Exception {
        // Adds a task directly on the server with id 3 and TId 0; its description holds a
        // semicolon, which send escapes on the wire.
        peer.send("{\"Id\":3,\"TId\":0,\"T\":[\"From the other client\",\"a;b\",\"" + System.currentTimeMillis() + "\",\"\",\"\",4,0,\"O\",\"A\",\"Bob\",0,\"\",true,true,0,0,\"\",\"\",\"\",\"\",\"0\",\"\",\"\",\"\",0,true]}");
        // The server answers with id 9, carrying the TId back in T.
        until("stand-in numbers the task", () -> peer.has(9, "T", 0));
        // no start date, from a server that leaves out the local-public flag (index 25)
        peer.send("{\"Id\":3,\"TId\":1,\"T\":[\"Due only\",\"\",\"\",\"" + (System.currentTimeMillis() + 86400000L) + "\",\"\",4,0,\"O\",\"A\",\"Bob\",0,\"\",true,true,0,0,\"\",\"\",\"\",\"\",\"0\",\"\",\"\",\"\",0]}");
        until("stand-in numbers the second task", () -> peer.has(9, "T", 1));
        // Signing out and in again makes the client fetch the tasks peer added.
        edt(() -> GlobalFields.obj.disconnect());
        online();
        // bob is user 2 in the users file the server loads.
        assertEquals(2, GlobalFields.obj.UserId);
        assertEquals(2, GlobalFields.beanObj.getUserId());
        assertEquals("Bob Baker", edt(() -> GlobalFields.obj.scrObj.lblusername.getText()));
        // The description keeps its semicolon after the round trip.
        until("task stored", () -> "a;b".equals(local("From the other client", "description")));
        assertTrue(edt(() -> GlobalFields.obj.tasklist.values().stream().anyMatch(t -> t.Title.equals("From the other client"))));
        until("the task without a start date listed", () -> titles().contains("Due only"));
    }

    @Test
    void editFromTheOtherClientIsApplied() throws Exception {
        online();
        int tid = add("Shared");
        // An id 25 edit from peer renames the task to a title with a semicolon and sets A to C.
        peer.send("{\"Id\":25,\"S\":true,\"TId\":0,\"SId\":" + sid("Shared") + ",\"T\":{\"T\":\"Shared; renamed\",\"A\":\"C\"}}");
        until("edit applied", () -> local("Shared; renamed", "taskid") != null);
        assertEquals("C", edt(() -> GlobalFields.obj.tasklist.get(tid).Status));
        // Both the task list and the row's own properties must show the new status.
        assertEquals("C", edt(() -> row(tid).propertyObj.Status));
    }

    @Test
    void wrongPasswordIsRefused() throws Exception {
        signIn("bob", "nope");
        // The refusal appears in the login form's message label.
        until("refusal", () -> LoginForm.form.lblmsg.getText().startsWith("Wrong"));
        assertFalse(GlobalFields.obj.ConnectionObj.connected);
    }

    @Test
    void addedTaskGetsItsServerIdAndReachesTheOtherClient() throws Exception {
        online();
        add("Pay rent");
        int sid = sid("Pay rent");
        // Waits for an id 70 push whose T object holds the new server id as a key.
        until("push to the other client", () -> peer.got.stream().anyMatch(m -> m.get("Id").equals(70L) && ((JSONObject) m.get("T")).containsKey(String.valueOf(sid))));
        assertEquals("Pay rent", Peer.held(sid).get(0));
        // An empty synchronize marks the task as sent, unlike the A a task made offline gets.
        assertEquals("", local("Pay rent", "synchronize"));
    }

    @Test
    void editReachesTheStandInAndTheOtherClient() throws Exception {
        online();
        int tid = add("Call mom");
        retitle(tid, "Call dad");
        int sid = sid("Call dad");
        // peer receives id 7 with S set to the task's server id.
        until("edit passed on", () -> peer.has(7, "S", sid));
        assertEquals("Call dad", Peer.held(sid).get(0));
        // EditedField is cleared once the server has acknowledged the edit.
        until("acknowledged", () -> "".equals(local("Call dad", "EditedField")));
    }

    @Test
    void completingReachesTheStandInAndTheOtherClient() throws Exception {
        online();
        int tid = add("Water plants");
        int sid = sid("Water plants");
        // A right-button press on the row's panel completes the task.
        edt(() -> press(row(tid).jPanel1, MouseEvent.BUTTON3));
        until("status passed on", () -> peer.has(7, "S", sid));
        // Index 8 of the held task array is its status.
        assertEquals("C", Peer.held(sid).get(8));
    }

    @Test
    void deleteReachesTheStandInAndTheOtherClient() throws Exception {
        online();
        int tid = add("Old task");
        int sid = sid("Old task");
        delete(tid);
        assertNull(local("Old task", "taskid"));
        // Pushes are searched for this task's array with "1" at index 20, the deleted mark also
        // checked on the server below.
        until("deletion passed on", () -> peer.got.stream().map(m -> m.get("T") instanceof Map ? ((Map) m.get("T")).get(String.valueOf(sid)) : null)
                .anyMatch(t -> t instanceof List && "1".equals(((List) t).get(20))));
        assertEquals("1", Peer.held(sid).get(20));
    }

    @Test
    void sortingSendsTheZeroedOrder() throws Exception {
        online();
        // Counts id 72 messages before sorting, so only a new one passes the wait.
        long n = count(72);
        edt(() -> new sortTask().sortDueDate());
        until("sort order", () -> count(72) > n);
    }

    @Test
    void droppedTaskSendsItsNewOrder() throws Exception {
        online();
        int one = add("Drag one"), two = add("Drag two");
        int sid = sid("Drag two");
        drop(two, one);
        until("order sent", () -> server.received.stream().anyMatch(m -> m.get("Id").equals(71L) && m.get("T").equals((long) sid)));
        // Takes the last id 71 message; its D must equal index 24 of the task the server holds.
        JSONObject m = server.received.stream().filter(x -> x.get("Id").equals(71L)).reduce((x, y) -> y).get();
        assertEquals(m.get("D"), Peer.held(sid).get(24));
    }

    @Test
    void passedReminderIsDeletedOnTheStandIn() throws Exception {
        online();
        int tid = add("Dentist");
        int sid = sid("Dentist");
        edt(() -> {
            GlobalFields.obj.ReminderTasklist.put(tid, new TaskReminder());
            // The reminder is put in ReminderTasklist first, then deleted; the server must get id
            // 58 with D [sid,2] and P BS.
            GlobalFields.obj.Tdb.DeleteReminderTaskTable(tid, sid, "BS");
        });
        until("reminder deletion", () -> server.received.stream().anyMatch(m -> m.get("Id").equals(58L) && m.get("D").toString().equals("[" + sid + ",2]") && "BS".equals(m.get("P"))));
    }

    @Test
    void signOutGoesOffline() throws Exception {
        online();
        edt(() -> GlobalFields.obj.disconnect());
        assertFalse(GlobalFields.obj.ConnectionObj.connected);
        // Sign-out resets the user id to 0 and clears the name label.
        assertEquals(0, GlobalFields.beanObj.getUserId());
        assertEquals("", edt(() -> GlobalFields.obj.scrObj.lblusername.getText()));
        add("While out");
        // A task made offline is marked A in synchronize, to be sent later.
        assertEquals("A", local("While out", "synchronize"));
    }

    @Test
    void offlineWorkIsSentOnceAtTheNextSignIn() throws Exception {
        online();
        int a = add("Synced A"), b = add("Synced B"), c = add("Synced C");
        int sa = sid("Synced A"), sb = sid("Synced B"), sc = sid("Synced C");
        edt(() -> GlobalFields.obj.disconnect());
        retitle(a, "Synced A edited");
        delete(b);
        edt(() -> {
            GlobalFields.obj.ReminderTasklist.put(c, new TaskReminder());
            GlobalFields.obj.Tdb.DeleteReminderTaskTable(c, sc, "");
        });
        // A task created and then edited offline should arrive as one task with the edited title.
        retitle(add("Offline new"), "Offline edited");
        // A task made, edited and deleted while offline must leave no trace on the server.
        int gone = add("Never sent");
        retitle(gone, "Never sent either");
        delete(gone);

        online();
        // The offline task gets a server id only after the sign-in.
        until("offline task numbered", () -> local("Offline edited", "staskid") instanceof Integer && sid("Offline edited") > 0);
        assertEquals("Offline edited", Peer.held(sid("Offline edited")).get(0));
        assertEquals("Synced A edited", Peer.held(sa).get(0));
        assertEquals("1", Peer.held(sb).get(20));
        assertTrue(server.received.stream().anyMatch(m -> m.get("Id").equals(58L) && m.get("D").toString().equals("[" + sc + ",2]")));
        assertFalse(server.received.toString().contains("Never sent"));

        // Counts of ids 3, 8, 25 and 58 after the first sign-in; a second sign-in must not raise
        // any of them.
        long[] sent = {count(3), count(8), count(25), count(58)};
        long asked = count(5);
        edt(() -> GlobalFields.obj.disconnect());
        online();
        // A new id 5 request shows the second sign-in got as far as asking for tasks before the
        // counts are compared.
        until("tasks asked again", () -> count(5) > asked);
        assertArrayEquals(sent, new long[] {count(3), count(8), count(25), count(58)});
    }
}
