/*
 * Deletes tasks through the Delete button of the task popup, with the confirmation answer preset.
 * It then checks the local Tasks and UserTask rows, the row on screen, the in-memory task list,
 * and dTasks, where server ids are queued for deletion.
 */
package Form;

import static ClientMain.ClientHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import ClientMain.GlobalFields;

import TaskManage.TaskPopupDialog;
import TaskManage.TaskProperties;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DeleteTaskTest {

    @BeforeAll
    static void client() throws Exception {
        start();
    }

    static void deleteFromPopup(TaskProperties tp, int answer) throws Exception {
        // Presets what the confirmation dialog returns, so the click does not wait for a user.
        answer(answer);
        edt(() -> click(new TaskPopupDialog(row(tp.TaskId), tp), "Delete"));
    }

    static String left(TaskProperties tp) throws Exception {
        // Joins two counts as text: "00" means both rows are gone, "11" means both remain.
        return sql("select count(*) from Tasks where taskid = " + tp.TaskId) + sql("select count(*) from UserTask where TaskId = " + tp.TaskId);
    }

    @Test
    void deleteFromThePopupRemovesTheRowAndQueuesTheServerId() throws Exception {
        TaskProperties tp = add("synced");
        // Gives the task server id 77 and marks it synced, so deleting it must queue 77 in dTasks.
        GlobalFields.obj.Tdb.stat.executeUpdate("update Tasks set staskid = 77, synchronize = '' where taskid = " + tp.TaskId);
        deleteFromPopup(tp, JOptionPane.YES_OPTION);
        assertEquals("00", left(tp));
        assertNull(row(tp.TaskId));
        assertFalse(GlobalFields.obj.tasklist.containsKey(tp.TaskId));
        assertEquals("77", sql("select group_concat(staskid) from dTasks"));
    }

    @Test
    void aTaskNeverSyncedLeavesNothingForTheServerAndNoKeepsIt() throws Exception {
        TaskProperties tp = add("local only");
        deleteFromPopup(tp, JOptionPane.NO_OPTION);
        assertEquals("11", left(tp));
        assertNotNull(row(tp.TaskId));

        deleteFromPopup(tp, JOptionPane.YES_OPTION);
        assertEquals("00", left(tp));
        // Apart from 77, nothing may be queued; null means no other server id was added.
        assertNull(sql("select group_concat(staskid) from dTasks where staskid <> 77"));
    }
}
