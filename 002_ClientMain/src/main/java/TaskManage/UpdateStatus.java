package TaskManage;

/**
 * Sends the task that was current back to in progress.
 */
public class UpdateStatus {
}
