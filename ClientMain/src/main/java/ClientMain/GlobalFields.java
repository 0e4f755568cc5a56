/*
 * Static fields reached from anywhere in the client: the design object, the settings bean, the
 * data folder (property client.data, else .tasklist in the home folder), a font, a Timer and drag
 * state.
 */
package ClientMain;

import TitlePane.DragWindow;

import java.awt.Font;
import java.io.File;
import java.util.Timer;

import systemTray.AlertTask;

/**
 * Static state shared by the whole client.
 */
public class GlobalFields {

    public static design obj;
    public static InfoBean beanObj = new InfoBean();
    public static AlertTask alertObj;
    public static String FilePath = System.getProperty("client.data", System.getProperty("user.home") + File.separator + ".tasklist");
    public static Font font = new Font("Arial", Font.PLAIN, 11);
    public static int id = -1;
    public static Timer timer = new Timer();
    public static DragWindow dragdialog;
    public static int dragdialog_x;
}
