package systemTray;

import TaskManage.TaskProperties;

/**
 * The tray icon and its menu.
 */
public class Tray {

    public void setMenu() {
    }

    public void setTrayImage(boolean b) {
    }

    public void showalert(TaskProperties tp, boolean a, boolean b, boolean c, boolean ontime, int ccount) {
        // c: the due time has passed (DueDateAlert); otherwise a reminder, ontime for the exact time.
        String why = c ? "Due time has passed" : ontime ? "Reminder at the set time" : "Reminder";
        String due = tp.duedate == null ? "" : "Due " + new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(tp.duedate.getTime());
        if (java.awt.SystemTray.isSupported())
            for (java.awt.TrayIcon ti : java.awt.SystemTray.getSystemTray().getTrayIcons())
                ti.displayMessage(why, tp.Title, java.awt.TrayIcon.MessageType.INFO);
        javax.swing.SwingUtilities.invokeLater(() -> {
            javax.swing.JWindow w = new javax.swing.JWindow();
            javax.swing.JPanel p = new javax.swing.JPanel(new java.awt.GridLayout(3, 1));
            p.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.GRAY),
                    javax.swing.BorderFactory.createEmptyBorder(6, 10, 6, 10)));
            p.setBackground(new java.awt.Color(255, 255, 225));
            javax.swing.JLabel head = new javax.swing.JLabel(why);
            head.setFont(head.getFont().deriveFont(java.awt.Font.BOLD));
            p.add(head);
            p.add(new javax.swing.JLabel(tp.Title));
            p.add(new javax.swing.JLabel(due));
            p.setToolTipText("Click to show the task");
            p.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent e) {
                    w.dispose();
                    Form.Screen scr = ClientMain.GlobalFields.obj.scrObj;
                    scr.setVisible(true);
                    scr.setExtendedState(javax.swing.JFrame.NORMAL);
                    scr.toFront();
                    try {
                        TaskManage.TaskForm tf = (TaskManage.TaskForm) scr.pnlcenter.getComponent(ccount);
                        tf.setBackColor(true, false);
                        scr.pnlcenter.scrollRectToVisible(tf.getBounds());
                    } catch (Exception ex) {
                    }
                }
            });
            w.add(p);
            w.setSize(260, 70);
            java.awt.Rectangle r = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            w.setLocation(r.x + r.width - 270, r.y + r.height - 80);
            w.setAlwaysOnTop(true);
            w.setVisible(true);
        });
    }
}
