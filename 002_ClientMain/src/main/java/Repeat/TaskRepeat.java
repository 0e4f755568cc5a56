package Repeat;

import TaskManage.TaskProperties;

/**
 * Applies a task's Repeat rule.
 */
public class TaskRepeat {

    public TaskProperties tpp;

    public TaskRepeat(TaskProperties tp) {
        tpp = tp;
    }
}
