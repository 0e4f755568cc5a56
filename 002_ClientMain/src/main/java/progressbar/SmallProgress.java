package progressbar;

import javax.swing.JComponent;

/**
 * The small progress bar of a row.
 */
public class SmallProgress extends JComponent {

    public SmallProgress(int percent) {
    }

    public void setProgress(int percent) {
    }

    public void ShowProgress() {
    }
}
