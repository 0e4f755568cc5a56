/*
 * Keeps a link to a port on the local host. Establish connects and starts a reader thread on this
 * object, run turns incoming bytes into ";"-terminated JSON messages and hands each to CmdProcess,
 * and send writes messages with the same terminator. A message may span reads, so run carries the
 * unfinished tail between passes in RemainMsg. Establish must succeed before send, since it sets
 * the output stream. closesocket stops the reader by clearing flag; a closed stream or socket
 * error also closes the admin screen.
 */
package AdminTool;

import Datastore.CmdProcess;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Connect implements Runnable
{
    public Socket socket;
    InputStream ins;
    String ip;
    Thread t;
    /**
     * Text after the last ";" of a read. E.g. reads "{a};{b" then "};": the first processes {a}
     * and keeps "{b", the second yields "}" and processes "{b}".
     */
    String RemainMsg="";
    /**
     * The reader loops while this is true; closesocket clears it.
     */
    boolean flag=true;
  
    /**
     * Set by Establish; send writes through it.
     */
    OutputStream oStream;
    
    /******************** Establish connection with the Port  ***************************************/
        public void Establish(int port)
        {
            try
            {
                  // Always connects to this machine's own address, never a remote host. A
                  // failure is printed and closes the tool, as a lost link does.
                  getlocalip();
                  socket = new Socket(ip, port);
                  oStream = socket.getOutputStream();
                  t = new Thread(this);
                  t.start();
            }
            catch(Exception e)
            {
                System.out.println(e);
                AdminMain.screenobj.closeadmin();
            }
        }

        public void run()
        {
            try
            {
                ins = socket.getInputStream();
                while(flag )
                {
                    try
                    {
                            int c = ins.read();
                            // end of stream: the other side closed the connection
                            if(c == -1)
                            {
                                closesocket();
                                AdminMain.screenobj.closeadmin();
                                break;
                            }
                            // Takes the bytes already buffered after the first one, so one pass
                            // handles whatever has arrived, which may be several messages or part
                            // of one.
                            int count = ins.available();
                            byte b[] = new byte[count];
                            ins.read(b);
                            byte buf[] = new byte[count + 1];
                            buf[0] = (byte)c;
                            System.arraycopy(b, 0, buf, 1, count);
                            String rcmd = new String(buf,"Cp1252");
                            String split_cmd[] = rcmd.split(";");
                             int s_len = split_cmd.length;
                             // Every element but the last was followed by ";" and is complete;
                             // only the first uses RemainMsg, which is then emptied.
                             for(int i=0;i<s_len-1;i++)
                             {
                                 String value = RemainMsg+split_cmd[i];
                                 RemainMsg = "";
                                 JSONObject obj = (JSONObject)JSONValue.parse(value);
                                 new CmdProcess(obj).processCommand();
                             }
                             // split() drops trailing empty strings, so "a;b;" gives ["a","b"] and a
                             // lone ";" gives none. The last element, if any, is then a complete
                             // message rather than a fragment; a lone ";" completes the carry-over.
                             if(rcmd.endsWith(";"))
                             {
                                 String value =  RemainMsg+(s_len > 0 ? split_cmd[s_len-1] : "");
                                 RemainMsg = "";
                                 JSONObject obj = (JSONObject)JSONValue.parse(value);
                                 new CmdProcess(obj).processCommand();
                             }
                             else 
                             {
                                 // With no trailing ";" the last element is unfinished and waits
                                 // in RemainMsg for the rest.
                                 RemainMsg =  RemainMsg + split_cmd[s_len-1];
                             }
                    }
                    catch(SocketException e)
                    {
                            // Whatever its message, a socket error leaves the link unusable.
                            closesocket();
                            AdminMain.screenobj.closeadmin();
                    }
                    catch(EOFException ef)
                    {
                        // Ends the loop through flag but leaves the admin screen open.
                        closesocket();
                    }
                }
            }
            catch(Exception e)
            {
                // Any other error also ends the reader without closing the screen.
                e.printStackTrace();
                closesocket();
            }
        }

       public void closesocket()
       {
           try
           {
               flag = false;
               try
               {
                   socket.close();
                   ins.close();
               }
               catch(Exception ex)
               {}
           t.interrupt();
           }
           catch(Exception e)
           {

           }
       }

        /**
         * getByName(null) gives the loopback address; if lookup fails, ip stays null.
         */
        public void getlocalip()
        {
		try
		{
		    InetAddress addr = InetAddress.getByName(null);
		    ip = addr.getHostAddress();
                }
		catch(UnknownHostException e)
		{
                }
	}
        
      public void send(String cmd) 
      {
           // The ";" matches the reader's split; the bytes use the default charset and a write
           // error is only printed.
           cmd = cmd + ";";
          try 
          {
              oStream.write(cmd.getBytes());
              oStream.flush();
          } catch (IOException ie) 
          {
              System.out.println(ie);
          }
      }
        
}
