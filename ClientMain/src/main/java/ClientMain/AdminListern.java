package ClientMain;

import Process.CmdProcess;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;

import org.json.simple.JSONObject;

/**
 * Reads commands from one admin socket on thread t1. csoc must be set before t1 is started,
 * because run reads it first.
 */
public class AdminListern extends CmdProcess implements Runnable {

    public boolean flag = true;
    protected Socket csoc;
    private InputStream ins;
    protected Thread t1;
    private String RemainMsg = "";

    AdminListern() {
        t1 = new Thread(this);
    }

    @Override
    public void run() {

        try {
            ins = csoc.getInputStream();
            GlobalFields.obj.adminConnect = true;
            GlobalFields.obj.scrObj.oneClick = false;

            while (flag) {
                try {
                    // Blocks for one byte, then takes whatever is already buffered, so a chunk can
                    // hold several commands or only part of one.
                    int b1 = ins.read();
                    if (b1 == -1) {
                        socketClose();
                    }
                    int count = ins.available();
                    byte[] b = new byte[count];
                    ins.read(b);
                    byte[] buf = new byte[count + 1];
                    buf[0] = (byte) b1;
                    System.arraycopy(b, 0, buf, 1, count);
                    String rcmd = new String(buf, "Cp1252");

                    // split drops trailing empty strings. "a;b;" gives [a, b] and both run. "a;b"
                    // runs a and keeps b in RemainMsg to prefix the next chunk.
                    String[] split_cmd = rcmd.split(CMD.CMDSEPARATOR);

                    int s_len = split_cmd.length;

                    // complete commands; the last fragment may be partial
                    for (int i = 0; i < s_len - 1; i++) {
                        String value = RemainMsg + split_cmd[i];
                        RemainMsg = "";
                        CommandProcess(value);

                    }
                    // In a chunk containing ":" plus SINGLE_INST, the last fragment runs without
                    // waiting for a separator, and only once.
                    if (rcmd.contains(":" + CMD.SINGLE_INST)) {
                        String value = RemainMsg + split_cmd[s_len - 1];
                        RemainMsg = "";
                        CommandProcess(value);
                    }
                    // Else, split gave none for a lone separator, which completes the carry-over.
                    else if (rcmd.endsWith(CMD.CMDSEPARATOR)) {
                        String value = RemainMsg + (s_len > 0 ? split_cmd[s_len - 1] : "");
                        RemainMsg = "";
                        CommandProcess(value);
                    } else {
                        RemainMsg = RemainMsg + split_cmd[s_len - 1];
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                    // Whatever its message, a socket error leaves the link unusable.
                    socketClose();
                } catch (EOFException ef) {
                    ef.printStackTrace();
                    socketClose();
                } catch (IOException ie) {
                    socketClose();
                }

            }
        } catch (Exception e) {
            socketClose();
        }
    }

    /**
     * adminConnect makes sure the disconnect notice (C=false) goes to the main connection only
     * once. Clearing flag ends the read loop; this listener's own socket is closed in any case.
     */
    void socketClose() {
        flag = false;
        if (GlobalFields.obj.adminConnect) {
            GlobalFields.obj.adminConnect = false;
            GlobalFields.obj.scrObj.oneClick = false;
            JSONObject json = new JSONObject();
            json.put("Id", CMD.SEND_MT_USER);
            json.put("C", false);
            json.put("U", GlobalFields.obj.UserId);
            GlobalFields.obj.ConnectionObj.pack(json.toJSONString());

        }
        try {
            csoc.close();
            ins.close();
        } catch (Exception ie) {
        }


    }
}
