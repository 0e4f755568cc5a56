/*
 * Refreshes one task row in the central panel after its properties change. It rebinds the row at
 * slot ccount-1 to the new properties and updates its status, repeat label, progress and text.
 * When the status is "C" it also drops the task's reminder. If getStatus rejects the task, the row
 * is removed through the screen object. If checkFilter rejects it, each later row's data is copied
 * up one slot and the last slot is replaced by an empty 30-pixel placeholder panel. All work runs
 * from the constructors, and any exception ends it silently.
 */
package Process;

import ClientMain.GlobalFields;

import Reminder.RmdTimer;

import TaskManage.Filter;
import TaskManage.TaskForm;
import TaskManage.TaskPPanel;
import TaskManage.TaskProperties;

/**
 * The given count is turned into a zero-based component index, so 3 becomes slot 2.
 */
public class ReloadTaskform extends Filter{
	private TaskProperties tp;
	private int ccount,rNumber;
	/**
	 * Set only by the three-argument constructor; it makes reload apply the supplied rNumber and a
	 * status border instead of deriving the number from the status.
	 */
	private boolean flag=false;
	public ReloadTaskform(TaskProperties tp,int ccount)
	{
		this.tp=tp;
		this.ccount=ccount-1;
		reload();
	}
	public ReloadTaskform(TaskProperties tp,int ccount,int rNumber)
	{
		this.tp=tp;
		this.ccount=ccount-1;
		this.rNumber=rNumber;
		flag=true;
		reload();
	}
	
	void reload()
	{
		TaskForm tform;
	  try{
		// If the component at this slot is not a TaskForm or is out of range, the exception is
		// caught at the end and the row stays untouched.
		tform= (TaskForm) GlobalFields.obj.scrObj.pnlcenter.getComponent(ccount);
		tform.propertyObj=tp;
		tform.tlabel.propertyObj=tp;
		
		if(flag)
		{
			tform.rNumber=rNumber;
			tform.statusFlag=true;
			tform.SetStatusBorder();
		}
		else
		  tform.rNumber=GlobalFields.obj.getstatusno(tform.propertyObj.Status);
		tform.setStatusIcon();
		// A "C" status in any case removes the reminder everywhere: the timer is cancelled, the
		// icon is removed, every database row for the task is deleted, and the three map entries
		// are dropped.
		if(tform.propertyObj.Status.equalsIgnoreCase("C"))
		{
			if(GlobalFields.obj.rmdtimerfrm.containsKey(tform.propertyObj.TaskId))
			{
				RmdTimer rmd=GlobalFields.obj.rmdtimerfrm.get(tform.propertyObj.TaskId);
				rmd.canceltimer();
				tform.deleteremindericon();
				GlobalFields.obj.Tdb.DeleteReminderTaskTable(tform.propertyObj.TaskId,tform.propertyObj.STaskId,"");
				GlobalFields.obj.ReminderTasklist.remove(tform.propertyObj.TaskId);
				GlobalFields.obj.rmdtimerfrm.remove(tform.propertyObj.TaskId);
				GlobalFields.obj.reminderfrm.remove(tform.propertyObj.TaskId);
			}
		}

		if(tform.propertyObj.Repeat==null || tform.propertyObj.Repeat.trim().isEmpty())
			tform.lblrepeat.setVisible(false);
		else
			tform.lblrepeat.setVisible(true);

		// The progress must parse as an int; otherwise reload stops here, before the label is
		// refreshed.
		tform.pb.setProgress(Integer.parseInt(tp.progress));
		tform.pb.ShowProgress();
		tform.showprogressbar();
		tform.setLabel();
		tform.updateUI();
		
		// Offline the row is found by TaskId and connected by STaskId; the return skips the filter
		// step.
		if(!getStatus(tp))
		{
			short i;
			
			if(!GlobalFields.obj.ConnectionObj.connected)
			{
				i=GlobalFields.obj.scrObj.getFormIndex(tp.TaskId);
				GlobalFields.obj.scrObj.removecompletedTaskForm(i,tp.TaskId);
			}
			else
			{
				i=GlobalFields.obj.scrObj.getFormIndex(tp.STaskId);
				GlobalFields.obj.scrObj.removecompletedTaskForm(i,tp.STaskId);
			}

			return;
		}
		if(!checkFilter(tp))
		{
		  	// Slots run from ccount up to this last index. With rows 0..4, a count of 4 and slot 1
		  	// filtered out, rows 2→1, 3→2 and 4→3 are copied and slot 4 is removed.
		  	int indexcount=GlobalFields.obj.ccount;
		  	// shift the following forms up by one slot
		  	for(int i=ccount;i<indexcount;i++)
		  	{
				TaskForm sourcefrm=(TaskForm) GlobalFields.obj.scrObj.pnlcenter.getComponent(i+1);
		  		TaskForm destfrm=(TaskForm) GlobalFields.obj.scrObj.pnlcenter.getComponent(i);
		  		
				destfrm.propertyObj=sourcefrm.propertyObj;

				destfrm.putIndex(sourcefrm.getIndex()-1);
				destfrm.tlabel.ccount=sourcefrm.tlabel.ccount-1;
				destfrm.tlabel.propertyObj=sourcefrm.tlabel.propertyObj;
				destfrm.tlabel.setText(sourcefrm.tlabel.getText());
				destfrm.tlabel.setCaretPosition(0);
				destfrm.rNumber=sourcefrm.rNumber;
				destfrm.setStatusIcon();
				
		     	destfrm.pb.setProgress(Integer.parseInt(sourcefrm.propertyObj.progress));
		     	destfrm.pb.ShowProgress();
		     	
		     	// The task's timer keeps a reference to its form, so it is repointed at the row
		     	// the task moved into.
		     	if(GlobalFields.obj.ReminderTasklist.containsKey(destfrm.propertyObj.TaskId))
		     	 {
		     		 destfrm.setremindericon();
		     		 if(GlobalFields.obj.rmdtimerfrm.containsKey(destfrm.propertyObj.TaskId))
		     		 {
			     		 RmdTimer _rmd=GlobalFields.obj.rmdtimerfrm.get(destfrm.propertyObj.TaskId);
			     		 _rmd.taskfrm=destfrm;
		     		 }
		     	 }
		     	else
		     		destfrm.deleteremindericon();

 		  	   }
		  		// Rows are 30 px tall; with indexcount 4 the placeholder goes at y 90.
		  		int y=(indexcount-1)*30;
		  		GlobalFields.obj.scrObj.pnlcenter.remove(indexcount);
		  		GlobalFields.obj.scrObj.pnlcenter.repaint();
				GlobalFields.obj.scrObj.pnlcenter.updateUI();
				
				GlobalFields.obj.ccount--;
		  		TaskPPanel panel=new TaskPPanel();
				panel.setBounds(0, y, GlobalFields.obj.scrObj.getWidth(),30);
				GlobalFields.obj.taskpanels.put("E"+String.valueOf(y),panel);
				
				GlobalFields.obj.scrObj.pnlcenter.add(panel);
				GlobalFields.obj.scrObj.pnlcenter.repaint();
				GlobalFields.obj.scrObj.pnlcenter.updateUI();
		  
		}
	
	   }catch(Exception e){}
		
	}
}
