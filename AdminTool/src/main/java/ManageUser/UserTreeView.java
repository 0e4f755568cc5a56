package ManageUser;

import AdminTool.AdminMain;
import AdminTool.userdetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** Tree of the users in AdminMain.userlist, grouped under the names of their teams. */
public class UserTreeView extends JTree
{
    public UserTreeView()
    {
        super(new DefaultMutableTreeNode("Users"));
    }

    /** Rebuilds the tree from AdminMain.userlist (what the flag asks for is not known; it is unused). */
    public void reloadusers(boolean flag)
    {
        // TreeMap keeps the team nodes in name order; the users are sorted within each team below.
        TreeMap<String, ArrayList<String>> teams = new TreeMap<String, ArrayList<String>>();
        for (userdetails ud : AdminMain.userlist.values())
        {
            // A user appears under every team in their group map, named by the first element of
            // each entry.
            for (ArrayList alist : ud.group.values())
                teams.computeIfAbsent((String)alist.get(0), k -> new ArrayList<String>()).add(ud.name);
        }
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Users");
        for (String team : teams.keySet())
        {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(team);
            Collections.sort(teams.get(team));
            for (String user : teams.get(team))
                node.add(new DefaultMutableTreeNode(user));
            root.add(node);
        }
        // A new model drops the old expansion state, so every row is expanded again below.
        setModel(new DefaultTreeModel(root));
        // getRowCount grows as rows open, so every team node is reached.
        for (int i = 0; i < getRowCount(); i++)
            expandRow(i);
    }
}
