package ClientMain;

/**
 * The connection to the server.
 */
public class Client {

    public boolean begin;
    public boolean connected;

    public void pack(String json) {
    }

    public void closeOuputStream(boolean b) {
    }

    public void reconnectStop() {
    }

    public void getUserDetails() {
    }
}
