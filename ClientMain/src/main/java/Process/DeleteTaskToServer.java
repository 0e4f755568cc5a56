/*
 * Removes tasks locally and reports deletions to the server. deletetasklisttoserver sends every
 * staskid stored in dtasks in one DELETE_TASK message. deletedb takes one local taskid, reports
 * the delete or records it with deletedtasktable when offline, then deletes its StatusReport,
 * Tasks, UserTask and reminder rows and stops its report and reminder timers. It also drops the
 * task from the global maps and removes its TaskForm from the center panel, moving later rows up.
 * A filler TaskPPanel is then placed after the last row and the panel height is adjusted.
 */
package Process;

import ClientMain.CMD;
import ClientMain.GlobalFields;

import Reminder.RmdTimer;

import TaskManage.ReportTimer;
import TaskManage.TaskForm;
import TaskManage.TaskPPanel;
import TaskManage.TaskProperties;

import java.awt.Component;
import java.awt.Dimension;
import java.sql.ResultSet;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class DeleteTaskToServer
{
	private int taskid;
	
	/**
	 * Row position of the task in the list; compared with the row count to tell whether the last
	 * row was deleted.
	 */
	private int index;
	TaskForm tf ;
	/**
	 * Becomes true once the matching row is removed, so that later rows shift up; as a field, it
	 * stays true for later calls on the same instance.
	 */
	boolean remv = false;
	
	public DeleteTaskToServer(int taskid,int index)
	{
		this.taskid = taskid;
		this.index=index;		
	}
	DeleteTaskToServer(){}	
	
	public void deletetasklisttoserver() 
	{
		ResultSet rsd = null;
		try
		{
			JSONArray del = new JSONArray();
			
			// Every staskid in dtasks goes into one array; an empty table sends no message.
			rsd = GlobalFields.obj.Tdb.stat.executeQuery("Select * from dtasks");
			
			while(rsd.next())
			{
				del.add(rsd.getInt("staskid"));
			}

			deletetasktoserver(del);
		}
		catch (Exception e)
		{
			
		}
		finally
		{
			if(rsd != null)
			{
				try
				{
					rsd.close();
				}
				catch (Exception e)
				{
					
				}
			}
		}
	}
		
	private void deletetasktoserver(JSONArray delete)
	{
		if(delete.isEmpty()==false)
		{
			JSONObject obj1 = new JSONObject();

			// Sent as {"Id": DELETE_TASK, "D": [staskid, ...]} through the connection's pack
			// method.
			obj1.put("Id", CMD.DELETE_TASK);

			obj1.put("D", delete);

			GlobalFields.obj.ConnectionObj.pack(obj1.toJSONString());
		}
	}

	public void deletedb()
	{
		ResultSet rs1 = null;

		try
		{
			rs1 = GlobalFields.obj.Tdb.stat.executeQuery("SELECT * FROM Tasks WHERE taskid = "+taskid);

			rs1.next();

			int sid = rs1.getInt("staskid");

			String sy = rs1.getString("synchronize");

			// Clears cstatus and cstatusid when they point at the task being deleted.
			if(GlobalFields.obj.cstatus==taskid)
			{
				GlobalFields.obj.cstatus = 0 ;
				
				GlobalFields.obj.cstatusid = 0 ;
			}

			// Tasks with synchronize "A" are not reported to the server, nor is a task whose row is
			// already gone (sy null). For other tasks the delete is sent now when connected, or
			// recorded in the pending table when offline.
			if(sy != null && !sy.equalsIgnoreCase("A"))
			{
				if(GlobalFields.obj.ConnectionObj.connected)
				{
					JSONArray del = new JSONArray();
					
					del.add(rs1.getInt("staskid"));	
					
					deletetasktoserver(del);
				}	
				else
				{
					GlobalFields.obj.Tdb.deletedtasktable(rs1.getInt("staskid"));		
				}				
			}

			GlobalFields.obj.Tdb.stat.executeUpdate("delete from StatusReport where taskid ="+taskid);

			ReportTimer rt = GlobalFields.obj.onTimeTemplate.get(taskid);

			if(rt!=null)
			{
				rt.stopTimer();	
			}

			GlobalFields.obj.onTimeTemplate.remove(Integer.valueOf(taskid));

			GlobalFields.obj.Tdb.stat.executeUpdate("delete from Tasks where taskid = "+taskid);
			GlobalFields.obj.Tdb.stat.executeUpdate("delete from UserTask where TaskId ="+taskid);

			// Delete Reminder Task From DB...
			GlobalFields.obj.Tdb.DeleteReminderTaskTable(taskid,sid,"");
			
			GlobalFields.obj.ReminderTasklist.remove(Integer.valueOf(taskid));
			GlobalFields.obj.reminderfrm.remove(Integer.valueOf(taskid));
			
			RmdTimer rmd = GlobalFields.obj.rmdtimerfrm.get(taskid);
			
			if(rmd!=null)
			{
				rmd.canceltimer();
			}
			
			GlobalFields.obj.rmdtimerfrm.remove(Integer.valueOf(taskid));
			
			// Delete Component From JPanel
			int ccount = GlobalFields.obj.ccount;
			
 			int tc = 0;
			
			Component [] components = GlobalFields.obj.scrObj.pnlcenter.getComponents();

			int count  = components.length;

			// remv is tested before the match, so the removed row is not shifted but every
			// TaskForm after it moves up 30 px and its index drops by one. With rows at y 0, 30
			// and 60, deleting the middle one moves the last to 30, and tc ends at 2.
			for (int i = 0; i < count; i++)
			{
				Object obj = components[i];

				if(obj instanceof TaskForm)
				{
					TaskForm frm = (TaskForm)obj;						

					tc++;

					if(remv)
					{
						frm.setBounds(0, frm.getY()-30, GlobalFields.obj.scrObj.getWidth(), 30);
						
						frm.index--;
					}

					if(frm.propertyObj.TaskId==taskid)
					{
						GlobalFields.obj.scrObj.pnlcenter.remove(frm);
						tc--;
						remv = true;
					}
				}
			}

			try
			{
				Thread.sleep(1000);
			}
			catch (Exception e)
			{
				
			}

 			TaskProperties tp = GlobalFields.obj.tasklist.get(taskid);
 			
 			try
 			{
 				GlobalFields.obj.scrObj.ttlist.remove(tp);
 			}
 			catch (Exception e)
 			{
 				
 			}
 			
 			GlobalFields.obj.tasklist.remove(Integer.valueOf(taskid));

			GlobalFields.obj.scrObj.pnlcenter.repaint();

			GlobalFields.obj.scrObj.pnlcenter.updateUI();

			GlobalFields.obj.ccount--;			

			// ccount was read before the decrement, so equality means the deleted row was last;
			// selection then moves to the new last row.
			if(index==ccount)
			{
				TaskForm lastFrm = null;
				Component [] components2 = GlobalFields.obj.scrObj.pnlcenter.getComponents();
				
				int count2  = components2.length;

				for (int i = 0; i < count2; i++)
				{
					Object obj = components2[i];

					if(obj instanceof TaskForm)
					{
						TaskForm frm = (TaskForm)obj;						

						lastFrm = frm;
						
						frm.setSelect(false);
						frm.setBackgroundColor();
					}
				}	
				
				if(lastFrm!=null)
				{
					lastFrm.setSelect(true);
					lastFrm.setBackgroundColor();
				}
			}

			TaskPPanel panel = new TaskPPanel();

			// The filler goes just below the remaining rows: with tc 2 it sits at y 60, is stored
			// under key "E60", and the panel's preferred height becomes 90.
			int y=(tc*30);
			
			panel.setBounds(0, y, GlobalFields.obj.scrObj.getWidth(), 30);

			GlobalFields.obj.taskpanels.put("E"+String.valueOf(y), panel);

			GlobalFields.obj.scrObj.pnlcenter.add(panel);

			GlobalFields.obj.scrObj.removeprivatepos();

			GlobalFields.obj.scrObj.pnlcenter.repaint();

			GlobalFields.obj.scrObj.pnlcenter.updateUI();

			GlobalFields.obj.scrObj.pnlcenter.setPreferredSize(new Dimension(300, y+30));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(rs1 != null)
			{
				try
				{
					rs1.close();
				}
				catch (Exception e)
				{
					
				}
			}
		}
	}
}
