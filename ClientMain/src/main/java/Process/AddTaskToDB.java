/*
 * Applies one task record, received as a positional JSON array, to the local task database, keyed
 * by the server task id staskid. addTask deletes the task when slot 20 reads "1"; otherwise it
 * inserts a new Tasks row or updates the existing one, and the constructor's flag chooses which
 * slots hold the last-update time and template. If setUser supplied a non-empty user map, the
 * task's UserTask rows are then rebuilt from that map. completedTime is filled in during addTask
 * and read back through getCompletedTime. The result is false when the current user is among the
 * assignees; otherwise a newly inserted task is queued in the global newtask string.
 */
package Process;

import ClientMain.GlobalFields;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class AddTaskToDB extends ProcessServerCommands
{
	/**
	 * Server-side task id; every Tasks lookup, insert and update in addTask matches rows by this
	 * value.
	 */
	private int staskid;
	
	private JSONArray task;
	
	/**
	 * When true, the last-update time sits in slot 19 and the template in slot 21; when false,
	 * they sit in slots 20 and 22.
	 */
	private boolean flag;

	/**
	 * Map from an staskid string to a map of user-id strings to arrays of name, status and role;
	 * it starts empty, so the UserTask rebuild is skipped unless setUser replaces it.
	 */
	private JSONObject tuser;
	
	private String template;
	
    /**
     * Set from slot 4, or to the current date for a status "C" task that has no completion time;
     * stays null otherwise.
     */
    private java.sql.Date completedTime=null;

	/**
	 * Written to the lastupdate column of the current user's UserTask row for this task.
	 */
	Date lastupdate;
	
	
	AddTaskToDB(int staskid, JSONArray task, boolean flag)
	{
		this.staskid = staskid;
		
		this.task = task;
		
		this.flag = flag;

		tuser = new JSONObject();
	}
    
	public Date getCompletedTime()
    {
        return completedTime;
    }
    
	void setUser(JSONObject tuser)
	{
		this.tuser = tuser;
	}

	protected boolean addTask()
	{
		boolean showAlert = true;

		int localRows = 0;

		try
		{
			String deleted = task.get(20).toString();

			int tid = 0;

			ResultSet st = null;
			
			try
			{
				// Finds the local taskid for this staskid; tid stays 0 when no row exists or the
				// query fails.
				st = GlobalFields.obj.Tdb.stat.executeQuery("Select taskid from Tasks where staskid = "+staskid);

				if(st.next())
				{
					tid = st.getInt(1);
				}
			}
			catch (Exception e)
			{

			}
			finally
			{
				try
				{
					// If the query threw, st is still null and the resulting exception is
					// swallowed here.
					st.close();
				}
				catch (Exception e2)
				{

				}
			}

			if(deleted.equals("1"))
			{
				GlobalFields.obj.Tdb.stat.executeUpdate("delete from UserTask where TaskId = "+tid);

				GlobalFields.obj.Tdb.stat.executeUpdate("delete from Tasks where staskid = "+staskid);
			}
			else
			{
				ResultSet rset = null;
				try
				{
					// localRows decides the path below: 0 inserts a new row, anything else updates
					// the existing one.
					rset = GlobalFields.obj.Tdb.stat.executeQuery("select count(*) from Tasks where staskid = "+staskid);

					rset.next();

					localRows = rset.getInt(1);
					
					rset.close();
				}
				catch (Exception e)
				{

				}
				finally
				{
					try
					{
						rset.close();
					}
					catch (Exception e2)
					{
						
					}
				}

                java.sql.Date StartDate = null;
                
                java.sql.Date duedate = null;
                
				try
				{
					// Slots 2–4 hold epoch milliseconds as strings; a missing, non-string or
					// unparsable value leaves that date null, so the column is stored as NULL.
					Long val = Long.valueOf((String)task.get(2));

					StartDate = new java.sql.Date(val);
				}
				catch (Exception ne)
				{
					
				}

				try
				{
					Long val = Long.valueOf((String)task.get(3));

					duedate = new java.sql.Date(val);
				}
				catch (Exception ne)
				{
					
				}

				try
				{
					Long val = Long.valueOf((String)task.get(4));

					completedTime = new java.sql.Date(val);
				}
				catch (Exception ne)
				{
					
				}

				if(flag)
				{
					Long val = Long.valueOf((String)task.get(19));

					lastupdate = new java.sql.Date(val);
					
					template = (String)task.get(21);
				}
				else
				{
					Long val = Long.valueOf((String)task.get(20));

					lastupdate = new java.sql.Date(val);
					
					template = (String)task.get(22);
				}

				String stat = "";

				if(localRows == 0)
				{
					
					PreparedStatement prep = GlobalFields.obj.Tdb.conn.prepareStatement("Insert into Tasks (title,description,startdate,duedate,completeddate,priority,progress,tasktype,author,editnotes,editdate,synchronize,taskgroupid,staskid,authorid, ProjectGroup, StatusReport,Repeat, LocalPublic) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");

					prep.setString(1, (String) task.get(0));

					prep.setString(2, (String) task.get(1));

					prep.setDate(3, StartDate);

					prep.setDate(4, duedate);

					prep.setDate(5, completedTime);
                    stat = (String)task.get(8);
                     
					// A task whose status in slot 8 is "C" or "c" but has no completion time is
					// stamped with today's date, so completed tasks never get a NULL completeddate
					// here.
					if(completedTime==null && stat.equalsIgnoreCase("C"))
                    {
                        completedTime = new java.sql.Date(new java.util.Date().getTime());
                        prep.setDate(5, completedTime);
                    }
					
					// json-simple yields whole numbers as Long, so numeric slots are cast to Long
					// and then narrowed to int.
					prep.setInt(6, ((Long) task.get(5)).intValue());

					prep.setInt(7, ((Long) task.get(6)).intValue());

					String ttype = task.get(7).toString().trim();

					prep.setString(8, ttype);

					prep.setString(9, (String) task.get(9));

					// Slots 12 and 13 fill editnotes and editdate as booleans.
					prep.setBoolean(10, (Boolean) task.get(12));

					prep.setBoolean(11, (Boolean) task.get(13));

					// synchronize is stored as an empty string; DeleteTaskToServer.deletedb treats
					// any non-null value other than "A" as one to report, so deleting this task
					// later notifies the server.
					prep.setString(12, "");

					prep.setInt(13, ((Long) task.get(10)).intValue());

					// Slot 14 is not used by the insert; authorid comes from slot 15.
					prep.setInt(14, staskid);

					prep.setInt(15, ((Long) task.get(15)).intValue());

					prep.setString(16, (String) task.get(11));

					prep.setString(17, template);

					prep.setString(18, (String) task.get(23));

					boolean localPublic = false;

					// Index 25 may be absent or not a Boolean; the cast then throws and the task is
					// stored as not local-public.
					try
					{
						localPublic = (Boolean) task.get(25);

						prep.setBoolean(19, localPublic);
					}
					catch (Exception e)
					{
						prep.setBoolean(19, false);
					}

					try
					{
						prep.executeUpdate();
					}
					finally
					{
						prep.close();
					}
				}
				else
				{
					int _userid = 0;

					ResultSet rst = null;

					try
					{
						rst = GlobalFields.obj.Tdb.stat.executeQuery("select userid from UserTask where TaskId = "+tid);

						if(rst.next())
						{
							_userid = rst.getInt("userid");
						}
					}
					catch (Exception e)
					{
						
					}
					finally
					{
						try
						{
							rst.close();	
						}
						catch (Exception e2)
						{
							
						}
					}

					int progress = ((Long)task.get(6)).intValue();

					boolean localPublic = false;

					boolean exist = false;

					// Without a Boolean in slot 25, this shorter query is used and LocalPublic
					// keeps its stored value.
					String query = "UPDATE tasks SET title = ? , description = ? , startdate = ? , duedate = ? , completeddate = ?  , priority = ? , progress = ? , tasktype = ? , author = ? , editnotes = ? , editdate = ? , synchronize = ? , taskgroupid = ? ,  authorid = ?  , ProjectGroup = ? , StatusReport = ? , Repeat = ? where staskid = "+staskid;

					try
					{
						localPublic = (Boolean) task.get(25);

						exist = true;

						query = "UPDATE tasks SET title = ? , description = ? , startdate = ? , duedate = ? , completeddate = ?  , priority = ? , progress = ? , tasktype = ? , author = ? , editnotes = ? , editdate = ? , synchronize = ? , taskgroupid = ? ,  authorid = ?  , ProjectGroup = ? , StatusReport = ? , Repeat = ?, LocalPublic = ? where staskid = "+staskid;
					}
					catch (Exception e)
					{

					}

					PreparedStatement updateTask = GlobalFields.obj.Tdb.conn.prepareStatement(query);
					
					updateTask.setString(1, (String)task.get(0));

					updateTask.setString(2, (String)task.get(1));

					updateTask.setDate(3, StartDate);

					updateTask.setDate(4, duedate);
                    updateTask.setDate(5, completedTime);
					
					// Same completion-time rule as on insert.
					String taskStatus = (String)task.get(8);
                     
					if(completedTime==null && taskStatus.equalsIgnoreCase("C"))
                    {
                        completedTime = new java.sql.Date(new java.util.Date().getTime());
                        
                        updateTask.setDate(5, completedTime);
                    }
					updateTask.setInt(6, ((Long)task.get(5)).intValue());
 
					updateTask.setInt(7, progress);
					
					updateTask.setString(8, (String)task.get(7));
					
					updateTask.setString(9, (String)task.get(9));
					
					updateTask.setBoolean(10, (Boolean)task.get(12));

					updateTask.setBoolean(11, (Boolean)task.get(13));
					
					updateTask.setString(12, "");

					updateTask.setInt(13, ((Long)task.get(10)).intValue());

					int userid = ((Long)task.get(14)).intValue();

					if(userid == 0)
					{
						userid = _userid;
					}


					updateTask.setInt(14, ((Long)task.get(15)).intValue());

					updateTask.setString(15, (String)task.get(11));

					updateTask.setString(16, template);

					updateTask.setString(17, (String)task.get(23));

					// Parameter 18 exists only in the longer query that includes LocalPublic.
					if(exist)
					{
						updateTask.setBoolean(18, localPublic);
					}

					updateTask.executeUpdate();

					updateTask.close();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Runs even after a delete or a failed insert or update; it rebuilds assignments only when
		// setUser gave a non-empty map.
		if(tuser.isEmpty()==false)
		{
			try
			{
				int taskid = 0;

				ResultSet rst = null;

				try
				{
					// Re-reads taskid because the insert above may have just created the row.
					rst = GlobalFields.obj.Tdb.stat.executeQuery("select taskid from Tasks where staskid = "+staskid);

					if(rst.next())
					{
						 taskid = rst.getInt("taskid");
					}	
				}
				catch (Exception e)
				{
					
				}
				finally
				{
					try
					{
						rst.close();	
					}
					catch (Exception e2)
					{
						
					}
				}

				// All existing assignments are removed first, so the user map replaces the stored
				// set rather than merging with it.
				GlobalFields.obj.Tdb.stat.executeUpdate("delete from UserTask where TaskId = "+taskid);

				Iterator iterate = tuser.entrySet().iterator();
				while (iterate.hasNext())
				{
					Map.Entry _entry = (Map.Entry) iterate.next();

					String key = (String)_entry.getKey();

					int _staskid = Integer.parseInt(key);

					// Only the map entry whose key equals this staskid is applied; other entries
					// are ignored.
					if(staskid==_staskid)
					{
						JSONObject _tuser = (JSONObject)_entry.getValue();
				
						Iterator iterator = _tuser.entrySet().iterator();
						
						while (iterator.hasNext())
						{
							// Each user is handled in its own try, so a malformed entry skips only
							// that user.
							try
							{
								Map.Entry entry = (Map.Entry) iterator.next();
								
								String s = (String)entry.getKey();

								int uid = Integer.parseInt(s);

								// When the current user is an assignee, addTask returns false and
								// the task is not queued in newtask.
								if(GlobalFields.obj.UserId==uid)
								{
									showAlert = false;
								}
								
								JSONArray ar = (JSONArray)entry.getValue();

								String tstatus = "", role = "", dname = "";
								// A two-element array is name and role, with the status taken from
								// the task's slot 8; a three-element array is name, status and
								// role. Any other size stores empty strings.
								if(ar.size()==2)
								{
									dname  = ar.get(0).toString();
									role  = ar.get(1).toString();

									tstatus  = (String)task.get(8);
								}
								else if(ar.size()==3)
								{
									dname  = ar.get(0).toString();
									tstatus  = ar.get(1).toString();
									role  = ar.get(2).toString();
								}
								int orderId = ((Long)task.get(24)).intValue();

								// Sort order 0 in slot 24 means this task goes after the user's
								// existing tasks: with a current maximum of 4 it gets 5; a user
								// with no rows gets a NULL maximum, which getInt reads as 0,
								// giving 1.
								if(orderId==0)
								{
									PreparedStatement ps1 = null;
									ResultSet rs = null;
									try
									{
										ps1 =GlobalFields.obj.Tdb.conn.prepareStatement("select max(SortOrder) from UserTask where UserId=?");

										ps1.setInt(1, uid);

										rs = ps1.executeQuery();

										rs.next();
										
										orderId = rs.getInt(1);
										
										orderId++;
										
									}
									finally
									{
										try
										{
											ps1.close();
										}
										catch (Exception e)
										{
											
										}
										try
										{
											rs.close();
										}
										catch (Exception e)
										{
											
										}
									}
								}

								PreparedStatement ps = GlobalFields.obj.Tdb.conn.prepareStatement("Insert into UserTask (UserId, TaskId, Name, TStatus, Role, SortOrder)values ( ?, ?, ?, ?, ?, ?);");
													
								ps.setInt(1, uid);

								ps.setInt(2, taskid);

								ps.setString(3, dname);

								ps.setString(4, tstatus);

								ps.setString(5, role);

								ps.setInt(6, orderId);

								ps.execute();	
								
								ps.close();

								// Stamps lastupdate on the current user's row for this task, not
								// on the row for uid, and repeats once per assignee.
								PreparedStatement prep1 = GlobalFields.obj.Tdb.conn.prepareStatement("update UserTask set  lastupdate = ? WHERE TaskId = "+taskid+" and UserId = "+GlobalFields.obj.UserId);

								prep1.setDate(1, lastupdate);	

								prep1.execute();	

								prep1.close();

							}
							catch (Exception e)
							{
								
							}
						}
					}
				}
				rst.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		
		try
		{
			// Only a newly inserted task whose current user is not an assignee is queued. A task
			// is queued as "staskid;", for example "42;", unless slot 25 holds true.
			if(showAlert) 
			{
				if(localRows==0)
				{
					try
					{
						if((Boolean)task.get(25)==false)
						{
							GlobalFields.obj.newtask = GlobalFields.obj.newtask+String.valueOf(staskid)+";";
						}	
					}
					catch (Exception e)
					{
						GlobalFields.obj.newtask = GlobalFields.obj.newtask+String.valueOf(staskid)+";";
					}				
				}	
			}
		}
		catch (Exception e)
		{

		}
		
		return showAlert;
	}
}
