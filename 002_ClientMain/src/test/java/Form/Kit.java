package Form;

import static org.junit.jupiter.api.Assertions.fail;

import ClientMain.GlobalFields;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import standin.StandInServer;

/** The stand-in on a free loopback port, the real client in this JVM, and a second client at the wire. */
class Kit {

    static StandInServer server;
    static int port;

    static void start() throws Exception {
        System.setProperty("client.data", Files.createTempDirectory("client").toString());
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        server = new StandInServer(new File("../stubs/users.json"));
        server.start(port);
        ClientMain.Main.main(new String[0]);
    }

    static void until(String what, Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!c.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** Runs c on the Swing thread, where the client works, and returns its result. */
    static <T> T on(Callable<T> c) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return c.call();
        }
        FutureTask<T> f = new FutureTask<>(c);
        SwingUtilities.invokeAndWait(f);
        return f.get();
    }

    static void run(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Signs in through the form of the main window. */
    static void signIn(String user, String password) throws Exception {
        run(() -> {
            GlobalFields.obj.scrObj.setLFormShow(true);
            LoginForm f = LoginForm.form;
            f.lblmsg.setText(" ");
            f.txtport.setText(String.valueOf(port));
            f.txtuser.setText(user);
            f.txtpassword.setText(password);
            f.btnsignin.doClick();
        });
    }

    static void online() throws Exception {
        if (!on(() -> GlobalFields.obj.ConnectionObj.connected)) {
            signIn("bob", "bob1");
            until("sign-in", () -> GlobalFields.obj.ConnectionObj.connected);
        }
    }

    /** A column of the local Tasks row with that title, null when there is none. */
    static Object local(String title, String column) throws Exception {
        return on(() -> {
            try (PreparedStatement ps = GlobalFields.obj.Tdb.conn.prepareStatement("select * from Tasks where title = ?")) {
                ps.setString(1, title);
                ResultSet rs = ps.executeQuery();
                return rs.next() ? rs.getObject(column) : null;
            }
        });
    }

    /** Adds a task as the user does (a title typed into a blank row) and waits for its server id. */
    static int add(String title) throws Exception {
        run(() -> new AddRecord(title, false));
        until("server id of " + title, () -> GlobalFields.obj.ConnectionObj.connected ? local(title, "staskid") instanceof Integer && (Integer) local(title, "staskid") > 0 : true);
        return (Integer) local(title, "taskid");
    }

    static long count(int id) {
        return server.received.stream().filter(m -> ((Number) m.get("Id")).intValue() == id).count();
    }

    /** Another client of the same user, speaking the protocol as the client does. */
    static class Peer {
        final List<JSONObject> got = new CopyOnWriteArrayList<>();
        Writer out;

        Peer(String user, String password) throws Exception {
            Socket s = new Socket(InetAddress.getLoopbackAddress(), port);
            out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            Thread t = new Thread(() -> {
                try (Scanner sc = new Scanner(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
                    sc.useDelimiter(";");
                    while (sc.hasNext()) {
                        got.add((JSONObject) JSONValue.parse(sc.next().replace(">x>", ";")));
                    }
                } catch (Exception e) {
                }
            });
            t.setDaemon(true);
            t.start();
            send("{\"Id\":1,\"N\":\"" + user + "\",\"P\":\"" + password + "\"}");
            until("peer sign-in", () -> has(2, null, null));
        }

        void send(String json) throws Exception {
            out.write(json.replace(";", ">x>") + ";");
            out.flush();
        }

        boolean has(int id, String key, Object value) {
            return got.stream().anyMatch(m -> ((Number) m.get("Id")).intValue() == id && (key == null || String.valueOf(value).equals(String.valueOf(m.get(key)))));
        }

        /** The task with that server id as the stand-in holds it, read by a fresh sign-in (5, then 70). */
        static JSONArray held(int sid) throws Exception {
            Peer p = new Peer("bob", "bob1");
            p.send("{\"Id\":5}");
            until("task list", () -> p.has(70, null, null));
            return (JSONArray) ((JSONObject) p.got.stream().filter(m -> ((Number) m.get("Id")).intValue() == 70).findFirst().get().get("T")).get(String.valueOf(sid));
        }
    }
}
