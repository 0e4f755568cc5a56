package ClientMain;

/**
 * Starts the client.
 */
public class Main {

    public static void main(String[] args) {
        GlobalFields.obj = new design();
    }
}
