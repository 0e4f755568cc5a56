package Process;

/**
 * Sends a new task to the server by its local id.
 */
public class SendTaskToServer {

    public SendTaskToServer(int taskId, boolean a, boolean b) {
    }
}
