/*
 * Maps a stored status letter to the word shown for it.
 */
package Form;

/**
 * The name of a status letter, as design.getstatusno reads the letters.
 */
public class TaskStatus {

    private final String status;

    public TaskStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        // Only the first character counts, so "Completed" also gives Completed; null or empty
        // becomes a space, which falls to the default, like P.
        switch (status == null || status.isEmpty() ? ' ' : status.charAt(0)) {
            case 'N':
                return "New";
            case 'A':
                return "Accepted";
            case 'R':
                return "Current";
            case 'P':
                return "In Progress";
            case 'O':
                return "On Hold";
            case 'C':
                return "Completed";
            default:
                return "In Progress";
        }
    }
}
