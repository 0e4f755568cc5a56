package Form;

import Calendar.TaskCalendar;

import TaskManage.TaskProperties;

import TitlePane.TitleEditorPane;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The main window.
 */
public class Screen extends JFrame {

    public JPanel pnlcenter = new JPanel(null);
    public JScrollPane splcenter = new JScrollPane(pnlcenter);
    public List<TaskProperties> ttlist = new ArrayList<>();
    public int scr;
    public TaskCalendar tc;
    public String role = "";
    public boolean oneClick;
    public JLabel lblusername = new JLabel();
    public MouseEvent pressed, currentEvent;
    public TitleEditorPane ddrop, ddest;

    public void setLFormShow(boolean show) {
    }

    public void LoadReminderTasks() {
    }

    public void TerminateServerConnection(boolean b) {
    }

    public void removeprivatepos() {
    }

    public short getFormIndex(int id) {
        return -1;
    }

    public void removecompletedTaskForm(short index, int id) {
    }

    public void SetFramePosition() {
    }
}
