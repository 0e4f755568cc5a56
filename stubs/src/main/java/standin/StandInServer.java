package standin;

/*
 * STAND-IN for the task server, a separate program that cannot be had here. It keeps, in memory,
 * the users of users.json (name N, password P, display name D, role R, teams G), the teams and
 * the tasks, and answers what the client (ClientMain) and, through it, the admin tool send.
 * Start: java -jar stubs/target/stand-in.jar  (settings: -Dstub.port=15113 -Dstub.users=stubs/users.json)
 *
 * Framing: one JSON object then ';' both ways; a ';' inside the text travels as ">x>".
 * Tasks travel as the array that Process.AddTaskToDB reads with flag=true: 0 title, 1 description,
 * 2 start, 3 due, 4 completed (millis as text, "" for none), 5 priority, 6 progress, 7 type,
 * 8 status, 9 author, 10 team id, 11 project group, 12 edit notes, 13 edit dates, 14 user id,
 * 15 author id, 19 last update (millis text), 20 deleted "1"/"0", 21 report template, 23 repeat,
 * 24 sort order of the receiving user, 25 local public.
 *
 * Message table (Id: client -> stand-in => reply to the sender; push to the task's other links)
 *  1 LOGIN {N, P}                 => 2 SEND_USER_ID {U, N: display name, R} or 4 SERVER_LOGIN_FAIL {}
 *  3 ADD_TASK {TId, T: task}      => 9 SEND_SERVER_TASK_ID {S: new task id, T: TId, D}; push 70
 *  5 REQUEST_TASK {}              => 70 SEND_ALL_USER_TASK {T: {id: task}, U: {id: {user id: [name, status, role]}}},
 *                                    every task of the user, deleted ones with index 20 "1"
 *  6 SEND_MT_USER {C, U}          => nothing (notes whether the admin tool is open)
 *  8 DELETE_TASK {D: [id...]}     => nothing; push 70 with the task marked deleted
 * 10 SEND_STATUS {S, P, T, D, U}  => 11 ADD_TASK_ACKNOWLEDGEMENT {S: id, D}; push 7 TASK_UPDATE {S: id, T: {A, O, C}}
 * 25 EDIT_TASK {S, TId, SId, T}   => 11 {S: SId, D}; push 7 {S: SId, T}
 * 58 DELETE_REMINDER {D: [id, user], P?}  => nothing (the deletion is kept on the task)
 * 71 SEND_PRIVATE_ORDER {S, D, T: id, I}  => nothing (the user's sort orders move as the client moves them)
 * 72 ZERO_SORT_ORDER {U, Sid: [id...]}    => nothing (those sort orders become 0)
 * Admin role only, relayed by the client for the admin tool:
 * 12 GET_USER {}                  => 12 {U: {user id: {N, G: {team id: team name}}}}
 * 26 ADD_GROUP {G}                => 27 RESPONSE_GROUP_ID {GId, G}; a name in use is refused (no reply)
 * 28 REQUEST_GROUP_LIST {}        => 29 RESPONSE_GROUP_LIST {G: {team id: team name}}
 * 30 DELETE_GROUP {G}             => nothing (the team leaves the list and its users)
 * 52 EDIT_GROUP {G, GId}          => nothing (renamed unless another team has the name)
 */

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class StandInServer {

    /** Every message received, in order, for whoever watches the stand-in. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    final List<JSONObject> users = new ArrayList<>();
    final Map<Long, String> teams = new LinkedHashMap<>();
    final Map<Long, Task> tasks = new LinkedHashMap<>();
    final List<Link> links = new CopyOnWriteArrayList<>();
    long lastTeam, lastTask;
    ServerSocket server;

    static class Task {
        JSONArray a;
        JSONObject users = new JSONObject();
        Map<Long, Long> order = new HashMap<>();
        JSONArray reminders = new JSONArray();
    }

    class Link {
        Socket s;
        Writer out;
        long user;
        JSONObject u;
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(new File(System.getProperty("stub.users", "stubs/users.json")));
        s.start(Integer.getInteger("stub.port", 15113));
        System.out.println("stand-in server listening on 127.0.0.1:" + s.server.getLocalPort());
    }

    public StandInServer(File usersFile) throws Exception {
        JSONObject data = (JSONObject) JSONValue.parse(new FileReader(usersFile, StandardCharsets.UTF_8));
        for (Object t : (JSONArray) data.get("teams")) {
            teams.put(++lastTeam, t.toString());
        }
        for (Object o : (JSONArray) data.get("users")) {
            JSONObject u = (JSONObject) o;
            List<Long> ids = new ArrayList<>();
            for (Object t : (JSONArray) u.get("G")) {
                if (teamId(t.toString()) == null) {
                    teams.put(++lastTeam, t.toString());
                }
                ids.add(teamId(t.toString()));
            }
            u.put("G", ids);
            users.add(u);
        }
    }

    public void start(int port) throws Exception {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    Link l = new Link();
                    l.s = server.accept();
                    l.out = new OutputStreamWriter(l.s.getOutputStream(), StandardCharsets.UTF_8);
                    links.add(l);
                    new Thread(() -> read(l)).start();
                }
            } catch (Exception e) {
                // the server socket was closed
            }
        }).start();
    }

    void read(Link l) {
        try (Scanner sc = new Scanner(new InputStreamReader(l.s.getInputStream(), StandardCharsets.UTF_8))) {
            sc.useDelimiter(";");
            while (sc.hasNext()) {
                Object o = JSONValue.parse(sc.next().replace(">x>", ";"));
                if (o instanceof JSONObject) {
                    handle(l, (JSONObject) o);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            links.remove(l);
            System.out.println("link of user " + l.user + " closed");
        }
    }

    synchronized void handle(Link l, JSONObject m) {
        received.add(m);
        int id = num(m.get("Id")).intValue();
        if (id == 1) {
            for (int i = 0; i < users.size(); i++) {
                JSONObject u = users.get(i);
                if (u.get("N").equals(m.get("N")) && u.get("P").equals(m.get("P"))) {
                    l.user = i + 1;
                    l.u = u;
                    System.out.println("signed in: " + u.get("N"));
                    send(l, msg(2, "U", l.user, "N", u.get("D"), "R", u.get("R")));
                    return;
                }
            }
            System.out.println("sign-in refused: " + m.get("N"));
            send(l, msg(4));
            return;
        }
        if (l.user == 0 || Arrays.asList(12, 26, 28, 30, 52).contains(id) && !"Admin".equals(l.u.get("R"))) {
            return;
        }
        System.out.println(l.u.get("N") + ": " + m);
        long now = System.currentTimeMillis();
        Task t;
        switch (id) {
            case 3:
                t = new Task();
                t.a = (JSONArray) m.get("T");
                t.a.set(14, l.user);
                t.a.set(15, l.user);
                t.a.set(19, String.valueOf(now));
                t.a.set(20, "0");
                t.users.put(String.valueOf(l.user), list(l.u.get("D"), t.a.get(8), l.u.get("R")));
                t.order.put(l.user, num(t.a.get(24)));
                tasks.put(++lastTask, t);
                send(l, msg(9, "S", lastTask, "T", m.get("TId"), "D", now));
                push(l, lastTask, null);
                break;
            case 5:
                JSONObject all = new JSONObject(), who = new JSONObject();
                for (Map.Entry<Long, Task> e : tasks.entrySet()) {
                    if (e.getValue().users.containsKey(String.valueOf(l.user))) {
                        all.put(e.getKey().toString(), copy(e.getValue(), l.user));
                        who.put(e.getKey().toString(), e.getValue().users);
                    }
                }
                send(l, msg(70, "T", all, "U", who));
                break;
            case 8:
                for (Object sid : (JSONArray) m.get("D")) {
                    if ((t = task(l, sid)) != null) {
                        t.a.set(20, "1");
                        t.a.set(19, String.valueOf(now));
                        push(l, num(sid), null);
                    }
                }
                break;
            case 10:
                if ((t = task(l, m.get("T"))) != null) {
                    JSONObject edit = new JSONObject();
                    edit.put("A", m.get("S"));
                    edit.put("O", String.valueOf(m.get("P")));
                    edit.put("C", m.get("D"));
                    edit(l, num(m.get("T")), t, edit, now);
                }
                break;
            case 25:
                if ((t = task(l, m.get("SId"))) != null) {
                    edit(l, num(m.get("SId")), t, (JSONObject) m.get("T"), now);
                }
                break;
            case 58:
                JSONArray d = (JSONArray) m.get("D");
                if ((t = task(l, d.get(0))) != null) {
                    t.reminders.add(list(d.get(1), m.get("P") == null ? "" : m.get("P")));
                }
                break;
            case 71:
                long s = num(m.get("S")), to = num(m.get("D"));
                if ((t = task(l, m.get("T"))) != null) {
                    for (Task o : tasks.values()) {
                        long n = o.order.getOrDefault(l.user, 0L);
                        if (o.users.containsKey(String.valueOf(l.user)) && (s > to ? n >= to && n < s : n > s && n <= to)) {
                            o.order.put(l.user, s > to ? n + 1 : n - 1);
                        }
                    }
                    t.order.put(l.user, to);
                }
                break;
            case 72:
                for (Object sid : (JSONArray) m.get("Sid")) {
                    if ((t = task(l, sid)) != null) {
                        t.order.put(l.user, 0L);
                    }
                }
                break;
            case 12:
                JSONObject list = new JSONObject();
                for (int i = 0; i < users.size(); i++) {
                    JSONObject g = new JSONObject();
                    for (Object tid : (List) users.get(i).get("G")) {
                        g.put(tid.toString(), teams.get(tid));
                    }
                    list.put(String.valueOf(i + 1), msg(0, "N", users.get(i).get("N"), "G", g));
                }
                send(l, msg(12, "U", list));
                break;
            case 26:
                String name = m.get("G").toString().trim();
                if (teamId(name) == null) {
                    teams.put(++lastTeam, name);
                    send(l, msg(27, "GId", lastTeam, "G", name));
                }
                break;
            case 28:
                JSONObject g = new JSONObject();
                teams.forEach((k, v) -> g.put(k.toString(), v));
                send(l, msg(29, "G", g));
                break;
            case 30:
                Long gone = teamId(m.get("G").toString().trim());
                teams.remove(gone);
                users.forEach(u -> ((List) u.get("G")).remove(gone));
                break;
            case 52:
                Long same = teamId(m.get("G").toString().trim());
                if (same == null || same.equals(num(m.get("GId")))) {
                    teams.replace(num(m.get("GId")), m.get("G").toString().trim());
                }
                break;
        }
    }

    /** The letters of an edit at their index in the task array; R, the repeat rule, is at 23. */
    static final List<String> FIELDS = Arrays.asList("T", "D", "S", "U", "C", "P", "O", "L", "A", "B", "PId", "J");

    /** Applies the changed fields of an edit (letters of EditRecord), acknowledges it and passes it on. */
    void edit(Link l, long sid, Task t, JSONObject edit, long now) {
        for (Object k : edit.keySet()) {
            Object v = edit.get(k);
            if ("G".equals(k)) {
                t.order.put(l.user, num(v));
            }
            int i = "R".equals(k) ? 23 : FIELDS.indexOf(k);
            if (i >= 0) {
                t.a.set(i, i >= 2 && i <= 4 ? (num(v) == 0 ? "" : v.toString()) : i == 5 || i == 6 || i == 10 ? num(v) : v);
            }
            if ("A".equals(k)) {
                for (Object u : t.users.values()) {
                    ((JSONArray) u).set(1, v);
                }
            }
        }
        t.a.set(19, String.valueOf(now));
        send(l, msg(11, "S", sid, "D", now));
        push(l, sid, msg(7, "S", sid, "T", edit));
    }

    /** Sends m, or the task itself when m is null, to the other links of the task's users. */
    void push(Link from, long sid, JSONObject m) {
        Task t = tasks.get(sid);
        for (Link l : links) {
            if (l != from && t.users.containsKey(String.valueOf(l.user))) {
                send(l, m != null ? m : msg(70, "T", msg(0, String.valueOf(sid), copy(t, l.user)), "U", msg(0, String.valueOf(sid), t.users)));
            }
        }
    }

    /** The task of that id when the link's user has it and it is not deleted. */
    Task task(Link l, Object sid) {
        Task t = tasks.get(num(sid));
        return t != null && "0".equals(t.a.get(20)) && t.users.containsKey(String.valueOf(l.user)) ? t : null;
    }

    JSONArray copy(Task t, long user) {
        JSONArray a = new JSONArray();
        a.addAll(t.a);
        a.set(24, t.order.getOrDefault(user, 0L));
        return a;
    }

    Long teamId(String name) {
        for (Map.Entry<Long, String> e : teams.entrySet()) {
            if (e.getValue().equalsIgnoreCase(name)) {
                return e.getKey();
            }
        }
        return null;
    }

    void send(Link l, JSONObject m) {
        try {
            l.out.write(m.toJSONString().replace(";", ">x>") + ";");
            l.out.flush();
        } catch (Exception e) {
            System.out.println("send failed: " + e);
        }
    }

    static JSONObject msg(int id, Object... kv) {
        JSONObject m = new JSONObject();
        if (id > 0) {
            m.put("Id", id);
        }
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    static JSONArray list(Object... v) {
        JSONArray a = new JSONArray();
        a.addAll(Arrays.asList(v));
        return a;
    }

    static Long num(Object o) {
        return o == null || o.toString().isEmpty() ? 0L : Long.valueOf(o.toString());
    }
}
