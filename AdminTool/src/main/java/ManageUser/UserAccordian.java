package ManageUser;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** The users pane of the admin window. */
public class UserAccordian extends JPanel
{
    public UserTreeView treeView = new UserTreeView();

    public UserAccordian()
    {
        super(new BorderLayout());
        // With no constraint, BorderLayout puts the scrolling tree in the centre, filling the
        // panel.
        add(new JScrollPane(treeView));
    }
}
