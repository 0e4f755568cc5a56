package ClientMain;

import Process.ProcessServerCommands;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import org.json.simple.JSONObject;

/**
 * The connection to the server. Each message is one JSON object ended by CMDSEPARATOR; a ';' in
 * the text travels as ">x>". Messages read are handled by ProcessServerCommands on the Swing
 * thread, in order. connected is true from the sign-in reply until the link is closed or lost; a
 * lost link is tried again every 5 seconds until reconnectStop or a sign-out.
 */
public class Client implements Runnable {

    public boolean begin;
    public boolean connected;
    /** The admin tool's loopback link, made when an admin opens it from the menu. */
    public Adminconnection admin;
    private Process adminTool;
    private Socket socket;
    private OutputStream out;
    private String host, user, password;
    private int port;
    private boolean stopped;

    /** Connects to host:port and sends 1 LOGIN; the reply comes to ProcessServerCommands. */
    public void login(String host, int port, String user, String password) throws IOException {
        // This first closes any earlier link, which sets stopped. stopped is cleared just below so
        // the new link can reconnect.
        closeOuputStream(false);
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        stopped = false;
        open();
    }

    private void open() throws IOException {
        Socket s = new Socket();
        // Waits at most 5000 ms. A failure throws before socket or the reader thread change.
        s.connect(new InetSocketAddress(host, port), 5000);
        synchronized (this) {
            // socket and out change together under the lock, so pack never writes to a stream
            // whose socket was replaced.
            socket = s;
            out = s.getOutputStream();
        }
        new Thread(this).start();
        JSONObject json = new JSONObject();
        json.put("Id", CMD.LOGIN);
        json.put("N", user);
        json.put("P", password);
        pack(json.toJSONString());
    }

    /**
     * Synchronized so messages from several threads never interleave. Nothing is sent while out is
     * null, and write failures are dropped.
     */
    public synchronized void pack(String json) {
        if (out != null) {
            try {
                // Example: the text "a;b" goes out as "a>x>b;".
                out.write((json.replace(CMD.CMDSEPARATOR, ">x>") + CMD.CMDSEPARATOR).getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void run() {
        Socket s = socket;
        String remain = "";
        try (Reader in = new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)) {
            char[] buf = new char[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                // complete messages run; the last piece waits for the rest of its text
                String[] split_cmd = (remain + new String(buf, 0, n)).split(CMD.CMDSEPARATOR, -1);
                for (int i = 0; i < split_cmd.length - 1; i++) {
                    String cmd = split_cmd[i].replace(">x>", CMD.CMDSEPARATOR);
                    SwingUtilities.invokeLater(() -> new ProcessServerCommands().process(cmd));
                }
                remain = split_cmd[split_cmd.length - 1];
            }
        } catch (IOException e) {
        }
        boolean again;
        synchronized (this) {
            // Another open or a close replaced this socket, and that path owns reconnecting.
            if (s != socket) {
                return;
            }
            // Only a signed-in link is tried again; one lost before the sign-in reply is not.
            again = connected;
            socket = null;
            out = null;
            connected = false;
        }
        while (again && !stopped) {
            try {
                Thread.sleep(5000);
                if (!stopped) {
                    // On success a new reader thread takes over and this one ends. A failed open
                    // waits 5 seconds and tries again.
                    open();
                    return;
                }
            } catch (Exception e) {
            }
        }
    }

    /** Closes the admin tool's link (which tells the server, Id 6) and then the server link. */
    public void closeOuputStream(boolean b) {
        stopped = true;
        connected = false;
        // The admin link closes while out is still set, so its C=false notice can still reach the
        // server.
        if (admin != null) {
            try {
                admin.disconnect();
            } catch (Exception e) {
            }
            admin = null;
        }
        if (adminTool != null) {
            adminTool.destroy();
            adminTool = null;
        }
        Socket s;
        synchronized (this) {
            s = socket;
            socket = null;
            out = null;
        }
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException e) {
        }
    }

    public void reconnectStop() {
        // Stops only future reconnect attempts; an open link stays up.
        stopped = true;
    }

    /** Asks the server for the users and the teams the admin tool shows. */
    public void getUserDetails() {
        pack("{\"Id\":" + CMD.GET_USER + "}");
        pack("{\"Id\":" + CMD.REQUEST_GROUP_LIST + "}");
    }

    /** Starts the admin tool as its own process, on the client's Java and class path, linked to admin. */
    public void openAdminTool() {
        if (adminTool != null && adminTool.isAlive()) {
            return;
        }
        // Kept across tool restarts, so a restarted tool gets the same port.
        if (admin == null) {
            admin = new Adminconnection();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        try {
            // The port goes as one argument, for example "totodo@15112".
            adminTool = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "AdminTool.AdminMain",
                    "totodo@" + admin.getAdminPort()).inheritIO().start();
        } catch (IOException e) {
            System.out.println(e);
        }
    }
}
