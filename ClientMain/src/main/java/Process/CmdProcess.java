package Process;

import ClientMain.GlobalFields;

/**
 * Handles one command of the admin tool: it goes to the server as it came; the server's replies
 * meant for the admin tool come back through ProcessServerCommands.
 */
public class CmdProcess {

    public void CommandProcess(String cmd) {
        // Blank or whitespace-only commands are not sent; a null command throws.
        if (!cmd.trim().isEmpty()) {
            GlobalFields.obj.ConnectionObj.pack(cmd);
        }
    }
}
