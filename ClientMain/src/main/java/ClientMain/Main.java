package ClientMain;

import Form.Screen;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import javax.swing.SwingUtilities;

/**
 * Starts the client: reads the settings bean back, builds design, shows the window where it was
 * left and loads the tasks of today.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        // This is the same file that writeBean writes.
        File f = new File(GlobalFields.FilePath + File.separator + "InfoBean.txt");
        if (f.isFile()) {
            // An unreadable bean leaves the defaults.
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                GlobalFields.beanObj = (InfoBean) in.readObject();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        // invokeAndWait builds design and the window on the Swing thread and blocks main until
        // done. An exception inside comes out of main wrapped in InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            GlobalFields.obj = new design();
            GlobalFields.obj.sortorder = GlobalFields.beanObj.getSortOrder();
            Screen scr = GlobalFields.obj.scrObj;
            Rectangle r = GlobalFields.beanObj.getBounds();
            if (r.width > 0 && r.height > 0) {
                scr.setSize(r.width, r.height);
            }
            // With no stored position the window keeps its default location.
            if (r.x >= 0 && r.y >= 0) {
                scr.setLocation(r.x, r.y);
            }
            scr.setVisible(true);
            // Tdb.createdb() ran at the end of design(), so the tasks can be read now.
            GlobalFields.obj.ReloadTask(false);
        });
    }
}
