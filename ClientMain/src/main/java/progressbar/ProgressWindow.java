/*
 * Offers progress values from 0 to 100 in steps of ten as one row of labels in an undecorated
 * window owned by the task row's window. A caller builds it, sets the row index and position, then
 * calls StartTimer, which shows it and polls the pointer until it lies outside the window, when
 * the timer stops and the window disposes itself. A press on a label closes the window. A changed
 * value is written into a clone of the task, drawn on the row's SmallProgress and passed to
 * EditPanel.save together with the unchanged original.
 */
package progressbar;

import Form.EditPanel;

import TaskManage.TaskForm;
import TaskManage.TaskProperties;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.MouseInfo;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The popup shown on hovering a row's bar: a click on a value saves it as the task's progress
 * (AddRecord's edit path with 'O'). It goes away once the pointer has left it.
 */
public class ProgressWindow extends JWindow {

    private final TaskProperties tp;
    private final SmallProgress pb;
    private int index;
    /**
     * Fires every 300 ms on the Swing thread and compares the pointer's screen position with the
     * window's screen bounds, so a pointer resting on any label keeps the window open.
     */
    private final Timer timer = new Timer(300, e -> {
        if (!getBounds().contains(MouseInfo.getPointerInfo().getLocation())) {
            close();
        }
    });

    public ProgressWindow(TaskProperties tp, SmallProgress pb, TaskForm taskForm) {
        super(SwingUtilities.getWindowAncestor(taskForm));
        this.tp = tp;
        this.pb = pb;
        JPanel values = new JPanel(new GridLayout(1, 0));
        values.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        // Eleven labels, 0 through 100; the width of 11 * 26 set below gives each about 26 pixels.
        for (int v = 0; v <= 100; v += 10) {
            JLabel l = new JLabel(String.valueOf(v), JLabel.CENTER);
            l.setOpaque(true);
            // Highlighted only when tp.progress is exactly this decimal text, so a stored "35"
            // marks no label.
            l.setBackground(String.valueOf(v).equals(tp.progress) ? new Color(214, 231, 255) : Color.WHITE);
            // An effectively final copy, so each listener keeps its own label's value rather than
            // the loop variable.
            int value = v;
            l.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    pick(value);
                }
            });
            values.add(l);
        }
        add(values);
        setSize(11 * 26, 20);
    }

    /**
     * Kept for pick to pass to save; it stays 0 if never set.
     */
    public void setComponentIndex(int index) {
        this.index = index;
    }

    public void setPosition(int x, int y) {
        setLocation(x, y);
    }

    public void StartTimer() {
        setVisible(true);
        timer.start();
    }

    void pick(int value) {
        // Closing comes first, so the window goes away even when the value is unchanged and
        // nothing is saved.
        close();
        if (String.valueOf(value).equals(tp.progress)) {
            return;
        }
        // The edit goes into a clone, so tp keeps the old value for save; picking 60 when
        // tp.progress is "30" passes changed with "60" and tp with "30".
        TaskProperties changed = tp.clone();
        changed.progress = String.valueOf(value);
        pb.setProgress(value);
        pb.ShowProgress();
        ArrayList<Character> letters = new ArrayList<>();
        letters.add('O');
        EditPanel.save(changed, tp, index, letters, false);
    }

    private void close() {
        timer.stop();
        dispose();
    }
}
