package TitlePane;

import TaskManage.TaskForm;
import TaskManage.TaskProperties;

import java.awt.datatransfer.DataFlavor;

import javax.swing.JEditorPane;

/**
 * The HTML title pane of a row.
 */
public class TitleEditorPane extends JEditorPane {

    public int ccount;
    public int sortorder;
    public TaskProperties propertyObj;
    public TaskForm taskfrm;
    public boolean blank;
    public String title = "";

    public TitleEditorPane(TaskProperties propertyObj) {
        super("text/html", "");
        this.propertyObj = propertyObj;
        blank = propertyObj == null;
    }

    public void setTaskForm(TaskForm taskfrm) {
        this.taskfrm = taskfrm;
    }

    public void setBackgroundColor(boolean select) {
    }

    public DataFlavor getDragAndDropPanelDataFlavor() throws Exception {
        return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + TitleEditorPane.class.getName());
    }
}
