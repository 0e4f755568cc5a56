package Form;

import static ClientMain.ClientHarness.*;

import ClientMain.ClientHarness;
import ClientMain.GlobalFields;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import standin.StandInServer;

/** The stand-in on a free loopback port, the real client in this JVM, and a second client at the wire. */
class Kit {

    static StandInServer server;
    static int port;

    static void start() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        server = new StandInServer(new File("../stubs/users.json"));
        server.start(port);
        ClientHarness.start(true);
    }

    /** Signs in through the form of the main window. */
    static void signIn(String user, String password) throws Exception {
        edt(() -> {
            GlobalFields.obj.scrObj.setLFormShow(true);
            LoginForm f = LoginForm.form;
            // Clears the previous message, so a wait on lblmsg sees only this attempt's answer.
            f.lblmsg.setText(" ");
            f.txtport.setText(String.valueOf(port));
            f.txtuser.setText(user);
            f.txtpassword.setText(password);
            f.btnsignin.doClick();
        });
    }

    static void online() throws Exception {
        // Signs in only when offline, so tests can call this again and again; the default user is
        // bob.
        if (!edt(() -> GlobalFields.obj.ConnectionObj.connected)) {
            signIn("bob", "bob1");
            until("sign-in", () -> GlobalFields.obj.ConnectionObj.connected);
        }
    }

    /** A column of the local Tasks row with that title, null when there is none. */
    static Object local(String title, String column) throws Exception {
        return edt(() -> {
            try (PreparedStatement ps = GlobalFields.obj.Tdb.conn.prepareStatement("select * from Tasks where title = ?")) {
                ps.setString(1, title);
                ResultSet rs = ps.executeQuery();
                // Only the first matching row is read, so titles must be unique within a run.
                return rs.next() ? rs.getObject(column) : null;
            }
        });
    }

    /** Adds a task as the user does (a title typed into a blank row) and waits for its server id. */
    static int add(String title) throws Exception {
        edt(() -> new AddRecord(title, false));
        // Offline, no server id will come, so the wait ends at once; online, it waits for a
        // positive staskid.
        until("server id of " + title, () -> GlobalFields.obj.ConnectionObj.connected ? local(title, "staskid") instanceof Integer && (Integer) local(title, "staskid") > 0 : true);
        return (Integer) local(title, "taskid");
    }

    static long count(int id) {
        // json-simple returns numbers as Long, so ids are compared through intValue.
        return server.received.stream().filter(m -> ((Number) m.get("Id")).intValue() == id).count();
    }

    /** Another client of the same user, speaking the protocol as the client does. */
    static class Peer {
        /**
         * Filled by the reader thread and read by the tests, hence a copy-on-write list.
         */
        final List<JSONObject> got = new CopyOnWriteArrayList<>();
        Writer out;

        Peer(String user, String password) throws Exception {
            Socket s = new Socket(InetAddress.getLoopbackAddress(), port);
            out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            Thread t = new Thread(() -> {
                try (Scanner sc = new Scanner(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
                    sc.useDelimiter(";");
                    while (sc.hasNext()) {
                        // A ';' separates messages, so a ';' inside one travels as ">x>" and is
                        // turned back here.
                        got.add((JSONObject) JSONValue.parse(sc.next().replace(">x>", ";")));
                    }
                } catch (Exception e) {
                }
            });
            // A daemon thread, so an open reader does not keep the JVM alive.
            t.setDaemon(true);
            t.start();
            // Id 1 signs in; the Id 2 reply is awaited before the peer is used.
            send("{\"Id\":1,\"N\":\"" + user + "\",\"P\":\"" + password + "\"}");
            until("peer sign-in", () -> has(2, null, null));
        }

        void send(String json) throws Exception {
            // For example {"D":"a;b"} is written as {"D":"a>x>b"};
            out.write(json.replace(";", ">x>") + ";");
            out.flush();
        }

        boolean has(int id, String key, Object value) {
            // Compared as text, so 0 matches a Long 0 as well as "0".
            return got.stream().anyMatch(m -> ((Number) m.get("Id")).intValue() == id && (key == null || String.valueOf(value).equals(String.valueOf(m.get(key)))));
        }

        /** What the stand-in answers a fresh sign-in's request: its first message with that id. */
        static JSONObject ask(String what, String user, String password, int request, int answer) throws Exception {
            Peer p = new Peer(user, password);
            p.send("{\"Id\":" + request + "}");
            until(what, () -> p.has(answer, null, null));
            // The first reply with that id, even if more arrive later.
            return p.got.stream().filter(m -> ((Number) m.get("Id")).intValue() == answer).findFirst().get();
        }

        /** The task with that server id as the stand-in holds it, read by a fresh sign-in (5, then 70). */
        static JSONArray held(int sid) throws Exception {
            // "T" maps each server id, as text, to the task's field array.
            return (JSONArray) ((JSONObject) ask("task list", "bob", "bob1", 5, 70).get("T")).get(String.valueOf(sid));
        }
    }
}
