package Process;

/**
 * Reads the messages of the server.
 */
public class ProcessServerCommands {
}
