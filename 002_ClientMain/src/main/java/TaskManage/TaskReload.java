package TaskManage;

/**
 * Rebuilds design.tasklist from the database and redraws the list.
 */
public class TaskReload {
}
