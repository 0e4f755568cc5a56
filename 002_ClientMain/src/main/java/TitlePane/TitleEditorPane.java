package TitlePane;

import TaskManage.TaskForm;
import TaskManage.TaskProperties;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

/**
 * The HTML title pane of a row; a blank one (no task) is the area of a blank row. A right click or
 * the context-menu key opens the row's popup.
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
        setEditable(false);
        setBorder(null);
        setBackground(Color.WHITE);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (taskfrm != null && SwingUtilities.isRightMouseButton(e)) {
                    taskfrm.showPopup(false);
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (taskfrm != null && e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
                    taskfrm.showPopup(true);
                }
            }
        });
    }

    public void setTaskForm(TaskForm taskfrm) {
        this.taskfrm = taskfrm;
    }

    public void setBackgroundColor(boolean select) {
        setBackground(select ? new Color(214, 231, 255) : Color.WHITE);
    }

    public DataFlavor getDragAndDropPanelDataFlavor() throws Exception {
        return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + TitleEditorPane.class.getName());
    }
}
