/*
 * Draws a row's progress as a white box with a gray frame and a green fill sized to the
 * percentage; setProgress only stores, ShowProgress repaints.
 */
package progressbar;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The small progress bar of a row: a framed bar filled to the percentage.
 */
public class SmallProgress extends JComponent {

    private int percent;

    public SmallProgress(int percent) {
        this.percent = percent;
    }

    public void setProgress(int percent) {
        this.percent = percent;
    }

    public void ShowProgress() {
        repaint();
    }

    protected void paintComponent(Graphics g) {
        int w = getWidth() - 1, h = getHeight() - 1;
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(110, 170, 80));
        // Integer arithmetic: with w = 100 and 45 percent the fill is 45 pixels wide.
        g.fillRect(1, 1, w * percent / 100, h);
        g.setColor(Color.GRAY);
        g.drawRect(0, 0, w, h);
    }
}
