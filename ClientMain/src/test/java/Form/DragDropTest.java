/*
 * Drags one task row onto another through the harness's drop and checks SortOrder in UserTask and
 * the order of rows in the centre panel. The three tasks are added once and shared by all tests,
 * so each test compares against whatever order it finds on entry.
 */
package Form;

import static ClientMain.ClientHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import ClientMain.GlobalFields;

import TaskManage.TaskProperties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DragDropTest {

    static TaskProperties a, b, c;

    @BeforeAll
    static void client() throws Exception {
        start();
        a = add("one");
        b = add("two");
        c = add("three");
    }

    static String order() throws Exception {
        // Rows are read in TaskId order, so the string changes only when some SortOrder changes.
        return sql("select group_concat(TaskId || ':' || SortOrder) from (select * from UserTask order by TaskId)");
    }

    @Test
    void droppingTheThirdTaskOnTheFirstPutsItFirst() throws Exception {
        String before = order();
        drop(c.TaskId, a.TaskId);
        assertNotEquals(before, order());
        // The dropped task must hold the smallest SortOrder, and its row must become the first
        // component of the panel.
        assertEquals(sql("select min(SortOrder) from UserTask"), sql("select SortOrder from UserTask where TaskId = " + c.TaskId));
        assertSame(row(c.TaskId), GlobalFields.obj.scrObj.pnlcenter.getComponent(0));
    }

    @Test
    void dataOfAnotherProgramIsNotDropped() throws Exception {
        String before = order();
        // Drops null data onto a's label, as data from another program would arrive, and the order
        // must not change.
        edt(() -> drop(null, row(a.TaskId).tlabel));
        assertEquals(before, order());
    }

    @Test
    void aDropThatCrossesGroupsChangesNothing() throws Exception {
        TaskProperties urgent = add("urgent");
        // Priority 1 with sortorder 2 puts urgent in a different group from a after the reload, so
        // this drag crosses groups.
        GlobalFields.obj.Tdb.stat.executeUpdate("update Tasks set priority = '1' where taskid = " + urgent.TaskId);
        GlobalFields.obj.sortorder = 2;
        try {
            edt(() -> GlobalFields.obj.ReloadTask(false));
            String before = order();
            drop(urgent.TaskId, a.TaskId);
            assertEquals(before, order());
            assertTrue(row(urgent.TaskId).tlabel.getText().contains("urgent")); // its own row shows its title again
        } finally {
            // Restores sortorder 1 and reloads even on failure, so the other tests see the usual
            // layout.
            GlobalFields.obj.sortorder = 1;
            edt(() -> GlobalFields.obj.ReloadTask(false));
        }
    }
}
