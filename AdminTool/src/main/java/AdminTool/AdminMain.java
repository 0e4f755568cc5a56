/*
 * Starts the admin tool only when main gets exactly one argument shaped like "totodo@<port>" with
 * a positive integer port; any other call returns without showing anything. On that path it sets
 * scroll bar colours, stores a number derived from the running Java version in
 * GlobalFields.version, shows the screen, gives GlobalFields fresh empty maps and opens the
 * Connect link to that port. The static fields are state shared across the tool: GroupList reads
 * userlist, con and screenobj.
 */
package AdminTool;

import Datastore.AdminBean;
import Datastore.GlobalFields;

import java.awt.Color;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class AdminMain
{
    public static HashMap <String,userdetails> userlist = new HashMap<String,userdetails>(2);
    public static int cstatus = 0;
    public static Connect con;
    /**
     * Created when the class is initialised, before main runs, whether or not the screen is ever
     * shown.
     */
    public static AdminScreen screenobj = new AdminScreen();
    public static AdminBean beanobj;
    public static Boolean resize = false;
    
    public static void main( String[] arg )
    {
        
        boolean callFromToToDo = false;
        int adminPort = 0;
        if( arg.length == 1 )
        {
            // E.g. "totodo@5000" gives "totodo" and port 5000; the prefix matches ignoring case,
            // and a port that fails to parse or is not above 0 leaves callFromToToDo false.
            String[] split = arg[0].trim().split( "@" );
            if( split.length == 2 )
            {
                String first = split[0].trim();
                String second = split[1].trim();
                if( first.equalsIgnoreCase( "totodo" ))
                {
                    try
                    {
                        adminPort = Integer.parseInt( second.trim() );
                        if( adminPort > 0 )
                        {
                            callFromToToDo = true;
                        }
                    }catch( Exception e )
                    {
                        
                    }
                    
                }
            }
            
        }
        if( callFromToToDo )
        {
            try 
            {
                javax.swing.UIManager.put("ScrollBar.thumbShadow",new Color(194,194,182) );
                javax.swing.UIManager.put("ScrollBar.thumbHighlight", new Color(230,229,225) );
                javax.swing.UIManager.put("ScrollBar.thumb", new Color(204,204,204) );    
            } 
            catch (Exception ex) 
            {
                
            }
            
            String version = System.getProperty("java.version");
            // Takes at most the first five characters of java.version, e.g. "1.8.0_292" gives
            // "1.8.0" and then "18".
            String tmpstr = version.substring( 0,Math.min( 5,version.length() ) );
            StringTokenizer token1 = new StringTokenizer( tmpstr,"." );
            // Joins the first two dot-separated parts, e.g. "1.8" becomes 18; a plain feature
            // number such as "21" counts as "21.0" and becomes 210.
            String tmp = token1.nextToken() + ( token1.hasMoreTokens() ? token1.nextToken() : "0" );
            GlobalFields.version=Integer.parseInt(tmp);
            System.setProperty("sun.awt.noerasebackground" , "true");



            screenobj.setVisible( true );
            // The maps are made after the screen is visible and before Establish, whose reader
            // thread starts handing incoming commands on.
            GlobalFields.taskfrm = new HashMap<>(1);
            GlobalFields.userfrm = new HashMap<>(1);
            GlobalFields.projects = new HashMap<>(1);
            GlobalFields.reportMap = new TreeMap<>();
            GlobalFields.userMap = new TreeMap<>();
            GlobalFields.userlist = new HashMap<>(1);
            GlobalFields.templates = new HashMap<>(1);
            GlobalFields.reportgroup = new HashMap<>();
            GlobalFields.tempTask = new HashMap<>();
            GlobalFields.teams = new HashMap<>(1);
            screenobj.validate();
            con = new Connect();
            con.Establish( adminPort );
        }
    }
}
