package TimeLine;

import ClientMain.GlobalFields;

import TaskManage.TaskForm;

import java.awt.Component;

/**
 * Refreshes what depends on the time: each row's label (today, tomorrow, due, over due).
 */
public class TLRefresh {

    public TLRefresh() {
        // Components other than TaskForm are skipped.
        for (Component c : GlobalFields.obj.scrObj.pnlcenter.getComponents()) {
            // labelText is cleared first so setLabel works the text out again from the current
            // time.
            if (c instanceof TaskForm) {
                ((TaskForm) c).labelText = "";
                ((TaskForm) c).setLabel();
            }
        }
    }
}
