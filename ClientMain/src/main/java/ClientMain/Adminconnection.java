package ClientMain;

import Process.KillProcess;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.simple.JSONObject;

/**
 * Listens on loopback for the admin tool and sends it commands, each ended with CMDSEPARATOR.
 */
public class Adminconnection implements Runnable {

    public Socket socket;
    private ServerSocket lsoc;
    private Thread t;
    private AdminListern lis;
    private OutputStream oStream;
    private int adminPort = 15111;
    private boolean flag = true;
    private boolean listen = false;

    public Adminconnection() {

        // Tries at most 50 ports from 15111, skipping 15113. The port advances when it cannot be
        // bound (BindException, such as "Address already in use"), and any other failure retries
        // the same port. If all attempts fail, no thread starts.
        int i = 0;
        while (i < 50) {
            try {
                // port 15113 is skipped
                if (adminPort == 15113) {
                    adminPort++;

                }
                lsoc = new ServerSocket(adminPort, 50, InetAddress.getByName(null));
                listen = true;
                t = new Thread(this);
                t.start();
                break;
            } catch (Exception e) {
                if (e instanceof BindException) {
                    adminPort++;

                }
            }
            i++;
        }
    }

    public int getAdminPort() {
        return adminPort;

    }

    @Override
    public void run() {

        while (flag) {

            try {
                AdminListern next = new AdminListern();
                // Each accepted connection replaces lis and oStream, so send goes to the newest
                // one. The role is written before the listener starts.
                next.csoc = lsoc.accept();
                lis = next;
                oStream = lis.csoc.getOutputStream();
                JSONObject json = new JSONObject();
                json.put("Id", CMD.SEND_MT_USER);
                json.put("C", true);
                json.put("U", GlobalFields.obj.UserId);
                GlobalFields.obj.ConnectionObj.pack(json.toJSONString());
                final JSONObject obj = new JSONObject();
                obj.put("Id", CMD.SEND_ROLE);
                obj.put("R", GlobalFields.obj.scrObj.role);
                obj.put("U", GlobalFields.obj.UserId);
                String cmd = obj.toJSONString() + CMD.CMDSEPARATOR;
                oStream.write(cmd.getBytes());
                oStream.flush();
                lis.t1.start();
                GlobalFields.obj.ConnectionObj.getUserDetails();
            } catch (IOException e) {
                // Also reached when disconnect closes lsoc, which unblocks accept and ends the
                // loop; a link lost before its role was written leaves lsoc open for the next.
                flag = !lsoc.isClosed();

            }
        }
    }

    public void send(String cmd) {
        // Nothing is sent before the first connection, and write failures are dropped.
        if (this.oStream != null) {
            cmd = cmd + CMD.CMDSEPARATOR;
            try {
                this.oStream.write(cmd.getBytes());
                oStream.flush();
            } catch (Exception ie) {
            }
        }
    }

    protected void disconnect() {

        flag = false;
        // lis is the last admin tool accepted, none before the first
        if (lis != null) {
            lis.socketClose();
        }

        try {
            lsoc.close();
        } catch (Exception e) {
        }
        try {
            oStream.close();
        } catch (Exception e) {
        }


        new KillProcess().killManageUser();
    }
}
