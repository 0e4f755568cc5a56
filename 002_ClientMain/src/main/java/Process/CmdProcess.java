package Process;

/**
 * Handles one command of the admin tool.
 */
public class CmdProcess {

    public void CommandProcess(String cmd) {
    }
}
