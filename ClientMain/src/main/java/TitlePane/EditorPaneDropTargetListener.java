/*
 * Lets a user reorder tasks in a list by dragging one task's title pane onto another, with each
 * pane carrying its own instance of this listener. dragEnter reads the dragged pane from the
 * transfer and hides its form's indicators. It also decides, through the shared
 * GlobalFields.obj.ejectdrag flag, whether the target lies in the same start-date or priority
 * group. dragOver moves the floating drag dialog, starts or stops the shared auto-scroll timer and
 * draws green (accepted) or orange (rejected) separator highlights, which dragExit and drop reset
 * to grey. drop swaps task properties along the forms, updates the UserTask table and sends the
 * new order to the server.
 */
package TitlePane;

import ClientMain.CMD;
import ClientMain.GlobalFields;

import Reminder.RmdTimer;

import TaskManage.TaskForm;
import TaskManage.TaskProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.MouseInfo;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;

import org.json.simple.JSONObject;

/**
 * The listener state is shared across one drag, from dragEnter through the dragOver events to drop
 * or dragExit, so each handler relies on fields the earlier ones set.
 */
public class EditorPaneDropTargetListener implements DropTargetListener 
{

    /**
     * The pane this listener was built for, which supplies the data flavour for transfers and
     * whose blank flag and properties are checked in dragEnter.
     */
    private TitleEditorPane tlabel;
    /**
     * The dragged pane, taken from the transfer in dragEnter and read again by drop and
     * setSortOrder; it is null when the transfer is not a task pane.
     */
    private TitleEditorPane droppedLabel;
    /**
     * The drop target. On the trailing blank pane it is replaced by the last task's pane, so its
     * ccount and properties always describe a real task.
     */
    private TitleEditorPane dest;
    /**
     * The pane most recently left, kept by dragExit so its form's separator and the one above or
     * below can be reset.
     */
    private TitleEditorPane ppdest;
    /**
     * The pane most recently entered, recorded by dragEnter and used by drop to clear the
     * separator of the form above it.
     */
    private TitleEditorPane pdest;
     
    /**
     * One less than the dragged pane's ccount after drop decrements it, giving the dragged form's
     * panel index where setSortOrder starts swapping.
     */
    private int sourcecomponent;
    /**
     * Panel index of the destination form, derived the same way as sourcecomponent; setSortOrder
     * swaps forms until it is reached.
     */
    private int limitcomponent;
    private int index;
    private int sorder;
    /**
     * Collects server task id to sort order pairs when updateSortOrder runs while connected.
     */
    private JSONObject taskorder;
    private TaskProperties property;
    /**
     * Latches for dragOver: each is set once its highlight is drawn and cleared when the pointer
     * moves to the other zone, so the separators are repainted once per zone change and not on
     * every event.
     */
    private Boolean aboveMarked = false;
    private Boolean belowMarked = false;
    private Boolean rejectedAboveMarked = false;
   
    /**
     * Gates the drop and the server message together with ejectdrag; it starts true.
     */
    private Boolean possible = true;
    /**
     * True when the target's ccount is not below the dragged pane's, meaning the drag moves down
     * the list; dragOver uses it to choose which separator turns green.
     */
    private boolean topToBottom=true;  
    
    
    /**
     * The form whose separator dragOver or dragEnter last marked, so dragExit can turn it back to
     * grey.
     */
    private TaskForm gfrm;
    

    /**
     * Package-private, so panes in this package create and attach one listener per title pane.
     */
    EditorPaneDropTargetListener(TitleEditorPane tlabel) 
    {
        this.tlabel = tlabel;
        // Starts empty and is filled only by updateSortOrder.
        taskorder = new JSONObject();
    }

    /**
     * Finishes a drag. The dragged form's indicators and every separator are restored first, so
     * the list looks settled even when the drop is refused. Then, if dragEnter did not reject the
     * target, the drop moves the task locally and in the database through setSortOrder and sends
     * the move to the server. Several early returns leave the order unchanged: a transfer of
     * another flavour, a drop more than 30 pixels below the top of the destination form, or a
     * target in another group.
     */
    public void drop(DropTargetDropEvent dtde) 
    {
        int i;
        // Clears the move or no-drop cursor set during the drag.
        tlabel.setCursor(Cursor.getDefaultCursor());
        // Drops the reference dragEnter stored for the pane being dragged.
        GlobalFields.obj.scrObj.ddrop = null;
        // Stops any auto-scroll timer started by dragOver so the list does not keep moving
        // after the drop, whatever the drop brings.
        try {
            GlobalFields.timer.cancel();
            GlobalFields.timer.purge();
        } catch (Exception ex) {
        }
        
        // Uses droppedLabel from the preceding dragEnter, null for data of another flavour;
        // ccount is one above the panel index.
        Component c = droppedLabel == null ? null : GlobalFields.obj.scrObj.pnlcenter.getComponent(droppedLabel.ccount - 1);
        // These steps undo what dragEnter hid on the dragged form, showing the progress, bar,
        // reminder and repeat markers again according to its own state.
        if (c instanceof TaskForm) 
        {
            TaskForm tfrm = (TaskForm) c;
            // The form's own pgrvis flag decides the progress label, while the global setting
            // decides the progress bar below.
            if (!tfrm.pgrvis) 
            {
                tfrm.progress.setVisible(false);
            } else {
                tfrm.progress.setVisible(true);
            }
            if (GlobalFields.beanObj.getPBar()) 
            {
                tfrm.pb.setVisible(true);
            } else {
                tfrm.pb.setVisible(false);
            }
           
            if (GlobalFields.obj.ReminderTasklist.containsKey(tfrm.propertyObj.TaskId)) 
            {
                tfrm.rmdAlert.setVisible(true);
               

            }
           
          
            if (!tfrm.propertyObj.Repeat.trim().isEmpty()) 
            {
                tfrm.lblrepeat.setVisible(true);
               

            }
           
          
            tfrm.jPanel1.setVisible(true);
            // Clearing labelText before setLabel makes the form rebuild its title text, which
            // dragEnter had set to an empty string.
            tfrm.labelText = "";
            tfrm.setLabel();
            tfrm.pnlreminder.updateUI();
            tfrm.revalidate();
        }
        // Resets every form's separator to the grey border that this listener uses as the resting
        // state for all highlights.
        Component[] arr = GlobalFields.obj.scrObj.pnlcenter.getComponents();
        for (Object obj : arr) 
        {
            if (obj instanceof TaskForm) 
            {

                try 
                {
                    TaskForm tform = (TaskForm) obj;
                    tform.jSeparator1.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 102), 2));
                    tform.jSeparator1.updateUI();
                } catch (Exception ex)
                {
                    
                }
            }
        }
        // ejectdrag is set by dragEnter when the target was refused, so a refused drop skips all
        // of the reordering below.
        if (GlobalFields.obj.ejectdrag != true && possible) 
        {
            DataFlavor dragAndDropPanelFlavor = null;
            Transferable transferable = null;
            Object transferableObj = null;

            try 
            {
                dragAndDropPanelFlavor = tlabel.getDragAndDropPanelDataFlavor();
                transferable = dtde.getTransferable();

                // Reads the dragged pane again from this event's transfer instead of trusting
                // droppedLabel, and any failure leaves transferableObj null.
                if (transferable.isDataFlavorSupported(dragAndDropPanelFlavor)) 
                {
                    transferableObj = dtde.getTransferable().getTransferData(
                            dragAndDropPanelFlavor);
                }
            } catch (Exception e) 
                    
                    {}

            DropTargetContext c1 = dtde.getDropTargetContext();
            dest = (TitleEditorPane) c1.getComponent();
            // Nothing to move when the transfer held no pane; the separators have already been
            // reset above.
            if (transferableObj == null) 
            {
                return;
            }
            try 
            {
                // Clears the green mark dragOver may have left on the form above the entered pane;
                // at panel index 0 the lookup at -1 throws and is ignored.
                int aboveIndex = pdest.taskfrm.getIndex() - 1;
                TaskForm frm = (TaskForm) GlobalFields.obj.scrObj.pnlcenter.getComponent(aboveIndex);
                frm.jSeparator1.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 102), 2));
                frm.jSeparator1.updateUI();
                GlobalFields.obj.scrObj.pnlcenter.repaint();
            } catch (Exception e11) 
                    {}

            droppedLabel = (TitleEditorPane) transferableObj;
            property = droppedLabel.propertyObj;
            // The blank flag is read from the real target pane before dest may be replaced by the
            // last task's pane below.
            boolean blank = dest.blank;
            // A blank pane is the trailing drop area with no task of its own, so the last task's
            // form (the global ccount, one above its panel index) stands in as the destination.
            if (!blank) 
            {
                dest.taskfrm.jSeparator1.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 102), 2));
                dest.taskfrm.jSeparator1.updateUI(); 
            }
            else
            {
                 Component c2=GlobalFields.obj.scrObj.pnlcenter.getComponent(GlobalFields.obj.ccount-1);
                 if(c2 instanceof TaskForm)
                 {
                     TaskForm frm=(TaskForm)c2;
                     dest=frm.tlabel;
                 }
            } 
            // ccount values are one above the panel indices, which is why both are decremented
            // after the distance check.
            sourcecomponent = droppedLabel.ccount;
            limitcomponent = dest.ccount; 
            
                // Source and destination values are captured before setSortOrder swaps the forms'
                // property objects, since the swap would change what these panes report.
                String sourcepriority = droppedLabel.propertyObj.Priority;
                GregorianCalendar sourcestart = droppedLabel.propertyObj.startdate;
                String destpriority = dest.propertyObj.Priority;
                GregorianCalendar deststart = dest.propertyObj.startdate;
                // These are sort order values, not panel positions, and they go both to the
                // database updates and to the server message.
                int sourceIndex = droppedLabel.propertyObj.sortorder;
                int destIndex = dest.propertyObj.sortorder;
                index = 0;
                sorder = 1;
            // Screen distance from the top of the destination form to the drag dialog, for example
            // a dialog at y 540 over a form starting at 500 gives 40, which is above 30, so the
            // drop is ignored.
            double a = GlobalFields.dragdialog.getY() - dest.taskfrm.getLocationOnScreen().getY();
            if (a>30) {
                return;
            }
            // Turns the ccount values into panel indices, e.g. ccount 3 becomes index 2.
            sourcecomponent--;
            limitcomponent--;           

            // Reordering is only allowed within the same start date or priority group
            boolean sameGroup=false;  
            // Sort mode 1 groups by start date, where two null dates count as one group; any other
            // mode compares priorities without regard to case.
            if (GlobalFields.obj.sortorder == 1) 
            {
                if (sourcestart == null && deststart == null) 
                {
                   sameGroup=true;
                } else {
                    if (sourcestart != null && deststart != null && sourcestart.equals(deststart))
                    {
                       sameGroup=true;
                    }                   
                }
            } 
            else
            {
                if (sourcepriority.equalsIgnoreCase(destpriority)) 
                {
                   sameGroup=true;
                }
                
            }
            // The local task id is taken before the swap, because afterwards droppedLabel's form
            // may hold another task's properties.
            int dragTask=droppedLabel.propertyObj.TaskId;
            setSortOrder(sameGroup,sourceIndex, destIndex, dragTask);
            
            // Sent only when sameGroup let the local change happen, so the server keeps the same
            // order.
            if(possible && sameGroup)
            {
                JSONObject json=new JSONObject();
                // Message id 71 carries source and destination sort orders, the server task id and
                // user id to the server.
                json.put("Id", CMD.SEND_PRIVATE_ORDER); 
                json.put("S", sourceIndex);
                json.put("D", destIndex);
                // tasklist already holds the updated clone for this id, so the server task id
                // looked up here belongs to the dragged task.
                json.put("T", GlobalFields.obj.tasklist.get(dragTask).STaskId);
                json.put("I", GlobalFields.obj.UserId);
                GlobalFields.obj.ConnectionObj.pack(json.toJSONString());                
            }            
            
           
            if (dest.taskfrm != null) 
            {
                dest.taskfrm.jSeparator1.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 102), 2));
                dest.taskfrm.jSeparator1.updateUI();
            }
           
            // Resets separators in panel order and returns at the first component that is not a
            // task form, so components after it are left as they are.
            int j = GlobalFields.obj.scrObj.pnlcenter.getComponentCount();
            for (i = 0; i < j; i++) 
            {
                Component comp = GlobalFields.obj.scrObj.pnlcenter.getComponent(i);
                if (comp instanceof TaskForm) 
                {
                    TaskForm frm = (TaskForm) comp;
                    frm.jSeparator1.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 102), 2));
                    frm.jSeparator1.updateUI();
                } else {
                    return;
                }
            }
        }   
    }

    // Swaps the task properties of the forms between source and destination and stores the new order
    private void setSortOrder(boolean sameGroup,int sourceIndex,int destIndex,int taskId)
    {
        if(sameGroup)
            {
                // Downward drag: the loop walks from the source up to the limit, and at each step
                // the form at i holds the dragged task from the previous swap.
                if (sourcecomponent < limitcomponent) {
                    // Each pass assumes the components from sourcecomponent to limitcomponent are
                    // all TaskForm; the casts throw otherwise.
                    for (int i = sourcecomponent; i < limitcomponent; i++) {
                        TaskForm frm = (TaskForm) GlobalFields.obj.scrObj.pnlcenter.getComponent(i);
                        TaskProperties temp = frm.propertyObj.clone();
                        temp.sortorder++;
                        TaskForm _frm = (TaskForm) GlobalFields.obj.scrObj.pnlcenter.getComponent(i + 1);
                        TaskProperties _temp = _frm.propertyObj.clone();
                        _temp.sortorder--;

                        setTaskProperty(frm, _temp, true);
                        GlobalFields.obj.tasklist.put(_temp.TaskId, _temp);
                        frm.labelText="";
                        frm.setLabel();
                        frm.revalidate();
                        
                        setTaskProperty(_frm, temp, true);
                        GlobalFields.obj.tasklist.put(temp.TaskId, temp);
                        _frm.labelText="";
                        _frm.setLabel();
                        _frm.revalidate();
                    }
                } else {
                    // Upward drag walks from the source down to the limit with the mirror steps.
                    // When both indices are equal neither loop runs, but the database updates
                    // below still run.
                    for (int i = sourcecomponent; i > limitcomponent; i--) 
                    {
                        TaskForm frm = (TaskForm) GlobalFields.obj.scrObj.pnlcenter.getComponent(i);
                        TaskProperties temp = frm.propertyObj.clone();
                        temp.sortorder--;
                        TaskForm _frm = (TaskForm) GlobalFields.obj.scrObj.pnlcenter.getComponent(i - 1);
                        TaskProperties _temp = _frm.propertyObj.clone();
                        _temp.sortorder++;

                        setTaskProperty(_frm,temp,true);                       
                        GlobalFields.obj.tasklist.put(temp.TaskId, temp);
                        _frm.labelText="";
                        _frm.setLabel();
                        _frm.revalidate();
                       
                        setTaskProperty(frm,_temp,true);                        
                        GlobalFields.obj.tasklist.put(_temp.TaskId, _temp);
                        frm.labelText="";
                        frm.setLabel();
                        frm.revalidate();
                    }
                }
                int connectedUser=GlobalFields.obj.UserId;
                // Moving up: rows with SortOrder from destIndex up to, but not including,
                // sourceIndex gain one, then the dragged task takes destIndex. For example, source
                // 7 and dest 3 turn orders 3 to 6 into 4 to 7 and give the task 3.
                if(sourceIndex>destIndex)
                {
                    PreparedStatement statement=null;
                    try
                    {
                        statement=GlobalFields.obj.Tdb.conn.prepareStatement("UPDATE UserTask SET SortOrder=SortOrder+1 where SortOrder>="+destIndex+" and SortOrder<"+sourceIndex+" and UserId="+connectedUser);
                        statement.execute();
                        statement.close();                       
                    }
                    catch(Exception e)
                    {}
                    finally
                    {
                        // The statement is closed in the try and again here, so a failure in the
                        // first close or at execute still releases it; errors are ignored.
                        try{statement.close();}catch(Exception ex){}
                    }
                    try
                    {
                        // Places the dragged task, identified by its local task id, at the
                        // destination sort order for the current user.
                        statement=GlobalFields.obj.Tdb.conn.prepareStatement("UPDATE UserTask SET SortOrder="+destIndex+" where TaskId="+taskId+" and UserId="+connectedUser);
                        statement.execute();
                        statement.close();                       
                    }
                    catch(Exception e)
                    {}
                    finally
                    {
                        try{statement.close();}catch(Exception ex){}
                    }
                }
                else
                {
                    // Moving down: rows with SortOrder above sourceIndex and up to destIndex lose
                    // one, then the dragged task takes destIndex. For example, source 2 and dest 5
                    // turn orders 3 to 5 into 2 to 4 and give the task 5.
                    PreparedStatement statement=null;
                    try
                    {
                        statement=GlobalFields.obj.Tdb.conn.prepareStatement("UPDATE UserTask SET SortOrder=SortOrder-1 where SortOrder>"+sourceIndex+" and SortOrder<="+destIndex+" and UserId="+connectedUser);
                        statement.execute();
                        statement.close();
                    }
                    catch(Exception e)
                    {}
                    finally
                    {
                        try{statement.close();}catch(Exception ex){}
                    }                   

                    try
                    {
                        statement=GlobalFields.obj.Tdb.conn.prepareStatement("UPDATE UserTask SET SortOrder="+destIndex+" where TaskId="+taskId+" and UserId="+connectedUser);
                        statement.execute();
                        statement.close();                       
                    }
                    catch(Exception e)
                    {}
                    finally
                    {
                        try{statement.close();}catch(Exception ex){}
                    }
                }                
            }
        // Runs whether or not the move was allowed, restoring the indicators that dragEnter hid on
        // the dragged form as its own flag and the settings say, as drop does above.
        droppedLabel.taskfrm.progress.setVisible(droppedLabel.taskfrm.pgrvis);
        droppedLabel.taskfrm.pb.setVisible(GlobalFields.beanObj.getPBar());
        droppedLabel.taskfrm.setLabel();
        droppedLabel.taskfrm.jPanel1.setVisible(true);
    }
    void setTaskProperty(TaskForm _frm,TaskProperties propertyObj,boolean flag)
    {
        if(flag)
        {            
            _frm.propertyObj = propertyObj;
            // The form and its title pane share one properties object, so later reads through
            // either give the same task.
            _frm.tlabel.propertyObj = propertyObj;
            _frm.rNumber = GlobalFields.obj.getstatusno(propertyObj.Status);
            _frm.setStatusIcon();
            
            _frm.pb.setProgress(Integer.parseInt(propertyObj.progress));
            _frm.pb.ShowProgress();
                
            if (propertyObj.TaskType.equalsIgnoreCase("P")) 
            {
                _frm.lblPrivate.setVisible(true);
            } 
            else 
            {
                _frm.lblPrivate.setVisible(false);
            }
          
            if (!propertyObj.Repeat.trim().isEmpty()) 
            {
                _frm.lblrepeat.setVisible(true);
            } 
            else 
            {
                _frm.lblrepeat.setVisible(false);
            }
          
            if (GlobalFields.obj.ReminderTasklist.containsKey(propertyObj.TaskId)) 
            {
                _frm.setremindericon();
                if (GlobalFields.obj.rmdtimerfrm.containsKey(propertyObj.TaskId)) 
                {
                    RmdTimer rmd = GlobalFields.obj.rmdtimerfrm.get(propertyObj.TaskId);
                    // A running reminder timer is pointed at the form that now shows its task,
                    // since the swap moved the task to another form.
                    rmd.taskfrm = _frm;
                }
            } 
            else 
            {
                _frm.deleteremindericon();
            }

           
        }
    }

    private void updateSortOrder(TaskProperties propertyObj) 
    {
        if (GlobalFields.obj.ConnectionObj.connected) 
        {
            taskorder.put(propertyObj.STaskId, propertyObj.sortorder);
        }
       
        else {
            ResultSet rs = null;


            try 
            {
                rs = GlobalFields.obj.Tdb.stat.executeQuery("select synchronize from Tasks where taskid = " + propertyObj.TaskId);
                // Assumes the task row exists; with no row getString fails and the exception is
                // printed.
                rs.next();
                String syn = rs.getString(1);
                if (!syn.equalsIgnoreCase("A")) 
                {
                    PreparedStatement ps = GlobalFields.obj.Tdb.conn.prepareStatement("UPDATE Tasks SET synchronize = ? where taskid = " + propertyObj.TaskId);
                    ps.setString(1, "U");
                    ps.execute();
                    ps.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    public void dragExit(DropTargetEvent dte) 
    {
        DropTargetContext c = dte.getDropTargetContext();
        ppdest = (TitleEditorPane) c.getComponent();
        int i = 0;

        // Panes without a task form, such as the trailing blank area, get no reset here.
        if (ppdest.taskfrm != null) 
        {
            if (GlobalFields.obj.ejectdrag) 
            {

                ppdest.taskfrm.jSeparator1.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 102), 2));
                ppdest.taskfrm.jSeparator1.updateUI();
                

               
                tlabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                try 
                {
                    i = ppdest.taskfrm.getIndex();
                    // The form above the exited one may not exist at panel index 0, and the failed
                    // lookup is ignored.
                    TaskForm frm1 = (TaskForm) GlobalFields.obj.scrObj.pnlcenter.getComponent(i - 1);
                    frm1.jSeparator1.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 102), 2));
                    frm1.jSeparator1.updateUI();

                } catch (Exception e) 
                        {}
                GlobalFields.obj.scrObj.pnlcenter.repaint();
                GlobalFields.obj.sortorder = GlobalFields.beanObj.getSortOrder();

            } else 
            {
                ppdest.taskfrm.jSeparator1.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 102), 2));
                ppdest.taskfrm.jSeparator1.updateUI();
                
                if(gfrm!=null)
                {
                    gfrm.jSeparator1.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 102), 2));
                    gfrm.jSeparator1.updateUI();                   
                }

                i = ppdest.taskfrm.getIndex();
                try 
                {
                    // Clears the form below the exited one, where dragOver's below-zone highlight
                    // may sit; past the last component the lookup throws and is ignored.
                    TaskForm frm1 = (TaskForm) GlobalFields.obj.scrObj.pnlcenter.getComponent(i + 1);
                    frm1.jSeparator1.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 102), 2));
                    frm1.jSeparator1.updateUI();
                } catch (Exception e) 
                {}
                GlobalFields.obj.scrObj.pnlcenter.repaint();
                GlobalFields.obj.scrObj.pnlcenter.updateUI();
                GlobalFields.obj.scrObj.pnlcenter.revalidate();
               

            }
            GlobalFields.obj.scrObj.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    public void dropActionChanged(DropTargetDragEvent dtde) 
    {
    }

    public void dragEnter(DropTargetDragEvent dtde) 
    {

        Object transferableObj = null;
        Transferable transferable = null;
        DataFlavor dragAndDropPanelFlavor = null;

        try 
        {
            dragAndDropPanelFlavor = tlabel.getDragAndDropPanelDataFlavor();
            transferable = dtde.getTransferable();

            if (transferable.isDataFlavorSupported(dragAndDropPanelFlavor)) 
            {
                transferableObj = dtde.getTransferable().getTransferData(
                        dragAndDropPanelFlavor);
            }

        } catch (Exception e) 
        {
            e.printStackTrace();
        }

        // A transfer in another flavour, such as from another program, leaves this null: no task
        // to move.
        droppedLabel = (TitleEditorPane) transferableObj;
        if (droppedLabel == null) {
            dtde.rejectDrag();
            return;
        }
        // Saves the title text before the pane's text is cleared below, so the dragged form looks
        // empty while its title stays available.
        droppedLabel.taskfrm.tlabel.title = droppedLabel.getText().trim();
        GlobalFields.obj.scrObj.ddrop = droppedLabel;
        droppedLabel.taskfrm.progress.setVisible(false);
        droppedLabel.taskfrm.pb.setVisible(false);
        droppedLabel.taskfrm.rmdAlert.setVisible(false);
        droppedLabel.taskfrm.lblrepeat.setVisible(false);
        droppedLabel.taskfrm.lblusers.setVisible(false);
        droppedLabel.taskfrm.jPanel1.setVisible(false);
        droppedLabel.taskfrm.tlabel.setText("");
        int index = droppedLabel.ccount;
        try 
        {
            DropTargetContext c = dtde.getDropTargetContext();
            pdest = (TitleEditorPane) c.getComponent();
            int index1 = pdest.ccount;

            // Compares ccounts: a target above the source, for example 2 against 5, means the drag
            // moves up.
            if (index1 < index) 
            {
                topToBottom = false;
            } else {
                topToBottom = true;
            }
           
            GlobalFields.obj.scrObj.ddest = pdest;
            try 
            {
               pdest.taskfrm.tlabel.title = pdest.taskfrm.tlabel.getText().trim();
            } catch (Exception ex) 
                    {}

            // Fresh latches for the new pane, so dragOver draws its first highlight here even if
            // the same zone was marked on the previous pane.
            aboveMarked = false;
            belowMarked = false;
            rejectedAboveMarked = false;

            // Each entry starts as accepted; only the checks below can refuse it.
            GlobalFields.obj.ejectdrag = false;

           
            // A target with no task form cannot take a drop.
            if (pdest.taskfrm == null) 
            {
                GlobalFields.obj.scrObj.setCursor(DragSource.DefaultMoveNoDrop);
                dtde.rejectDrag();
                GlobalFields.obj.ejectdrag = true;
                pdest.updateUI();
            }
            if(!pdest.blank)
            {
               gfrm=pdest.taskfrm;
            }
            if (GlobalFields.obj.ejectdrag != true) 
            {
                if (GlobalFields.obj.sortorder == 2) 
                {                    
                    // The trailing blank pane has no priority of its own, so the last task's form,
                    // at the global ccount minus one, supplies it.
                    if (tlabel.blank) 
                    {
                         Component c1=GlobalFields.obj.scrObj.pnlcenter.getComponent(GlobalFields.obj.ccount-1);
                         TaskForm frm=(TaskForm)c1;
                         TitleEditorPane dropLabel=frm.tlabel;
                         
                        // The drag dialog's properties stand for the task being dragged.
                        String exst = GlobalFields.dragdialog.property.Priority;
                        if (!exst.equals(dropLabel.propertyObj.Priority)) {
                            GlobalFields.obj.scrObj.setCursor(DragSource.DefaultMoveNoDrop);
                            dtde.rejectDrag();
                            GlobalFields.obj.ejectdrag = true;                            
                        }
                    } 
                    else 
                    {
                        String exst = GlobalFields.dragdialog.property.Priority;                        
                        if (!exst.equals(tlabel.propertyObj.Priority)) {
                            GlobalFields.obj.scrObj.setCursor(DragSource.DefaultMoveNoDrop);
                            dtde.rejectDrag();
                            GlobalFields.obj.ejectdrag = true;
                            
                        }
                    }
                } 
                else 
                {
                    if (tlabel.blank) 
                    {
                        Component c1=GlobalFields.obj.scrObj.pnlcenter.getComponent(GlobalFields.obj.ccount-1);
                        TaskForm frm=(TaskForm)c1;
                        TitleEditorPane dropLabel=frm.tlabel;   
                                            
                                               
                        // In start-date mode the blank-pane check runs only when this pane has
                        // properties and its title differs from the last task's; otherwise the
                        // entry is accepted. Dates must be equal or both null.
                        if (tlabel.propertyObj != null && !dropLabel.propertyObj.Title.equalsIgnoreCase(tlabel.propertyObj.Title)) 
                        {
                            if (GlobalFields.dragdialog.property.startdate != null && dropLabel.propertyObj.startdate != null) 
                            {
                                if (!GlobalFields.dragdialog.property.startdate.equals(dropLabel.propertyObj.startdate)) 
                                {
                                    GlobalFields.obj.scrObj.setCursor(DragSource.DefaultMoveNoDrop);
                                    dtde.rejectDrag();
                                    GlobalFields.obj.ejectdrag = true;
                                    
                                }
                            } 
                            else if (GlobalFields.dragdialog.property.startdate != null && dropLabel.propertyObj.startdate == null) 
                            {
                                GlobalFields.obj.scrObj.setCursor(DragSource.DefaultMoveNoDrop);
                                dtde.rejectDrag();
                                GlobalFields.obj.ejectdrag = true;
                                
                            } 
                            else if (GlobalFields.dragdialog.property.startdate == null && dropLabel.propertyObj.startdate != null)
                            {
                                GlobalFields.obj.scrObj.setCursor(DragSource.DefaultMoveNoDrop);
                                dtde.rejectDrag();
                                GlobalFields.obj.ejectdrag = true;
                               
                            }
                        }
                    } else 
                    {
                        // Refuses a target whose start date differs from the dragged task's,
                        // including when exactly one of the two is null; two null dates are
                        // accepted.
                        if(GlobalFields.dragdialog != null)
                        {
                            if (GlobalFields.dragdialog.property.startdate != null && tlabel.propertyObj.startdate != null) 
                            {
                                if (!GlobalFields.dragdialog.property.startdate.equals(tlabel.propertyObj.startdate)) 
                                {
                                    GlobalFields.obj.scrObj.setCursor(DragSource.DefaultMoveNoDrop);
                                    dtde.rejectDrag();
                                    GlobalFields.obj.ejectdrag = true;                                   
                                    
                                }
                            } 
                            else if (GlobalFields.dragdialog.property.startdate == null && tlabel.propertyObj.startdate != null) 
                            {
                                GlobalFields.obj.scrObj.setCursor(DragSource.DefaultMoveNoDrop);
                                dtde.rejectDrag();
                                GlobalFields.obj.ejectdrag = true;
                                

                            } 
                            else if (GlobalFields.dragdialog.property.startdate != null && tlabel.propertyObj.startdate == null) 
                            {
                                GlobalFields.obj.scrObj.setCursor(DragSource.DefaultMoveNoDrop);
                                dtde.rejectDrag();
                                GlobalFields.obj.ejectdrag = true;
                                
                            }
                        }
                    }
                }
            }

            // Shows the floating drag dialog if it is hidden, so it appears once the pointer
            // enters the first pane.
            if ((GlobalFields.dragdialog != null) && (GlobalFields.dragdialog.isVisible() != true)) 
            {
                GlobalFields.dragdialog.setVisible(true);
            }
        } catch (Exception ex) 
                {
                    ex.printStackTrace();
                }
        // Marks a refused target in orange; failures, such as a pane with no form, are ignored.
        if (GlobalFields.obj.ejectdrag == true) 
        {
            try 
            {
                pdest.taskfrm.jSeparator1.setBorder(BorderFactory.createLineBorder(new Color(255, 153, 102), 2));
                pdest.taskfrm.jSeparator1.updateUI();
                GlobalFields.obj.scrObj.pnlcenter.repaint();
            } catch (Exception ee) 
                    {}

        }

    }

    public void dragOver(DropTargetDragEvent dtde) 
    {
        try 
        {

            // The dialog follows the pointer at a fixed x, 5 pixels below it, except in the last
            // 65 pixels of the window.
            if (MouseInfo.getPointerInfo().getLocation().y <= (GlobalFields.obj.scrObj.getHeight() + GlobalFields.obj.scrObj.getLocation().y - 65)) 
            {
                GlobalFields.dragdialog.setLocation(GlobalFields.dragdialog_x,
                        MouseInfo.getPointerInfo().getLocation().y + 5);
            }
            if (MouseInfo.getPointerInfo().getLocation().y >= (GlobalFields.obj.scrObj.getY() + 33) && MouseInfo.getPointerInfo().getLocation().y <= (GlobalFields.obj.scrObj.getY() + 60)) 
            {
                // The timer is cancelled and replaced on each event in the band, so only one
                // scroll task runs; exceptions, such as a null timer, are ignored.
                try {
                    GlobalFields.timer.cancel();
                    GlobalFields.timer.purge();
                } catch (Exception e) {
                }
                GlobalFields.timer = new Timer();
                // Runs the upward scroll task at once and then every 100 ms.
                GlobalFields.timer.schedule(new decrement(), 0, 100);
            } else if (MouseInfo.getPointerInfo().getLocation().y <= (GlobalFields.obj.scrObj.getHeight() + GlobalFields.obj.scrObj.getLocation().y - 30) && (MouseInfo.getPointerInfo().getLocation().y >= (GlobalFields.obj.scrObj.getHeight() + GlobalFields.obj.scrObj.getLocation().y - 60))) {
                try {
                    GlobalFields.timer.cancel();
                    GlobalFields.timer.purge();
                } catch (Exception e) {
                }
                GlobalFields.timer = new Timer();
                GlobalFields.timer.schedule(new increment(), 0, 100);
            } else {
                // Outside both bands any scrolling stops.
                try {
                    GlobalFields.timer.cancel();
                    GlobalFields.timer.purge();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            System.out.println(" " + e.getMessage());
        }
        DropTargetContext c = dtde.getDropTargetContext();
        TitleEditorPane l = (TitleEditorPane) c.getComponent();
     
        if (l != null)
        {
            try 
            {
                // ejectdrag selects between the accepted highlight in green and the refused
                // highlight in orange.
                if (GlobalFields.obj.ejectdrag != true) 
                {
                    // The top 15 pixels of a pane mean inserting above it. aboveMarked and belowMarked latch so
                    // the highlight is redrawn only once per zone change.
                    if (dtde.getLocation().getY() < 15) 
                    {
                        int paneIndex = l.taskfrm.getIndex();
                        // The first panel has no form above it to mark.
                        if (paneIndex != 0) 
                        {
                            if (aboveMarked == false) 
                            {
                                Object o = GlobalFields.obj.scrObj.pnlcenter.getComponent(paneIndex - 1);
                                if (o instanceof TaskForm) 
                                {
                                        TaskForm frm;
                                       // Going down, the form just above the pane is marked; going
                                       // up, the form two above is marked, with index -1 clamped
                                       // to 0, e.g. pane 4 marks form 3 going down and form 2
                                       // going up.
                                       if(topToBottom)
                                       {
                                           frm = (TaskForm) GlobalFields.obj.scrObj.pnlcenter.getComponent(paneIndex - 1);
                                       }
                                       else
                                       {
                                           int temp=paneIndex-2;
                                           if(temp==-1)
                                           {
                                               temp=0;
                                           }
                                           frm = (TaskForm) GlobalFields.obj.scrObj.pnlcenter.getComponent(temp);
                                       }
                                       frm.jSeparator1.setBorder(BorderFactory.createLineBorder(Color.GREEN, 2));
                                       frm.jSeparator1.updateUI();
                                       // Recorded so dragExit can turn this separator back to
                                       // grey.
                                       gfrm=frm;

                                    // Clears the pane's own form, which the below zone may have
                                    // marked earlier.
                                    Component comp = GlobalFields.obj.scrObj.pnlcenter.getComponent(paneIndex);
                                    if (comp instanceof TaskForm) 
                                   {
                                        frm = (TaskForm) comp;
                                        frm.jSeparator1.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 102), 2));
                                        frm.jSeparator1.updateUI(); 
                                    }
                                     
                                }
                                aboveMarked = true;
                            }
                        }
                        belowMarked = false;
                    } 
                    else 
                    {
                        aboveMarked = false;
                        Component _comp = null;
                        int index1 = l.taskfrm.getIndex();
                        
                        // The same direction rule as the above zone chooses the form marked here:
                        // the pane's own form when moving down, or the form two above it when
                        // moving up.
                        if (index1 >= 1) 
                        {
                            if (belowMarked == false) 
                            {
                                Component comp = GlobalFields.obj.scrObj.pnlcenter.getComponent(index1 - 1);
                                if (comp instanceof TaskForm) 
                                {
                                    TaskForm frm1 = (TaskForm) comp;
                                    frm1.jSeparator1.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 102), 2));
                                    frm1.jSeparator1.updateUI();
                                    
                                    if(topToBottom)
                                    {
                                        _comp = GlobalFields.obj.scrObj.pnlcenter.getComponent(index1);
                                    }
                                    
                                    else
                                    {
                                       int temp=index1-2;
                                       if(temp==-1)
                                       {
                                           temp=0;
                                       }
                                       _comp = GlobalFields.obj.scrObj.pnlcenter.getComponent(temp);
                                    }
                                    if (_comp instanceof TaskForm) {
                                        frm1 = (TaskForm) _comp;
                                        frm1.jSeparator1.setBorder(BorderFactory.createLineBorder(Color.GREEN, 2));
                                        frm1.jSeparator1.updateUI();
                                         gfrm=frm1;
                                    }
                                   
                                   
                                    belowMarked = true;
                                }
                            }
                        }
                    }
                } 
                else 
                {
                    if (dtde.getLocation().y < 15) {
                        if (l.taskfrm != null) {
                            int index2 = l.taskfrm.getIndex();
                            // Refused highlights are skipped when the pane's form is at panel
                            // index 1. The form above turns orange and the pane's own form returns
                            // to grey.
                            if (index2 != 1) {
                                if (rejectedAboveMarked == false) {
                                    TaskForm frm = (TaskForm) GlobalFields.obj.scrObj.pnlcenter.getComponent(index2 - 1);
                                    frm.jSeparator1.setBorder(BorderFactory.createLineBorder(new Color(255, 153, 102), 2));
                                    frm.jSeparator1.updateUI();
                                    frm = (TaskForm) GlobalFields.obj.scrObj.pnlcenter.getComponent(index2);
                                    frm.jSeparator1.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 102), 2));
                                    frm.jSeparator1.updateUI();                                                              

                                    rejectedAboveMarked = true;
                                }
                            }
                            belowMarked = false;
                        }
                    } else {
                        rejectedAboveMarked = false;
                        if (l.taskfrm != null) {
                            int index1 = l.taskfrm.getIndex();
                            if (index1 != 1) {
                                if (belowMarked == false) {
                                    TaskForm frm1 = (TaskForm) GlobalFields.obj.scrObj.pnlcenter.getComponent(index1 - 1);
                                    frm1.jSeparator1.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 102), 2));
                                    frm1.jSeparator1.updateUI();
                                    // In the below zone of a refused pane, its own form turns
                                    // orange and the one above returns to grey.
                                    frm1 = (TaskForm) GlobalFields.obj.scrObj.pnlcenter.getComponent(index1);
                                    frm1.jSeparator1.setBorder(BorderFactory.createLineBorder(new Color(255, 153, 102), 2));
                                    frm1.jSeparator1.updateUI();                                    

                                    belowMarked = true;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) 
                    {
                        e.printStackTrace();
                    }
        }
    }

    // Scrolls the task list up while dragging near its top edge
    class decrement extends TimerTask {

        /**
         * Lowers the scroll bar by 5 every run and cancels the shared timer once the value reaches
         * 0.
         */
        public void run() {
            int v = GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().getValue();
            if (v != 0) {
                GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().setValue(v - 5);
            } else {
                GlobalFields.timer.cancel();
                GlobalFields.timer.purge();
            }
        }
    }

    // Scrolls the task list down while dragging near its bottom edge
    class increment extends TimerTask {

        /**
         * Raises the scroll bar by 5 every run until the value equals the bar's maximum, then
         * cancels the shared timer.
         */
        public void run() {
            int v = GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().getValue();
            if (v != GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().getMaximum()) {
                GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().setValue(v + 5);
            } else {
                GlobalFields.timer.cancel();
                GlobalFields.timer.purge();
            }
        }
    }
}
