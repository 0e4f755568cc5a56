/*
 * Schedules the reminder alerts of one task from its TaskReminder entry in the global reminder
 * list. Each kind (on-time, before or after start, before or after due, and a repeating progress
 * alert) gets its own java.util.Timer. A kind whose moment has passed is blanked in the entry and
 * its database row is deleted, then validatedatereminder rebuilds the remaining timers. When every
 * kind is empty, deletermd removes the icon, the database rows and the global map entries. Each
 * RemindTask shows a tray alert and then re-runs validatedatereminder, so the timers are rebuilt
 * after every alert.
 */
package Reminder;

import ClientMain.GlobalFields;

import TaskManage.TaskForm;
import TaskManage.TaskProperties;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public class RmdTimer {
	private TaskProperties pp;
	/**
	 * Kind per field: timer after due, btimer after start, astimer before due, bstimer before
	 * start, ptimer progress, otimer on time.
	 */
	public Timer timer,btimer,astimer,bstimer,ptimer,otimer;
	public TaskForm taskfrm;
	private TaskReminder tr;
	private boolean ontime=false;

	/**
	 * Arms each non-empty kind, then lets deletermd decide between removal and showing the icon.
	 * If the task has no entry in the list, tr is null and the swallowed exception leaves every
	 * timer unset. A parse failure in one kind also stops the kinds after it.
	 */
	public RmdTimer(TaskProperties property,TaskForm tf) {

		pp = property;
		taskfrm =tf;
		tr=GlobalFields.obj.ReminderTasklist.get(pp.TaskId);
		try {
			if (tr.OnTime!=null)
				calculateOnTime(true);
			else
				taskfrm.setremindericon();
			if (!tr.AfterDueTime.trim().equals(""))
				calculateafterduetime(true);
			if (!tr.AfterStartTime.trim().equals(""))
				calculateafterstarttime(true);
			if (!tr.BeforeDueTime.trim().equals(""))
				calculatebeforeduetime(true);
			if (!tr.BeforeStartTime.trim().equals(""))
				calculatebeforestarttime(true);
			if(!tr.ProgressStatus.trim().equals(""))
				calculatestatustime();
			deletermd();
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Builds only what checkReminder needs; taskfrm stays null, so form-touching paths would fail
	 * silently or throw.
	 */
	public RmdTimer(TaskProperties tp)
	{
		pp = tp;
		tr=GlobalFields.obj.ReminderTasklist.get(pp.TaskId);
	}
	
	/**
	 * Each kind is checked with setTimer false, so nothing is scheduled, blanked or deleted. The
	 * check stops at the first pending kind. A non-empty ProgressStatus always counts as pending
	 * because it repeats.
	 */
	public boolean checkReminder() // returns true if no reminder of the task is still pending
	{
		boolean delete=true;
		if (tr.OnTime!=null)
			delete=calculateOnTime(false);
		if(!delete)
			return delete;
		if (!tr.AfterStartTime.trim().equals(""))
			delete=calculateafterstarttime(false);
		if(!delete)
			return delete;
		if (!tr.BeforeStartTime.trim().equals(""))
			delete=calculatebeforestarttime(false);
		if(!delete)
			return delete;
		if (!tr.AfterDueTime.trim().equals(""))
			delete=calculateafterduetime(false);
		if(!delete)
			return delete;
		if (!tr.BeforeDueTime.trim().equals(""))
			delete=calculatebeforeduetime(false);
		if(!delete)
			return delete;
		if(!tr.ProgressStatus.trim().equals(""))
			return false;
		return delete;
	}
	public void canceltimer() {
		try { timer.cancel(); }
		catch(Exception e){}
		try { btimer.cancel(); }
		catch(Exception e){}
		try { astimer.cancel(); }
		catch(Exception e){}
		try { bstimer.cancel(); }
		catch(Exception e){}
		try { ptimer.cancel(); }
		catch(Exception e){}
		try { otimer.cancel(); }
		catch(Exception ex){}
	}
	
	/**
	 * The flag is not read; this overload cancels every timer except ptimer, so the repeating
	 * progress alert survives a rebuild.
	 */
	public void canceltimer(boolean progress) {

		try { timer.cancel(); }
		catch(Exception e){}
		try { btimer.cancel(); }
		catch(Exception e){}
		try { astimer.cancel(); }
		catch(Exception e){}
		try { bstimer.cancel(); }
		catch(Exception e){}
		try { otimer.cancel(); }
		catch(Exception ex){}
	}

	void calculatestatustime() {

		// The format is "<number> <unit>", and the unit is chosen by its first letter. For
		// example, "2 hours" gives 2 × 3,600,000 = 7,200,000 ms. An unknown unit leaves the number
		// as milliseconds.
		StringTokenizer stri = new StringTokenizer(tr.ProgressStatus);
		long num = Integer.parseInt(stri.nextToken());
		String inter = stri.nextToken().toLowerCase();
		char ch=inter.charAt(0);
		switch(ch) {
		    case 's':       num *= 1000;
		             break;
		    case 'm':       num *= (60 * 1000);
		             break;
		    case 'h':       num *= (60 * 60 * 1000);
		             break;
		    case 'd':       num *= (24 * 60 * 60 * 1000);
		             break;
		    case 'w':       num *= (7 * 24 * 60 * 60 * 1000);
		    		 break;
		    default:break;
		}
		ptimer = new Timer();
		// The first alert comes after one period and then one comes every period;
		// validatedatereminder never cancels it.
		ptimer.scheduleAtFixedRate(new RemindTask(false), num,num);
	}
	
	private boolean calculatebeforestarttime(boolean setTimer) {
		
		StringTokenizer stri = new StringTokenizer(tr.BeforeStartTime);
		int num = Integer.parseInt(stri.nextToken());
		String inter = stri.nextToken().toLowerCase();

		// The start is rebuilt at minute precision, so seconds and milliseconds are dropped.
		int year=pp.startdate.get(Calendar.YEAR);
		int mon=pp.startdate.get(Calendar.MONTH);
		int day =pp.startdate.get(Calendar.DATE);
		
		int hour=pp.startdate.get(Calendar.HOUR_OF_DAY);
		int min=pp.startdate.get(Calendar.MINUTE);
		Calendar calendar = new GregorianCalendar(year, mon, day,hour,min);

		char ch=inter.charAt(0);
		
		switch(ch) {
		// A seconds unit adds nothing, so the reminder falls at the start time itself.
		case 's':
		    break;
	    case 'm':
		    calendar.add(Calendar.MINUTE, -num);
		    break;
	    case 'h':
		    calendar.add(Calendar.HOUR_OF_DAY, -num);
		    break;
	    case 'd':
		    calendar.add(Calendar.DAY_OF_YEAR, -num);
		    break;
	    case 'w':
		    calendar.add(Calendar.WEEK_OF_YEAR,-num);
		    break;
	    default:
		    break;
	}
	int yearr=calendar.get(Calendar.YEAR);
	int monr=calendar.get(Calendar.MONTH);
	int dayr=calendar.get(Calendar.DAY_OF_MONTH);
	int hourr=calendar.get(Calendar.HOUR_OF_DAY);
	int minr=calendar.get(Calendar.MINUTE);
	Calendar res=new GregorianCalendar(yearr,monr,dayr,hourr,minr);
	Date cd=new Date();
	Date ddate=new java.sql.Date(calendar.getTimeInMillis()); 
	boolean delete=true;
	// If the moment is in the future, the timer is armed. If it has passed and setTimer is true,
	// the BS kind is blanked, its row is deleted, and validatedatereminder rebuilds everything
	// else.
	if(ddate.after(cd))
	{
		delete=false;
		if(setTimer==true)
		{
			// a nested validatedatereminder may already have set one
			try { bstimer.cancel(); } catch(Exception e){}
			bstimer = new Timer();
			bstimer.schedule(new RemindTask(false), res.getTime());
		}	
	}
	else
	{
		if(setTimer==true)
		{
			tr.BeforeStartTime="";
			GlobalFields.obj.ReminderTasklist.put(pp.TaskId,tr);
			GlobalFields.obj.Tdb.DeleteReminderTaskTable(pp.TaskId,pp.STaskId,"BS");
			validatedatereminder();
		}
	}
		return delete;
	}

	/**
	 * Re-arms only the on-time kind and cancels otimer first so two on-time timers never run.
	 * Without an OnTime it just shows the icon, and with a null tr it does nothing.
	 */
	public void validatereminder() {

		if (tr!=null) {
			if (tr.OnTime!=null) {
				try { otimer.cancel(); } catch(Exception e){}
				calculateOnTime(true);
			}
			else
				taskfrm.setremindericon();
		}
		
		
	}
	
	/**
	 * Cancels all but ptimer and re-arms each non-empty dated kind; progress is left alone because
	 * its timer survived. A past kind calls back here after blanking itself, and each pass blanks
	 * the kind it found past, so the recursion ends. The final deletermd removes the reminder once
	 * all kinds are empty.
	 */
	public void validatedatereminder() {

		canceltimer(false);
		if (tr.OnTime!=null)
			calculateOnTime(true);
		if (!tr.AfterDueTime.trim().equals(""))
			calculateafterduetime(true);
		if (!tr.AfterStartTime.trim().equals(""))
			calculateafterstarttime(true);
		if (!tr.BeforeDueTime.trim().equals(""))
			calculatebeforeduetime(true);
		if (!tr.BeforeStartTime.trim().equals(""))
			calculatebeforestarttime(true);
		deletermd();
	}

	/**
	 * Exceptions here, such as a null taskfrm, are swallowed.
	 */
	private void deletermd()
	{
		try {
			if (tr.OnTime == null && tr.AfterDueTime.trim().equals("")
					&& tr.AfterStartTime.trim().equals("")
					&& tr.BeforeDueTime.trim().equals("")
					&& tr.BeforeStartTime.trim().equals("")
					&& tr.ProgressStatus.trim().equals("")) {
				taskfrm.deleteremindericon();
				canceltimer();
				
				GlobalFields.obj.Tdb.DeleteReminderTaskTable(pp.TaskId,pp.STaskId,"");
				GlobalFields.obj.ReminderTasklist.remove(pp.TaskId);
				GlobalFields.obj.rmdtimerfrm.remove(pp.TaskId);
				GlobalFields.obj.reminderfrm.remove(pp.TaskId);
			} else
				taskfrm.setremindericon();
		} catch (Exception e) {
		}
	}
	private boolean calculateafterstarttime(boolean setTimer) {
		
		StringTokenizer stri = new StringTokenizer(tr.AfterStartTime);
		int num = Integer.parseInt(stri.nextToken());
		String inter = stri.nextToken().toLowerCase();
		
		int year=pp.startdate.get(Calendar.YEAR);
		int mon=pp.startdate.get(Calendar.MONTH);
		int day =pp.startdate.get(Calendar.DATE);
		int hour=pp.startdate.get(Calendar.HOUR_OF_DAY);
		int min=pp.startdate.get(Calendar.MINUTE);
		Calendar calendar = new GregorianCalendar(year, mon, day,hour,min);
		char ch=inter.charAt(0);
		
		switch(ch) {
			case 's':
			           break;
		    case 'm':
			           calendar.add(Calendar.MINUTE, num);
			           break;
		    case 'h':
		               calendar.add(Calendar.HOUR_OF_DAY, num);
		               break;
		    case 'd':
		               calendar.add(Calendar.DAY_OF_YEAR,num);
		               break;
		    case 'w':
		    	       calendar.add(Calendar.WEEK_OF_YEAR,num);
		    	       break;
		    default:break;
		}
		
		int yearr=calendar.get(Calendar.YEAR);
		int monr=calendar.get(Calendar.MONTH);
		int dayr=calendar.get(Calendar.DAY_OF_MONTH);
		int hourr=calendar.get(Calendar.HOUR_OF_DAY);
		int minr=calendar.get(Calendar.MINUTE);
		Calendar res=new GregorianCalendar(yearr,monr,dayr,hourr,minr);
		Date cd=new Date();
		Date ddate=new java.sql.Date(calendar.getTimeInMillis());
			
		boolean delete=true;
		if(ddate.after(cd))
		{
			delete=false;
			if(setTimer==true)
			{
				try { btimer.cancel(); } catch(Exception e){}
				btimer = new Timer();
				btimer.schedule(new RemindTask(false), res.getTime());
			}
				
		}
		else
		{
			if(setTimer==true)
			{
				tr.AfterStartTime="";
				GlobalFields.obj.ReminderTasklist.put(pp.TaskId,tr);
				GlobalFields.obj.Tdb.DeleteReminderTaskTable(pp.TaskId,pp.STaskId,"AS");
				validatedatereminder();
			}
			
		}
		return delete;
	}
	/**
	 * This kind uses astimer. For example, a due time of 10:00 with "15 minutes" fires at 09:45.
	 */
	private boolean calculatebeforeduetime(boolean setTimer) {

		StringTokenizer stri = new StringTokenizer(tr.BeforeDueTime);
		int num = Integer.parseInt(stri.nextToken());
		String inter = stri.nextToken().toLowerCase();
		
		int year=pp.duedate.get(Calendar.YEAR);
		int mon=pp.duedate.get(Calendar.MONTH);
		int day =pp.duedate.get(Calendar.DATE);
		int hour=pp.duedate.get(Calendar.HOUR_OF_DAY);
		int min=pp.duedate.get(Calendar.MINUTE);
		Calendar calendar = new GregorianCalendar(year, mon, day,hour,min);
		char ch=inter.charAt(0);
		
		switch(ch) {
			case 's': /*do nothing*/
				     break;
			case 'm':
				     calendar.add(Calendar.MINUTE, -num);
				     break;
			case 'h':
				     calendar.add(Calendar.HOUR_OF_DAY, -num);
				     break;
			case 'd':
				     calendar.add(Calendar.DAY_OF_YEAR, -num);
				     break;
			case 'w':
				     calendar.add(Calendar.WEEK_OF_YEAR,-num);
				     break;
			default: break;
			}
		
		    int yearr=calendar.get(Calendar.YEAR);
			int monr=calendar.get(Calendar.MONTH);
			int dayr=calendar.get(Calendar.DAY_OF_MONTH);
			int hourr=calendar.get(Calendar.HOUR_OF_DAY);
			int minr=calendar.get(Calendar.MINUTE);
			Calendar res=new GregorianCalendar(yearr,monr,dayr,hourr,minr);
			
		    Date cd=new Date();
		    Date ddate=new java.sql.Date(res.getTimeInMillis());
		    
		    boolean delete=true;
			if(ddate.after(cd))
			  {
				delete=false;
			  	if(setTimer==true)
			  	{
			  		try { astimer.cancel(); } catch(Exception e){}
			  		astimer = new Timer();
			  		astimer.schedule(new RemindTask(false), res.getTime());
			  	}
			  }
			else
			  {
				if(setTimer==true)
				{
					tr.BeforeDueTime="";
					GlobalFields.obj.ReminderTasklist.put(pp.TaskId,tr);
					GlobalFields.obj.Tdb.DeleteReminderTaskTable(pp.TaskId,pp.STaskId,"BD");
					validatedatereminder();
				}
					
			   }
			return delete;
			}
	/**
	 * This kind uses timer. For example, a due time of Mon 10:00 with "2 days" fires at Wed 10:00.
	 */
	private boolean calculateafterduetime(boolean setTimer) {
		
		StringTokenizer stri = new StringTokenizer(tr.AfterDueTime);
		int num = Integer.parseInt(stri.nextToken());
		String inter = stri.nextToken().toLowerCase();
		int year=pp.duedate.get(Calendar.YEAR);
		int mon=pp.duedate.get(Calendar.MONTH);
		int day =pp.duedate.get(Calendar.DATE);
		int hour=pp.duedate.get(Calendar.HOUR_OF_DAY);
		int min=pp.duedate.get(Calendar.MINUTE);
		Calendar calendar = new GregorianCalendar(year, mon, day,hour,min);
		
		char ch=inter.charAt(0);
		
		switch(ch) {
			case 's':
			           break;
		
			case 'm':
			          calendar.add(Calendar.MINUTE, num);
			          break;
			case 'h':
			          calendar.add(Calendar.HOUR_OF_DAY, num);
			          break;
			case 'd':
				      calendar.add(Calendar.DAY_OF_YEAR, num);
				      break;
			case 'w':
					  calendar.add(Calendar.WEEK_OF_YEAR,num);
					  break;
			default: break;
			}
		
		int yearr=calendar.get(Calendar.YEAR);
		int monr=calendar.get(Calendar.MONTH);
		int dayr=calendar.get(Calendar.DAY_OF_MONTH);
		int hourr=calendar.get(Calendar.HOUR_OF_DAY);
		int minr=calendar.get(Calendar.MINUTE);
		Calendar res=new GregorianCalendar(yearr,monr,dayr,hourr,minr);
	    Date cd=new Date();
	    Date ddate=new java.sql.Date(res.getTimeInMillis());
	    
	    boolean delete=true;
	    if(ddate.after(cd))
	       {
	    	delete=false;
	    	if(setTimer==true)
	    	{
	    		try { timer.cancel(); } catch(Exception e){}
	    		timer = new Timer();
	    		timer.schedule(new RemindTask(false), res.getTime());
	    	}
	    		
	       }
	    else
		   { 
	    	if(setTimer==true)
	    		{ tr.AfterDueTime="";
	    		  GlobalFields.obj.ReminderTasklist.put(pp.TaskId,tr);
	    		  GlobalFields.obj.Tdb.DeleteReminderTaskTable(pp.TaskId,pp.STaskId,"AD");
	    		  validatedatereminder();
	    		}
	    	
		   }
	    return delete;
	    }
	/**
	 * There are three cases. If OnTime is still ahead, the alert is scheduled for it. If now is
	 * within OnTime's minute (up to second 59), it fires at once; for example, OnTime 09:30:00 and
	 * now 09:30:20. Otherwise the kind is dropped. otimer is not cancelled here; the constructor
	 * and validatedatereminder rely on it being unset or already cancelled.
	 */
	private boolean calculateOnTime(boolean setTimer) {
		Date cd = new Date();
		Date ddate=new java.sql.Date(tr.OnTime.getTimeInMillis());
		Calendar endCalender=Calendar.getInstance();
		endCalender.setTime(tr.OnTime.getTime());
		endCalender.set(Calendar.SECOND,59);
		
		Date edate=endCalender.getTime();
		
		boolean delete=true;
		if(ddate.after(cd))
		{
			delete=false;
			if(setTimer==true)
			{
				otimer = new Timer();
				ontime=true;
				otimer.schedule(new RemindTask(true), tr.OnTime.getTime());
			}
		}
		else if(edate.after(cd))
		{
			// still within the reminder minute: fire immediately
			delete=false;
			if(setTimer==true)
			{
				otimer = new Timer();
				ontime=true;
				otimer.schedule(new RemindTask(true), new Date());
			}
		}
		else 
		{
			if(setTimer==true)
			{
				tr.OnTime=null;
				GlobalFields.obj.ReminderTasklist.put(pp.TaskId,tr);
				// If on-time was the last kind, the icon, all rows and the list and timer map
				// entries are removed here. Otherwise only the "O" row goes.
				if (tr.AfterDueTime.trim().equals("")
						&& tr.AfterStartTime.trim().equals("")
						&& tr.BeforeDueTime.trim().equals("")
						&& tr.BeforeStartTime.trim().equals("")
						&& tr.ProgressStatus.trim().equals("")) {
					taskfrm.deleteremindericon();
					GlobalFields.obj.Tdb.DeleteReminderTaskTable(pp.TaskId,pp.STaskId,"");
					GlobalFields.obj.ReminderTasklist.remove(pp.TaskId);
					GlobalFields.obj.rmdtimerfrm.remove(pp.TaskId);
				}
				else
				{
					GlobalFields.obj.Tdb.DeleteReminderTaskTable(pp.TaskId,pp.STaskId,"O");
					taskfrm.setremindericon();
				}
			}
			
		}
		return delete;
	}

	/**
	 * ontime marks an on-time alert, which is cleared after it fires instead of staying in the
	 * entry.
	 */
	class RemindTask extends TimerTask {
		boolean ontime;
		RemindTask(boolean ontime) {
			this.ontime=ontime;
		}
		public void run() {
		 // one alert at a time per task, as the timers of its kinds run on their own threads
		 synchronized (RmdTimer.this) {
		 try{
			// The alert uses the row index currently held by the form's label.
			GlobalFields.obj.systray.showalert(pp, false, true, false,ontime,taskfrm.tlabel.ccount);
			if(ontime)
			{
				// Clearing OnTime and its "O" row keeps the following rebuild from scheduling the
				// same alert again.
				TaskReminder trr=GlobalFields.obj.ReminderTasklist.get(pp.TaskId);
				trr.OnTime=null;
				GlobalFields.obj.ReminderTasklist.put(pp.TaskId,trr);
				GlobalFields.obj.Tdb.DeleteReminderTaskTable(pp.TaskId,pp.STaskId,"O");
			}
			// The rebuild cancels the timer running this task too; the current run still
			// completes.
			validatedatereminder();
		  }catch(Exception e){}
		 }
		}
	}

}
