/*
 * Turns one parsed client message into changes to the shared team and user maps. processCommand
 * switches on the Id field and takes the payload out of the message on the calling thread. Every
 * write to GlobalFields.teams or AdminMain.userlist, and every redraw that depends on it, runs
 * later as one Swing task, so each redraw follows its own map change.
 */
package Datastore;

import AdminTool.AdminMain;
import AdminTool.userdetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.json.simple.JSONObject;

/**
 * Handles one message from the client: 31 SEND_ROLE (its greeting; nothing to do, the window is
 * already up), 29 RESPONSE_GROUP_LIST, 27 RESPONSE_GROUP_ID and 12 GET_USER. A null or unknown
 * message is ignored. Runs on Connect's reader thread; the maps change on the Swing thread.
 */
public class CmdProcess
{
    JSONObject obj;

    public CmdProcess(JSONObject obj)
    {
        this.obj = obj;
    }

    public void processCommand()
    {
        if (obj == null)
            return;
        // String.valueOf matches a numeric Id, which json-simple parses as a Long (29 becomes
        // "29"); a missing Id becomes "null" and falls to default.
        switch (String.valueOf(obj.get("Id")))
        {
            case "29":
                final Map list = (Map)obj.get("G");
                SwingUtilities.invokeLater(() -> {
                    // Clearing first makes the reply replace the whole list, so a team missing
                    // from the reply disappears from the table.
                    GlobalFields.teams.clear();
                    for (Object e : list.entrySet())
                        GlobalFields.teams.put(((Map.Entry)e).getKey().toString(), ((Map.Entry)e).getValue().toString());
                    AdminMain.screenobj.tlist.AddGroups();
                });
                break;
            case "27":
                // toString gives a numeric GId the same string form as the keys from a 29 reply,
                // so "GId":3 is stored under "3".
                final String id = obj.get("GId").toString(), name = obj.get("G").toString();
                SwingUtilities.invokeLater(() -> {
                    GlobalFields.teams.put(id, name);
                    AdminMain.screenobj.tlist.AddGroups();
                });
                break;
            case "12":
                // The new user map is built off the Swing thread and swapped in by a single Swing
                // task, so code on that thread never sees userlist half filled.
                final HashMap<String, userdetails> users = new HashMap<String, userdetails>();
                for (Object u : ((Map)obj.get("U")).entrySet())
                {
                    Map fields = (Map)((Map.Entry)u).getValue();
                    userdetails ud = new userdetails();
                    ud.name = String.valueOf(fields.get("N"));
                    Map teams = (Map)fields.get("G");
                    for (Object t : teams.entrySet())
                        ud.group.put(((Map.Entry)t).getKey().toString(), entry(((Map.Entry)t).getValue().toString(), true));
                    // A user with no teams, sent as "G":{}, gets key "0" -> [Others, false], so
                    // the tree lists that user under Others.
                    if (ud.group.isEmpty())
                        ud.group.put("0", entry("Others", false));
                    users.put(((Map.Entry)u).getKey().toString(), ud);
                }
                SwingUtilities.invokeLater(() -> {
                    AdminMain.userlist.clear();
                    AdminMain.userlist.putAll(users);
                    // reloadusers reads userlist, so it has to run after the putAll.
                    AdminMain.screenobj.userAccordian.treeView.reloadusers(false);
                });
                break;
            default:
                break;
        }
    }

    /**
     * Builds the two-element [name, flag] list that userdetails.group holds; UserTreeView reads
     * element 0 as the team name.
     */
    private static ArrayList entry(String name, boolean flag)
    {
        ArrayList alist = new ArrayList();
        alist.add(name);
        alist.add(flag);
        return alist;
    }
}
