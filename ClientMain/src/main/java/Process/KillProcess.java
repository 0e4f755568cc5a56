/*
 * Ends a running process by image name with the Windows taskkill command; killManageUser ignores
 * any failure.
 */
package Process;

public class KillProcess
{
	 private static final String KILL = "taskkill /IM ";

    private void killProcess(String serviceName) throws Exception
    {
        Runtime.getRuntime().exec(KILL + serviceName);
    }
    
    public void killManageUser()
  	{
  		try 
  		{
  			killProcess("ManageUser.exe"); 
  			
  		}
  		catch (Exception e) 
  		{

  		}
  	}
}
