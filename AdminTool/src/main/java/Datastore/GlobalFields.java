package Datastore;

import java.util.HashMap;
import java.util.TreeMap;

/** Shared state; AdminMain allocates the maps before connecting. teams: team id -> team name. */
public class GlobalFields
{
    public static int version;
    public static HashMap taskfrm, userfrm, projects, userlist, templates, reportgroup, tempTask;
    public static TreeMap reportMap, userMap;
    /**
     * CmdProcess and GroupList change it only on the Swing thread.
     */
    public static HashMap<String, String> teams;
}
