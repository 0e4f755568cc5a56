/*
 * Demotes the current task to P by storing a clone of its tasklist entry. It redraws the task's
 * row only if the row at the 1-based cstatusid still shows that task. It then clears cstatus and
 * cstatusid, even when the task is no longer in tasklist.
 */
package TaskManage;

import ClientMain.GlobalFields;

import Process.ReloadTaskform;

/**
 * Sends the task that was current (design.cstatus, shown in row cstatusid) back to in progress.
 */
public class UpdateStatus {

    public UpdateStatus() {
        TaskProperties tp = GlobalFields.obj.tasklist.get(GlobalFields.obj.cstatus);
        if (tp != null) {
            tp = tp.clone();
            TaskStatus.store(tp, "P");
            try {
                // A position outside the list throws, and the catch skips the redraw.
                TaskForm frm = (TaskForm) GlobalFields.obj.scrObj.pnlcenter.getComponent(GlobalFields.obj.cstatusid - 1);
                if (frm.propertyObj.TaskId == tp.TaskId) {
                    new ReloadTaskform(tp, GlobalFields.obj.cstatusid);
                }
            } catch (Exception e) {
            }
        }
        GlobalFields.obj.cstatus = 0;
        GlobalFields.obj.cstatusid = 0;
    }
}
