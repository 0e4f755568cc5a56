/*
 * Opens a task's edit window on the event thread, changes its form and saves. It then checks the
 * database row, the EditedField letters and the row's label. A Client whose pack only records is
 * swapped in to capture the JSON an edit sends. The last test calls TaskRepeat directly: a
 * completed weekly task yields its next occurrence, and an open task is handed back unchanged.
 */
package Form;

import static ClientMain.ClientHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import ClientMain.Client;
import ClientMain.GlobalFields;

import Repeat.TaskRepeat;

import TaskManage.TaskProperties;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EditTaskTest {

    /**
     * Collects every JSON string passed to the capture client's pack; being static, it keeps
     * entries across all edits of a test.
     */
    static final List<String> sent = new ArrayList<>();

    @BeforeAll
    static void client() throws Exception {
        start();
    }

    /** Opens the task's edit window as a double-click does, lets change run on its form, saves. */
    static void edit(TaskProperties tp, java.util.function.Consumer<EditPanel> change) throws Exception {
        edt(() -> {
            EditTask w = new EditTask(tp.TaskId);
            // The form is given the ccount of the row's label before any change runs.
            w.taskObj.ccount = row(tp.TaskId).tlabel.ccount;
            change.accept(w.taskObj);
            assertTrue(click(w, "Save"));
            // Save must close and dispose the window; a window that is still displayable means the
            // save did not go through.
            assertFalse(w.isDisplayable());
        });
    }

    @Test
    void savedTitleAndDueDateReachTheRowAndTheDatabase() throws Exception {
        TaskProperties tp = add("first");
        // GregorianCalendar months start at 0, so month 4 is the fifth month.
        Date due = new GregorianCalendar(2031, 4, 6, 17, 30).getTime();
        edit(tp, f -> {
            f.title.setText("renamed");
            f.hasDue.setSelected(true);
            f.due.setValue(due);
        });
        assertEquals("renamed", sql("select title from Tasks where taskid = " + tp.TaskId));
        // duedate is stored as epoch milliseconds.
        assertEquals(due.getTime(), Long.parseLong(sql("select duedate from Tasks where taskid = " + tp.TaskId)));
        // T and U are the letters recorded for the title and due-date changes.
        assertEquals("TU", sql("select EditedField from Tasks where taskid = " + tp.TaskId));
        assertTrue(row(tp.TaskId).tlabel.getText().contains("renamed"));
    }

    @Test
    void anEditSendsTheLettersOfTheChangedFieldsOnly() throws Exception {
        TaskProperties tp = add("online");
        Client capture = new Client() {
            @Override
            public void pack(String json) {
                sent.add(json);
            }
        };
        // The capture client is flagged connected, so the client treats it as online.
        capture.connected = true;
        // The real connection is kept and put back in finally, so later tests use it again.
        Client offline = GlobalFields.obj.ConnectionObj;
        GlobalFields.obj.ConnectionObj = capture;
        tp.duedate = new GregorianCalendar(2031, 0, 2, 3, 4, 5);
        try {
            edit(tp, f -> {});
            assertEquals(List.of(), sent, "an unchanged form saves and sends nothing");

            edit(tp, f -> {
                f.priority.setSelectedItem("2");
                f.progress.setValue(30);
            });
            JSONObject msg = (JSONObject) JSONValue.parse(sent.get(sent.size() - 1));
            // An edit is sent with id 25, and its T object carries only P and O, the letters for
            // priority and progress.
            assertEquals(25L, msg.get("Id"));
            assertEquals(java.util.Set.of("P", "O"), ((JSONObject) msg.get("T")).keySet());

            // Takes the task from tasklist, so the form starts from the values the previous save
            // left.
            edit(GlobalFields.obj.tasklist.get(tp.TaskId), f -> f.personal.setSelected(!f.personal.isSelected()));
            JSONObject type = (JSONObject) ((JSONObject) JSONValue.parse(sent.get(sent.size() - 1))).get("T");
            assertTrue(type.containsKey("L"), "the task-type flag goes with a type change");
        } finally {
            GlobalFields.obj.ConnectionObj = offline;
        }
    }

    @Test
    void aCompletedRepeatingTaskComesBackAsItsNextOccurrence() {
        TaskProperties tp = new TaskProperties();
        tp.Repeat = "Weekly";
        tp.Status = "C";
        tp.progress = "100";
        tp.startdate = new GregorianCalendar(2030, 0, 1);
        tp.Completedate = new GregorianCalendar();
        TaskProperties next = new TaskRepeat(tp).tpp;
        // Weekly moves the start by seven days: day 1 of month 0 becomes day 8.
        assertEquals(new GregorianCalendar(2030, 0, 8), next.startdate);
        // The next occurrence starts open: no due date, status A, progress 0 and no completion
        // date.
        assertNull(next.duedate);
        assertEquals("A", next.Status);
        assertEquals("0", next.progress);
        assertNull(next.Completedate);

        tp.Status = "A";
        assertSame(tp, new TaskRepeat(tp).tpp, "an open task is handed back as it is");
    }
}
