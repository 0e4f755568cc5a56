package AdminTool;

import java.util.ArrayList;
import java.util.HashMap;

/** One user of AdminMain.userlist: name, and team key -> [team name, flag]. */
public class userdetails
{
    public String name;
    /**
     * CmdProcess and deleteuserlist never leave this empty; both add "0" -> ["Others", false].
     */
    public HashMap<String, ArrayList> group = new HashMap<String, ArrayList>();
}
