package AdminTool;

import Group.GroupList;
import ManageUser.UserAccordian;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * The admin tool's main window: the team list on the left, the users grouped by team on the right.
 * Built in AdminMain's static initialiser, so it must not read the GlobalFields maps.
 */
public class AdminScreen extends JFrame
{
    public GroupList tlist = new GroupList();
    public UserAccordian userAccordian = new UserAccordian();
    public short selectedRow;

    public AdminScreen()
    {
        super("Manage Teams");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tlist, userAccordian);
        // The team list gets the first 300 pixels of the 560-pixel-wide frame.
        split.setDividerLocation(300);
        getContentPane().add(split);
        setSize(560, 400);
        setLocationRelativeTo(null);
    }

    /** The link to the client is gone: close the window and end the program. */
    void closeadmin()
    {
        // Queued on the Swing thread because Connect calls this from its reader thread. exit(0)
        // then ends every thread.
        SwingUtilities.invokeLater(() -> {
            dispose();
            System.exit(0);
        });
    }
}
