/*
 * Shows one task as a row in the main task list. The row has a status icon with a drop-down arrow
 * on the left, an editable title and date label in the centre, and a small progress bar with
 * reminder, recurring, group and private icons on the right. The constructor builds the widgets,
 * computes an HTML label from the start and due dates, links any reminder timer held in the global
 * registry, and queries the local database for group membership. Clicks select the row and
 * deselect every other TaskForm in the shared centre panel. They also open the status chooser,
 * mark the task complete on a right-click, or open an editor window on a left double-click.
 * Selecting an unaccepted "O" task records it as accepted in the database, in the shared counters
 * and in the tray alert.
 */
package TaskManage;

import ClientMain.CMD;
import ClientMain.GlobalFields;

import Form.EditTask;
import Form.GraphicsUtilities;

import Reminder.RmdTimer;

import TitlePane.TitleEditorPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.Timer;

import org.json.simple.JSONObject;

import progressbar.ProgressWindow;
import progressbar.SmallProgress;

import systemTray.AlertTask;

public class TaskForm extends javax.swing.JPanel 
{
   /**
    * rNumber picks the status icon in setStatusIcon (0 to 5). index is this row's position, stored
    * by putIndex and handed to TaskStatus and ProgressWindow.
    */
   public int rNumber,index;
   /**
    * The task record this row displays. It is shared with the title pane and popup dialog, and
    * this class changes its Status, progress, LocalPublic, Synchronize and Completedate in place.
    */
   public TaskProperties propertyObj;   
   /**
    * Created in design(). showprogressbar reads it, so design() must run before showprogressbar(),
    * which the constructor order ensures.
    */
   public SmallProgress pb;
   /**
    * A 500 ms timer that starts when the pointer enters pb and stops when it leaves. showProgress
    * stops it after opening the progress window, so the window appears only after a half-second
    * hover.
    */
   private Timer timer;
   /**
    * Set to false while the status chooser opened from the icon is in use. SetStatusBorder hides
    * the arrow and resets the cursor only when this is true. completed() sets it back to true.
    */
   public boolean statusFlag=true;
   public  TitleEditorPane tlabel;   
   /**
    * Dates use the "MMM dd, yyyy" pattern and times use "hh:mm a". All of these are refreshed by
    * getTaskLabelTime and compared as strings.
    */
   private String  _startdate,_duedate,_starttime,_duetime,_todaydate,_tmrdate;
   /**
    * The HTML shown in tlabel, built by setLabel or getTaskLabelTime.
    */
   public String labelText="",text;
   /**
    * After showprogressbar runs with progress bars turned off, this mirrors whether the right-hand
    * progress column is visible.
    */
   public boolean pgrvis=true;
   /**
    * Holds pnltaskname in place of jScrollPane1. Its scrollbars are hidden and its wheel listeners
    * are removed in the constructor.
    */
   public  ParentScroll ps=new ParentScroll();
   ProgressWindow _progress;
   /**
    * Whether this row is highlighted. setBackColor clears the flag on every TaskForm in the centre
    * panel before setting it here, so at most one row it handles ends up selected.
    */
   private boolean select=false;
   /**
    * Reused for the keyboard-shortcut popup. Popups opened with the mouse are built fresh in
    * showPopup.
    */
   TaskPopupDialog popup;
   
   /**
    * The order matters. The timer and popup exist before the widgets; tlabel is added only after
    * initComponents creates pnltaskname; design() creates pb; the reminder and private icon
    * visibility is settled before showprogressbar lays out the right column.
    */
   public TaskForm(int rNumber,TaskProperties propertyObj) 
   {
      this.rNumber=rNumber;      
      this.propertyObj=propertyObj;      
      // timerListener is a field initialiser, and instance initialisers run before the constructor
      // body, so it is already non-null here.
      timer=new Timer(500,timerListener);                 
      popup=new TaskPopupDialog(this,propertyObj);
      initComponents();      
      rmdAlert.setVisible(false);      
      lblrepeat.setVisible(false);
      lblusers.setVisible(false);
      tlabel=new TitleEditorPane(propertyObj);
      pnltaskname.add(tlabel,BorderLayout.CENTER);
      // A component has only one parent, so this moves pnltaskname out of jScrollPane1. Adding ps
      // at CENTER below makes it the centre component of the BorderLayout.
      ps.setViewportView(pnltaskname);      
      ps.setBorder(null);
      ps.setViewportBorder(null);
      ps.setHorizontalScrollBarPolicy( javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      ps.setVerticalScrollBarPolicy( javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
      // With no wheel listeners left, wheel events over the title pass up to an enclosing scroll
      // pane instead of stopping at this non-scrolling one.
      MouseWheelListener[] t=ps.getMouseWheelListeners();
      for(MouseWheelListener ml:t)
         ps.removeMouseWheelListener(ml);      
      add(ps,BorderLayout.CENTER);
      try{         
          // If the image cannot be read, the IOException is ignored and the arrow label stays
          // without an icon.
          BufferedImage down=GraphicsUtilities.loadCompatibleImage(getClass().getResource("/Image/down_arrow.gif"));
         downarrow.setIcon(new ImageIcon(down));
      }catch(IOException ie){}
      
      downarrow.setVisible(false);      
      jPanel1.setBackground(Color.white);
      // The tooltip text comes from Form.TaskStatus, which maps the Status code to text.
      String taskStatus=new Form.TaskStatus(propertyObj.Status).getStatus();
      progress.setToolTipText(taskStatus);
      pnltasklabel.setToolTipText(taskStatus);
      // Builds the label, sets the status icon and creates pb; tlabel receives its back-reference
      // to this form right after.
      design();      
      tlabel.setTaskForm(this);
      try
      {
         // Any exception here is printed and the constructor continues, leaving the group icon
         // hidden.
         setgroupuser();
      }catch(Exception e) {e.printStackTrace();}      
      if(propertyObj.Repeat !=null && !propertyObj.Repeat.trim().equals("") )
         lblrepeat.setVisible(true);
      
      // Each TaskId has exactly one RmdTimer in rmdtimerfrm. When a row is rebuilt for a task that
      // already has one, the existing timer is pointed at this new form and revalidated, so no
      // second timer is created.
      if(GlobalFields.obj.ReminderTasklist.containsKey(propertyObj.TaskId))
      {
         RmdTimer rmd;
         rmdAlert.setVisible(true);
         if(!GlobalFields.obj.rmdtimerfrm.containsKey(propertyObj.TaskId))
         {
            rmd=new RmdTimer(propertyObj,this);
            GlobalFields.obj.rmdtimerfrm.put(propertyObj.TaskId,rmd);
         }
         else
         {
            rmd=GlobalFields.obj.rmdtimerfrm.get(propertyObj.TaskId);      
            rmd.taskfrm=this;
            rmd.validatereminder();
         }
      }
      // Called only after every icon's visibility is final, because it sizes the right column from
      // those flags.
      showprogressbar();
      // Only type "P" tasks show the lock icon and accept drops on the bottom separator. Every
      // other type has its drop target cleared.
      if(propertyObj.TaskType.equalsIgnoreCase("P"))
      {
         lblPrivate.setVisible(true);
         jSeparator1.setDropTarget(new DropTarget(null,new separatorDropandDrag()));
      }
      else
      {
         lblPrivate.setVisible(false);
         jSeparator1.setDropTarget(null);
      }
	  // Pressing the title selects the row without raising the alert window.
	  tlabel.addMouseListener( new MouseAdapter()
      {
		  public void mousePressed(MouseEvent me)
		  {setBackColor(true,false);}
	  });
	  // When the title gains focus, the shared centre panel scrolls to this row's bounds.
	  tlabel.addFocusListener( new FocusAdapter()
      {
      public void focusGained(FocusEvent fe)
      {GlobalFields.obj.scrObj.pnlcenter.scrollRectToVisible(TaskForm.this.getBounds());}
      }); 
   }       
   
   /**
    * With shortcut set, the shared popup is placed at the row's horizontal middle and 10 px below
    * its top on screen. For example, a row at screen x=100 that is 360 px wide puts the popup at
    * x=280. Otherwise a new popup opens at the mouse pointer. If the pointer lookup fails, the
    * Throwable is ignored and the popup shows without that position.
    */
   public void showPopup(boolean shortcut)
   {
      if(shortcut)
      {
         popup.setLocationRelativeTo(this);
         int middle=this.getBounds().width/2;
         popup.setPosition(getLocationOnScreen().x+middle,getLocationOnScreen().y+10);
         popup.setFormVisible();
      }
      else
      {
         TaskPopupDialog popup1=new TaskPopupDialog(this,propertyObj);
        try
        {        
         popup1.setPosition(MouseInfo.getPointerInfo().getLocation().x,MouseInfo.getPointerInfo().getLocation().y);
        }catch(Throwable t){}
         
         popup1.setFormVisible();         
      }      
   }
   /**
    * Fired by timer after the 500 ms hover on pb.
    */
   ActionListener timerListener = new ActionListener() 
   {
      public void actionPerformed(ActionEvent ae) 
      { showProgress(); }
   };

   /** This method is called from within the constructor to
    * initialize the form.
    */
   // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
   private void initComponents() {
      pnltasklabel = new javax.swing.JPanel();
      jPanel1 = new javax.swing.JPanel();
      left = new javax.swing.JLabel();
      downarrow = new javax.swing.JLabel();
      progress = new javax.swing.JPanel();
      pnlprogress = new javax.swing.JPanel();
      pnlreminder = new javax.swing.JPanel();
      lblgap = new javax.swing.JLabel();
      rmdAlert = new javax.swing.JLabel();
      lblrepeat = new javax.swing.JLabel();
      lblusers = new javax.swing.JLabel();
      lblPrivate = new javax.swing.JLabel();
      jScrollPane1 = new javax.swing.JScrollPane();
      pnltaskname = new javax.swing.JPanel();
      jSeparator1 = new javax.swing.JSeparator();

      // The row prefers 360x31 and may shrink to 250x16.
      setBackground(new java.awt.Color(255, 255, 255));
      setMinimumSize(new java.awt.Dimension(250, 16));
      setPreferredSize(new java.awt.Dimension(360, 31));
      setLayout(new java.awt.BorderLayout());

      pnltasklabel.setBackground(new java.awt.Color(255, 255, 255));
      // A fixed 38 px wide column with absolute layout. jPanel1 sits at (2,4) and is 28x21; inside
      // it the status icon is at (5,4) and the arrow at (21,9).
      pnltasklabel.setPreferredSize(new java.awt.Dimension(38, 0));
      pnltasklabel.addMouseListener(new java.awt.event.MouseAdapter() {
         public void mousePressed(java.awt.event.MouseEvent evt) {
            pnltasklabelMousePressed(evt);
         }
      });
      pnltasklabel.setLayout(null);

      jPanel1.setBackground(new java.awt.Color(255, 255, 255));
      jPanel1.addMouseListener(new java.awt.event.MouseAdapter() {
         public void mouseEntered(java.awt.event.MouseEvent evt) {
            jPanel1MouseEntered(evt);
         }
         public void mouseExited(java.awt.event.MouseEvent evt) {
            jPanel1MouseExited(evt);
         }
         public void mousePressed(java.awt.event.MouseEvent evt) {
            jPanel1MousePressed(evt);
         }
      });
      jPanel1.setLayout(null);

      left.setPreferredSize(new java.awt.Dimension(20, 15));
      left.setRequestFocusEnabled(false);
      jPanel1.add(left);
      left.setBounds(5, 4, 13, 13);
      jPanel1.add(downarrow);
      downarrow.setBounds(21, 9, 8, 4);

      pnltasklabel.add(jPanel1);
      jPanel1.setBounds(2, 4, 28, 21);

      // The layout places the status column WEST, the progress and icon column EAST, the title
      // CENTER and a 1 px separator SOUTH.
      add(pnltasklabel, java.awt.BorderLayout.WEST);

      progress.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
      progress.setMinimumSize(new java.awt.Dimension(70, 16));
      progress.setOpaque(false);
      progress.setPreferredSize(new java.awt.Dimension(65, 18));
      progress.addMouseListener(new java.awt.event.MouseAdapter() {
         public void mousePressed(java.awt.event.MouseEvent evt) {
            progressMousePressed(evt);
         }
      });
      progress.setLayout(new java.awt.BorderLayout());

      pnlprogress.setBackground(new java.awt.Color(255, 255, 255));
      pnlprogress.setLayout(null);
      progress.add(pnlprogress, java.awt.BorderLayout.CENTER);

      pnlreminder.setBackground(new java.awt.Color(255, 255, 255));
      // Defaults to a height of 17. showprogressbar later sets it to 0, 17 or 23 depending on the
      // mode.
      pnlreminder.setPreferredSize(new java.awt.Dimension(0, 17));
      pnlreminder.setRequestFocusEnabled(false);
      // The small icons flow left with 1 px gaps, after the blank lblgap spacer.
      pnlreminder.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 1, 1));

      lblgap.setText(" ");
      lblgap.setMinimumSize(new java.awt.Dimension(5, 5));
      pnlreminder.add(lblgap);

      rmdAlert.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/bell.png"))); // NOI18N
      rmdAlert.setToolTipText("Remainder");
      rmdAlert.setMinimumSize(new java.awt.Dimension(5, 5));
      pnlreminder.add(rmdAlert);

      lblrepeat.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/repeat.png"))); // NOI18N
      lblrepeat.setToolTipText("Recurring Task");
      pnlreminder.add(lblrepeat);

      lblusers.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/users.png"))); // NOI18N
      lblusers.setToolTipText("Group Task");
      pnlreminder.add(lblusers);

      lblPrivate.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/lock7.png"))); // NOI18N
      lblPrivate.setToolTipText("Personal");
      pnlreminder.add(lblPrivate);

      progress.add(pnlreminder, java.awt.BorderLayout.SOUTH);

      add(progress, java.awt.BorderLayout.EAST);

      jScrollPane1.setBackground(new java.awt.Color(255, 255, 255));
      jScrollPane1.setBorder(null);
      jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
      jScrollPane1.setRequestFocusEnabled(false);

      pnltaskname.setBackground(new java.awt.Color(255, 255, 255));
      pnltaskname.setRequestFocusEnabled(false);
      pnltaskname.setLayout(new java.awt.BorderLayout());
      jScrollPane1.setViewportView(pnltaskname);

      add(jScrollPane1, java.awt.BorderLayout.CENTER);

      jSeparator1.setBackground(new java.awt.Color(102, 102, 102));
      jSeparator1.setForeground(new java.awt.Color(102, 102, 102));
      jSeparator1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(102, 102, 102)));
      jSeparator1.setMinimumSize(new java.awt.Dimension(50, 1));
      jSeparator1.setPreferredSize(new java.awt.Dimension(50, 1));
      add(jSeparator1, java.awt.BorderLayout.SOUTH);
   }// </editor-fold>//GEN-END:initComponents

   /**
    * Hovering the status icon shows the hand cursor and the drop-down arrow. Leaving reverses this
    * only while statusFlag is true.
    */
   private void jPanel1MouseEntered(java.awt.event.MouseEvent evt)//GEN-FIRST:event_jPanel1MouseEntered
   {//GEN-HEADEREND:event_jPanel1MouseEntered
      jPanel1.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
      downarrow.setVisible(true);
   }//GEN-LAST:event_jPanel1MouseEntered

   private void jPanel1MouseExited(java.awt.event.MouseEvent evt)//GEN-FIRST:event_jPanel1MouseExited
   {//GEN-HEADEREND:event_jPanel1MouseExited
      SetStatusBorder();
   }//GEN-LAST:event_jPanel1MouseExited

   /**
    * A right-button press completes the task at once. Any other press opens the TaskStatus chooser
    * just below jPanel1. statusFlag is set to false first so the arrow stays visible while the
    * chooser is open.
    */
   private void jPanel1MousePressed(java.awt.event.MouseEvent evt)//GEN-FIRST:event_jPanel1MousePressed
   {//GEN-HEADEREND:event_jPanel1MousePressed
      setBackColor(true,false);
      if((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
         completed();
      else
      {
         statusFlag=false;
         TaskStatus statusObj=new TaskStatus(this,rNumber,index);
         statusObj.setPosition(jPanel1.getLocationOnScreen().x,jPanel1.getLocationOnScreen().y+jPanel1.getHeight());
      }
   }//GEN-LAST:event_jPanel1MousePressed

   /**
    * The progress column and the status column both select the row and pass the event to showTask.
    */
   private void progressMousePressed(java.awt.event.MouseEvent evt)//GEN-FIRST:event_progressMousePressed
   {//GEN-HEADEREND:event_progressMousePressed
      setBackColor(true,false);
      showTask(evt);
   }//GEN-LAST:event_progressMousePressed

   private void pnltasklabelMousePressed(java.awt.event.MouseEvent evt)//GEN-FIRST:event_pnltasklabelMousePressed
   {//GEN-HEADEREND:event_pnltasklabelMousePressed
      setBackColor(true,false);
      showTask(evt);
   }//GEN-LAST:event_pnltasklabelMousePressed

   /**
    * Acts only on a left-button double-click. An open editor for this TaskId is reused from
    * taskMap and restored if minimised; otherwise a new one is created and registered. Both paths
    * copy ccount from tlabel first.
    */
   private void showTask(java.awt.event.MouseEvent evt)
   {
      if((evt.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && evt.getClickCount()==2)
      {
         if(GlobalFields.obj.taskMap.containsKey(propertyObj.TaskId))
         {
            EditTask taskObj=GlobalFields.obj.taskMap.get(propertyObj.TaskId);
            taskObj.taskObj.ccount=this.tlabel.ccount;
            if(taskObj.getExtendedState()==JFrame.ICONIFIED)
               taskObj.setExtendedState(JFrame.NORMAL);
            taskObj.setVisible(true);
         }
         else
         {
            EditTask taskObj=new EditTask(propertyObj.TaskId);
            taskObj.taskObj.ccount=this.tlabel.ccount;
            GlobalFields.obj.taskMap.put(propertyObj.TaskId,taskObj);
            taskObj.setVisible(true);
         }        
      }
   }
    public void setSelect(boolean select)
   {this.select=select;}
   /**
    * Has two independent parts. The first is a one-time transition: an "O" task that is not
    * LocalPublic and still has Status "N" becomes "A". Because Status changes, later calls skip
    * this part. The second part runs only when setBg is true. It deselects every TaskForm in the
    * centre panel and then selects this one.
    */
   public void setBackColor(boolean setBg,boolean showAlert)
   {     
      if(propertyObj.TaskType.equalsIgnoreCase("O") && !propertyObj.LocalPublic && propertyObj.Status.equals("N") )      
      {
         PreparedStatement prep=null;
         
         try
         {
            // The UserTask row is matched on this task and the logged-in UserId. Any failure is
            // ignored and the finally block closes the statement again.
            prep=GlobalFields.obj.Tdb.conn.prepareStatement("update UserTask set TStatus = ? WHERE TaskId = "+propertyObj.TaskId+" and UserId = "+GlobalFields.obj.UserId);
            prep.setString(1,"A");           
            prep.execute();
            prep.close();
         }catch(Exception e){}
         finally{try{prep.close();}catch(Exception e){}}

         // The in-memory state is updated even if the database write failed. The task leaves the
         // bean's accepted-task list and the registry gets the changed record.
         propertyObj.Status="A";
         GlobalFields.beanObj.removeAcceptedTask(propertyObj.TaskId);
         int tsize=GlobalFields.beanObj.getAcceptedTaskSize();

         // When the accepted-task list is empty, the tray image is switched back through
         // setTrayImage(false).
         if(tsize <=0)
         {
            try{GlobalFields.obj.systray.setTrayImage(false);}
            catch(Exception e){}
         }
         // A value of 4 selects the accept icon in setStatusIcon.
         rNumber=4;
         GlobalFields.obj.tasklist.put(propertyObj.TaskId,propertyObj);
         setStatusIcon();
         TaskStatus taskst=new TaskStatus(this,rNumber,index);
         taskst.changestatus("A");         

         // The count is read again after changestatus. If it is positive, a new AlertTask is
         // created only when none exists and showAlert is true; otherwise an existing one receives
         // the new count. If it is zero, an existing alert is closed whatever showAlert is.
         int size=GlobalFields.beanObj.getAcceptedTaskSize();

         if(size > 0)
         {
            if(GlobalFields.alertObj==null && showAlert)
               GlobalFields.alertObj=new AlertTask(true,size);
            else if(GlobalFields.alertObj != null)
               GlobalFields.alertObj.setTaskCount(size);
         }
         else if(GlobalFields.alertObj != null)
            GlobalFields.alertObj.close();
      }
      if(setBg)
      {
         // For example, with three rows in the centre panel, all three are painted white here, and
         // then only this one is painted blue.
         Component[] components=GlobalFields.obj.scrObj.pnlcenter.getComponents();
         int count=components.length;
         for(int i=0;i<count;i++)
         {
            Object obj=components[i];
            if(obj instanceof TaskForm)
            {
               TaskForm frm=(TaskForm)obj;
               frm.setSelect(false);
               frm.setBackgroundColor();
            }
         }
         select=true;
         setBackgroundColor();
      }
   }
   
   /**
    * Selected rows use light blue (214,231,255) and other rows use white, applied to five panels
    * and tlabel. The whole centre panel is then repainted and revalidated, not just this row.
    */
   public void setBackgroundColor()
   {
      if(select)
      {
         pnltaskname.setBackground(new Color(214,231,255));
         pnltasklabel.setBackground(new Color(214,231,255));
         pnlprogress.setBackground(new Color(214,231,255));
         pnlreminder.setBackground(new Color(214,231,255));
         jPanel1.setBackground(new Color(214,231,255));
		 tlabel.setBackgroundColor(select);
      }
      else
      {
         pnltaskname.setBackground(Color.WHITE);
         pnltasklabel.setBackground(Color.WHITE);
         pnlprogress.setBackground(Color.WHITE);
         pnlreminder.setBackground(Color.WHITE);
         jPanel1.setBackground(Color.WHITE);
		 tlabel.setBackgroundColor(select);
      } 
      GlobalFields.obj.scrObj.pnlcenter.repaint();
      GlobalFields.obj.scrObj.pnlcenter.revalidate();     
   }
   public boolean getSelect() {
      return select;
   }
   
   /**
    * The mode depends on the global progress-bar setting. With bars off, pb is hidden, the icon
    * strip is 23 high, and the right column shows only if at least one of the four icons is
    * visible. With bars on and no icons, pb moves down to y=9 at 11 px high and the strip
    * collapses to 0. With bars on and any icon, pb sits at y=3 at 9 px high above a 17 px strip.
    */
   public void showprogressbar()
   {
      if(!GlobalFields.beanObj.getPBar())
      {
         pb.setVisible(false);
          pnlreminder.setPreferredSize(new Dimension(0,23));
          progress.setVisible(true);      
          pgrvis=true;      
         if(!rmdAlert.isVisible() && !lblrepeat.isVisible() && !lblusers.isVisible() && !lblPrivate.isVisible())
         {
            progress.setVisible(false);
            pgrvis=false;
         }
      }
      else
      {
         if(!rmdAlert.isVisible() && !lblrepeat.isVisible() && !lblusers.isVisible() && !lblPrivate.isVisible())
         {
            pb.setBounds(5,9,22,11);
             pnlreminder.setPreferredSize(new Dimension(0,0));
         }
         else
         {
            pb.setBounds(5,3,22,9);
            pnlreminder.setVisible(true);
             pnlreminder.setPreferredSize(new Dimension(0,17));
         }
      }
   }
   
   /**
    * Opens a ProgressWindow 10 px left of pb's screen position and starts its timer. If pb is not
    * on screen, getLocationOnScreen throws, the exception is swallowed and no window opens.
    */
   void showProgress()
   {      
      try
      {
         _progress=new ProgressWindow(propertyObj,pb,this);
         _progress.setComponentIndex(index);
         _progress.setPosition(pb.getLocationOnScreen().x-10,pb.getLocationOnScreen().y);
         _progress.StartTimer();
         timer.stop();
      }catch(Exception e){}
   }
   
   /**
    * The label is a bold title, optionally followed by a grey start line, a green due line or a
    * red overdue line. The start date is tried first. The due date is used only when the start
    * branches leave labelText empty, and a plain title is the final fallback.
    */
   public void getTaskLabelTime()
   {      
      // currentd is the current time. todaygc is also now but with seconds and milliseconds zeroed
      // for minute-level comparisons. tmrd becomes the same time tomorrow.
      GregorianCalendar currentd=new GregorianCalendar();
      _todaydate=(new java.text.SimpleDateFormat("MMM dd, yyyy")).format(currentd.getTime());
      Calendar tmrd=(Calendar)currentd.clone();
      GregorianCalendar todaygc=new GregorianCalendar();      
      todaygc.set(Calendar.SECOND,0);
      todaygc.set(Calendar.MILLISECOND,0);
      // time1 is the date selected in the shared calendar control, and time is the start date (or
      // "" if none). Comparing the two decides whether "Today" or "Tomorrow" is written or the
      // explicit date.
      GregorianCalendar cdate=(GregorianCalendar)GlobalFields.obj.scrObj.tc.getDate();
      String time=propertyObj.startdate == null ? "" : (new java.text.SimpleDateFormat("MMM dd, yyyy")).format(propertyObj.startdate.getTime());
      String time1=(new java.text.SimpleDateFormat("MMM dd, yyyy")).format(cdate.getTime());
      tmrd.add(Calendar.DATE,1);      
      _tmrdate=(new java.text.SimpleDateFormat("MMM dd, yyyy")).format(tmrd.getTime());
      
      try
      {         
         // A null startdate makes format throw, so _startdate becomes "" and the start branches
         // are skipped. The due block below works the same way.
         _startdate=(new java.text.SimpleDateFormat("MMM dd, yyyy")).format(propertyObj.startdate.getTime());
         _starttime=(new java.text.SimpleDateFormat("hh:mm a")).format(propertyObj.startdate.getTime());         
      }
      catch(Exception e)
      { _startdate="";}
      
      try
      {
         _duedate=(new java.text.SimpleDateFormat("MMM dd, yyyy")).format(propertyObj.duedate.getTime());         
         _duetime=(new java.text.SimpleDateFormat("hh:mm a")).format(propertyObj.duedate.getTime());         
      }
      catch(Exception e)
      {_duedate="";}
      
      if(_startdate.equals("") &&(_duedate.equals("")))
      {
         labelText="<html>"+"<style type='text/css'> "+ ".fontStyle { margin-top:5px;font-family:Arial;font-size:11;text-decoration: null;"+
              "color: #000000}"+" </style><body><table border='0' cellspacing='0' cellpadding='1'> <tr> "+
              "<td class='fontStyle'> <b>"+propertyObj.Title+"</b> </td> </tr></table></body></html>";
      }
      if(!_startdate.equals(""))
      {
         labelText="<html><style type='text/css'> "+ ".fontStyle { margin-top:null;font-family:Arial;font-size:11;text-decoration: "+
                 "null;color: #000000} "+ ".durationfont { font-family:Arial;font-size:9;}</style><body><table border=0 cellspacing='0' "+
                 "cellpadding='1'> <tr> <td class='fontStyle'><b>"+propertyObj.Title+"</b></td>"+
                 " </tr> <tr> <td class='durationfont'><FONT ";
         
         // flag records whether any start branch matched. hide marks a start time of exactly
         // midnight or noon, which is treated as "no time given" and normalised to "12:00 AM" or
         // "12:00 PM".
         boolean flag=false;
         boolean hide=false;  
         String hour=(new java.text.SimpleDateFormat("hh")).format(propertyObj.startdate.getTime());
         String am=(new java.text.SimpleDateFormat("a")).format(propertyObj.startdate.getTime());
         int minute=propertyObj.startdate.get(Calendar.MINUTE);
         
         if(hour.equals("12") && (minute == 0) && am.equals("AM")){
             hide=true;_starttime="12:00 AM";
         }
         else if(hour.equals("12") && (minute == 0) && am.equals("PM")){
         hide=true;_starttime="12:00 PM";}
          
         // A start date of today has its seconds and milliseconds zeroed in place, so the before()
         // test compares whole minutes with todaygc.
         if(_startdate.equals(_todaydate))
         {
            flag=true;
            propertyObj.startdate.set(Calendar.MILLISECOND,0);
            propertyObj.startdate.set(Calendar.SECOND,0);
            // For a real start time today, such as 3:30 PM viewed at 2 PM, the label shows "Today
            // 03:30 PM", or the start date when the calendar shows another day. Once that time has
            // passed, the label is emptied so the due-date logic can take over.
            if(!_starttime.equals("") & !_starttime.equals("12:00 AM") 
            & !_starttime.equals("12:00 PM"))
            {               
               if(todaygc.before(propertyObj.startdate))
               {
                  if(_starttime.equalsIgnoreCase("12:00 AM") || _starttime.equalsIgnoreCase("12:00 PM"))
                  {
                     if(todaygc.get(Calendar.HOUR_OF_DAY) < 24)
                     {
                        if(time.equals(time1))
                           labelText=labelText+"COLOR=#696969 >Today "+_starttime+"</FONT></td></tr></table></body></html>";
                        else
                           labelText=labelText+"COLOR=#696969 >"+time+" "+_starttime+"</FONT></td></tr></table></body></html>";
                     }                          
                  }
                  else
                  {
                     if(time.equals(time1))
                        labelText=labelText+"COLOR=#696969 >Today "+_starttime+"</FONT></td></tr></table></body></html>";
                     else
                        labelText=labelText+"COLOR=#696969 >"+time+" "+_starttime+"</FONT></td></tr></table></body></html>";
                  }
               }
               else
               {                  
                  if(hide)
                     labelText=("<html>"+"<style type='text/css'> "+ ".fontStyle { margin-top:5px;font-family:Arial;font-size:11;text-decoration: null;"+
                         "color: #000000}"+" </style><body><table border='0' cellspacing='0' cellpadding='1'> <tr> "+
                         "<td class='fontStyle'> <b>"+propertyObj.Title+"</b> </td> </tr></table></body></html>");
                  else
                     labelText="";
               }
            }
            else
            {
               // A midnight or noon start today shows "Today 12:00 PM" until it has passed, after
               // which the label is cleared. Without hide, only "Today" or the date is shown, with
               // no time.
               if(hide)
               {
                  if(propertyObj.startdate.before(todaygc))
                     labelText="";
                  else
                     labelText=labelText+"COLOR=#696969 >Today "+_starttime+"</FONT></td></tr></table></body></html>";
               }
               else
               {
                  if(time.equals(time1))
                     labelText=labelText+"COLOR=#696969 >Today</FONT></td></tr></table></body></html>";
                  else
                     labelText=labelText+"COLOR=#696969 >"+time+"</FONT></td></tr></table></body></html>";
               }
            }
         }
         else if(_startdate.equals(_tmrdate))
         {
            flag=true;
            if(!_starttime.equals("") && hide==false)
               labelText=labelText+"COLOR=#696969 >"+_startdate+" "+_starttime+"</FONT></td></tr></table></body></html>";
            else
               labelText=labelText+"COLOR=#696969 >"+_startdate+"</FONT></td></tr></table></body></html>";
         }
         else if(propertyObj.startdate.after(currentd))
         {
            flag=true;
            if(hide==true)
               labelText=labelText+"COLOR=#696969 >"+_startdate+"</FONT></td></tr></table></body></html>";
            else
               labelText=labelText+"COLOR=#696969 >"+_startdate+" "+_starttime+"</FONT></td></tr></table></body></html>";
         }
         else if(propertyObj.startdate.before(currentd) && (_duedate.equals("") ))
         {
           flag=true;
           labelText = "<html>"+"<style type='text/css'> "+ ".fontStyle { margin-top:5px;font-family:Arial;font-size:11;text-decoration: null;"+
                   "color:#000000}"+" </style><body><table border='0' cellspacing='0' cellpadding='1'> <tr> "+
                   "<td class='fontStyle'> <b>"+propertyObj.Title+"</b> </td> </tr></table></body></html>"; 
         }
         if(flag==false)
            labelText="";
      }
      
      // A due time of exactly midnight or noon blanks _duetime, so only the date is printed.
      if(!_duedate.equals("") && labelText.equals(""))
      {
         String hour=(new java.text.SimpleDateFormat("hh")).format(propertyObj.duedate.getTime());
         String am=(new java.text.SimpleDateFormat("a")).format(propertyObj.duedate.getTime());
         String min=(new java.text.SimpleDateFormat("mm")).format(propertyObj.duedate.getTime());
         if((hour.equals("12") && min.equals("00") && am.equals("PM"))||(hour.equals("12") && min.equals("00") && am.equals("AM")))
         {
             _duetime = "";
         }
         labelText="<html><style type='text/css'> "+ ".fontStyle { "+"margin-top:null;font-family:Arial;font-size:11;text-decoration: null;"+
                 "color:#000000} "+ ".durationfont { font-family:Arial;font-size:9;}</style><body><table border='0' cellspacing='0' cellpadding='1' > <tr> "+
                 "<td class='fontStyle' ><b>"+propertyObj.Title+"</b></td> </tr> <tr><td class = 'durationfont'>";
         // A midnight or noon due date today is moved to 00:00 tomorrow. For example, due today at
         // 12:00 PM: adding a day and setting AM gives tomorrow at 00:00, so the task counts as
         // due, not overdue, for the rest of today.
         if(_duedate.equals(_todaydate))
         {
            GregorianCalendar due=(GregorianCalendar)propertyObj.duedate.clone();            
            if((hour.equals("12") && min.equals("00") && am.equals("PM"))||(hour.equals("12") && min.equals("00") && am.equals("AM")))
            {
                due.add(Calendar.DAY_OF_MONTH, 1);
                due.set(Calendar.AM_PM, Calendar.AM);
            }
             // Integer division floors the difference. At 95 minutes late, diffHours is 1 and the
             // label reads "1 hour". At 30 minutes it reads "30 minutes". Under one minute late,
             // only the title is shown.
             if(due.before(currentd))
             {
                  long milliseconds1 = currentd.getTimeInMillis();
                  long milliseconds2 = due.getTimeInMillis();
                  long diff = milliseconds1 - milliseconds2;
                  long diffHours = diff / (60 * 60 * 1000);
                  if(diffHours == 0)
                  {
                     long diffmin = diff / (60 * 1000);
                     if(diffmin == 1)
                        labelText=labelText+"<FONT COLOR=#FF6666 >Over Due: "+String.valueOf(diffmin)+" minute</FONT></td></tr></table></body></html>";
                     else if(diffmin == 0)
                        labelText = "<html><style type='text/css'> "+ ".fontStyle { margin-top:5px;font-family:Arial;font-size:11;text-decoration: null;"+
                                          "color:#000000} </style><body><table cellspacing='0' cellpadding='1'> <tr> "+
                                          "<td class='fontStyle'><b>"+propertyObj.Title+"</b></td> </tr></table></body></html>";
                     else
                        labelText=labelText+"<FONT COLOR=#FF6666 >Over Due: "+String.valueOf(diffmin)+" minutes</FONT></td></tr></table></body></html>";                     
                  }
                  else if(diffHours == 1)
                     labelText=labelText+"<FONT COLOR=#FF6666 >Over Due: 1 hour "+"</FONT></td></tr></table></body></html>";
                  else
                     labelText=labelText+"<FONT COLOR=#FF6666 >Over Due: "+String.valueOf(diffHours)+" hours</FONT></td></tr></table></body></html>";
             }
            else
            {
               // A due date later today shows "Due: Today" and the time when the calendar shows
               // the due date; otherwise it shows the explicit date.
               if(!_duetime.equals(""))
               {
                  if(time1.equals(_duedate))
                     labelText=labelText+"<FONT COLOR=GREEN >Due: Today "+_duetime+"</FONT></td></tr></table></body></html>" ;
                  else
                     labelText=labelText+"<FONT COLOR=GREEN >Due: "+_duedate+" "+_duetime+"</FONT></td></tr></table></body></html>";
               }
               else
               {
                  if(time1.equals(_duedate))
                     labelText=labelText+"<FONT COLOR=GREEN >Due: Today</FONT></td></tr></table></body></html>" ;
                  else
                     labelText=labelText+"<FONT COLOR=GREEN >Due: "+_duedate+"</FONT></td></tr></table></body></html>";
               }
            }            
         }
         else if(_duedate.equals(_tmrdate))
         {
            if(!_duetime.equals(""))
            {
               if(time.equals(time1))
                  labelText=labelText+"<FONT COLOR=GREEN>Due: Tomorrow "+_duetime+"</FONT></td></tr></table></body></html>";
               else
                  labelText=labelText+"<FONT COLOR=GREEN>Due: "+_duedate+" "+_duetime+"</FONT></td></tr></table></body></html>";
            }
            else
            {
               if(time.equals(time1))
                  labelText=labelText+"<FONT COLOR=GREEN>Due: Tomorrow</FONT></td></tr></table></body></html>";
               else
                  labelText=labelText+"<FONT COLOR=GREEN>Due: "+_duedate+"</FONT></td></tr></table></body></html>";
            }
         }
         else if((propertyObj.duedate.after(currentd)))
         {
            if(!_duetime.equals(""))
               labelText=labelText+"<FONT COLOR=GREEN >Due: "+_duedate+" "+_duetime+"</FONT></td></tr></table></body></html>";
            else
               labelText=labelText+"<FONT COLOR=GREEN >Due: "+_duedate+"</FONT></td></tr></table></body></html>";
         }
         else if((propertyObj.duedate.before(currentd)))
         {
            long milliseconds1 = currentd.getTimeInMillis(); 
            long milliseconds2 = propertyObj.duedate.getTimeInMillis();
            long diff = milliseconds1 - milliseconds2;
            long diffHours = diff / (60 * 60 * 1000);
            if(diffHours < 12 && !_duetime.equals(""))
            {
               if(diffHours == 0)
               {
                  long diffmin = diff / (60 * 1000);
                  if(diffmin == 1)
                     labelText=labelText+"<FONT COLOR=#FF6666 >Over Due: "+String.valueOf(diffmin)+" minute</FONT></td></tr></table></body></html>";
                  else if(diffmin == 0)
                     labelText = "<html><style type='text/css'> "+ ".fontStyle { margin-top:5px;font-family:Arial;font-size:11;text-decoration: null;"+
                                     "color:#000000} </style><body><table cellspacing='0' cellpadding='1'> <tr> "+
                                     "<td class='fontStyle'><b>"+propertyObj.Title+"</b></td> </tr> </table></body></html>";
                  else
                     labelText=labelText+"<FONT COLOR=#FF6666 >Over Due: "+String.valueOf(diffmin)+" minutes</FONT></td></tr></table></body></html>";
               }
               else
                  labelText=labelText+"<FONT COLOR=#FF6666 >Over Due: "+String.valueOf(diffHours)+" hours</FONT></td></tr></table></body></html>";
            }
            else
            {
               long diffDays = diffHours / 24;
               long remHours = diffHours - (diffDays * 24);
               String d = " days ";
               if(diffDays == 1)
                  d = " day ";
               if(remHours > 0)
               {
                  if(diffDays != 0)
                  {
                     if(!_duetime.equals(""))
                     {
                        labelText=labelText+"<FONT COLOR=#FF6666 >Over Due: "+String.valueOf(diffDays)+d+String.valueOf(remHours)+
                        " hours</FONT></td></tr></table></body></html>";
                     }
                     else
                        labelText=labelText+"<FONT COLOR=#FF6666 >Over Due: "+String.valueOf(diffDays)+d+" </FONT></td></tr></table></body></html>";
                  }
                  else
                     labelText=labelText+"<FONT COLOR=#FF6666 >Over Due: "+String.valueOf(remHours)+" hours</FONT></td></tr></table></body></html>";
               }
               else
                  labelText=labelText+"<FONT COLOR=#FF6666 >Over Due: "+String.valueOf(diffDays)+d+"</FONT></td></tr></table></body></html>";
            }
         }
      }
      // Every path that left the label empty ends with the bold title alone.
      if(labelText.equals(""))
      {
         labelText = "<html>"+"<style type='text/css'> "+ ".fontStyle { margin-top:5px;font-family:Arial;font-size:11;text-decoration: null;"+
                     "color:#000000} </style><body><table border='0' cellspacing='0' cellpadding='1'> <tr> "+
                     "<td class='fontStyle'> <b>"+propertyObj.Title+"</b> </td> </tr></table></body></html>";
      }      
   }
   
   /**
    * Values 0 to 5 pick the icon resource; any other value leaves the current icon unchanged.
    */
   public void setStatusIcon()
   {
      if(rNumber == 0)
         left.setIcon(new ImageIcon(getClass().getResource("/Image/NotRead.png")));
      else if(rNumber == 1)
         left.setIcon(new ImageIcon(getClass().getResource("/Image/current.png")));
      else if(rNumber == 2)
         left.setIcon(new ImageIcon(getClass().getResource("/Image/Progress.PNG")));
      else if(rNumber == 3)
         left.setIcon(new ImageIcon(getClass().getResource("/Image/Completed.png")));
      else if(rNumber == 4)
         left.setIcon(new ImageIcon(getClass().getResource("/Image/Accept.png")));
      else if(rNumber == 5)
         left.setIcon(new ImageIcon(getClass().getResource("/Image/onHold.png")));      
   }
   
   /**
    * A completed task (Status "C") always shows a grey, struck-through title. Other tasks get the
    * date and duration label only when the global duration setting is on, and a plain bold title
    * otherwise. Setting the caret to 0 keeps the start of the text in view.
    */
   public void setLabel()
   {
      if(GlobalFields.beanObj.getduration() && !propertyObj.Status.equals("C"))
         getTaskLabelTime();
      else if(propertyObj.Status.equals("C"))
         labelText="<html><style type='text/css'> "+ ".fontStyle { margin-top:5px;font-family:Arial;font-size:11;"+
                 "text-decoration:line-through;color:#969696;} </style><body><table border='0' cellspacing='0' "+
                 "cellpadding='1'> <tr> <td class='fontStyle'> <b> "+propertyObj.Title+"</b> </td> </tr></table></body></html>";
      else
         labelText="<html><style type='text/css'> "+ ".fontStyle { margin-top:5px;font-family:Arial;font-size:11;"+
                 "text-decoration:null;color:#000000;} </style><body><table border='0' cellspacing='0' "+
                 "cellpadding='1'> <tr> <td class='fontStyle'> <b>"+propertyObj.Title+"</b> </td> </tr></table></body></html>";      
      
      tlabel.setText(labelText);
      tlabel.setCaretPosition(0);
   }
   
   /**
    * pb is created from propertyObj.progress. A non-numeric progress string makes parseInt throw
    * out of the constructor.
    */
   void design()
   {
      rmdAlert.setBounds(30,10,10,10);
      setLabel();
      setStatusIcon();      
      pb=new SmallProgress(Integer.parseInt(propertyObj.progress));
      pnlprogress.add(pb);      
      pb.setBounds(5,3,22,9);           
      // Entering pb starts the 500 ms timer and leaving stops it, so a quick pass over the bar
      // never opens the progress window.
      pb.addMouseListener( new MouseAdapter()
      {
         public void mouseEntered(MouseEvent me)
         {
            pb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            timer.start();
         }
         public void mouseExited(MouseEvent me)
         {timer.stop();}
      });
         
   }
   /**
    * Toggling the bell changes the icon count, so showprogressbar re-lays out the right column.
    * deleteremindericon does the same.
    */
   public void setremindericon()
   {
      rmdAlert.setVisible(true);
      showprogressbar();
   }
   public void deleteremindericon()
   {
      rmdAlert.setVisible(false);
      showprogressbar();
   }
   
   
   /**
    * The record is marked complete in memory first, and then the server is told through a
    * SEND_STATUS message keyed by the server-side STaskId. When offline, Synchronize becomes "U"
    * only if it was blank, so an existing pending code is kept. The local Tasks and UserTask rows
    * are updated next and the list is reloaded. Any exception stops the remaining steps after the
    * in-memory fields have already changed.
    */
   private void completed()
   {
      try
      {         
         rNumber=3;
         propertyObj.Status="C";
         propertyObj.progress="100";
         int tid=propertyObj.TaskId;
         Calendar cal=Calendar.getInstance();
         propertyObj.Completedate = (GregorianCalendar)cal;
         
         if (GlobalFields.obj.ConnectionObj.connected)
         {
            TaskProperties tp=GlobalFields.obj.tasklist.get(tid);
            JSONObject jsonObj= new JSONObject();
            // The JSON fields are the command Id, the status S, the progress P, the server task id
            // T, the completion time D in milliseconds, and the user U.
            jsonObj.put("Id", CMD.SEND_STATUS );
            jsonObj.put("S","C");                
            jsonObj.put("P",100);
            jsonObj.put("T",tp.STaskId);
            jsonObj.put("D",propertyObj.Completedate.getTimeInMillis());
            jsonObj.put("U",GlobalFields.obj.UserId);
            GlobalFields.obj.ConnectionObj.pack(jsonObj.toJSONString());
         }
         else if(propertyObj.Synchronize.trim().equals(""))
            propertyObj.Synchronize="U";

         // The registry gets the updated record before the database writes, so the reload at the
         // end reads the completed state.
         GlobalFields.obj.tasklist.put(tid,propertyObj);
         
         PreparedStatement prep=GlobalFields.obj.Tdb.conn.prepareStatement("UPDATE Tasks set  progress = ?, synchronize = ?, completeddate = ? where taskid ="+tid);
         prep.setString(1,"100");
         prep.setString(2,propertyObj.Synchronize);         
         java.sql.Date dat=new java.sql.Date(cal.getTimeInMillis());
         prep.setDate(3,dat);
         prep.execute();
         prep.close();
         
         // This UserTask row is matched with the task record's own UserId, unlike setBackColor,
         // which uses the logged-in UserId.
         PreparedStatement prep1=GlobalFields.obj.Tdb.conn.prepareStatement("update UserTask set  TStatus = ? WHERE TaskId = "+tid+" and UserId = "+propertyObj.UserId);
         prep1.setString(1,"C");           
         prep1.execute();
         prep1.close();
         statusFlag = true;
         SetStatusBorder();         
         GlobalFields.obj.scrObj.pnlcenter.repaint();         
         GlobalFields.obj.ReloadTask(false);         
      }catch(Exception e){e.printStackTrace();}
   }
   /**
    * Has no effect while statusFlag is false, which keeps the arrow visible while the status
    * chooser is open.
    */
   public void SetStatusBorder()
   {
      if(statusFlag)
      {
         jPanel1.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         downarrow.setVisible(false);
      }
   }
   /**
    * The repeat icon shows for a non-blank Repeat. When UserTask has more than one row for this
    * task, it is a group task: LocalPublic is cleared in the database and in the record, and the
    * users icon is shown. With zero or one row nothing changes. Failures are printed or ignored,
    * and the query's statement is closed in the finally block.
    */
   public void setgroupuser()
   {
      try
      {
      if(propertyObj.Repeat != null)
      {
         if(!propertyObj.Repeat.trim().isEmpty())
            lblrepeat.setVisible(true);
         else
            lblrepeat.setVisible(false);
      }
      else
         lblrepeat.setVisible(false);      
      ResultSet cc = null;      
      try
      {         
         cc = GlobalFields.obj.Tdb.conn.createStatement().executeQuery("SELECT count(*) FROM UserTask WHERE TaskId="+propertyObj.TaskId);         
         if(cc.next())
         {
            int userscount =cc.getInt(1);
            cc.close();
            if(userscount > 1)            
            {               
               try
               {
                  GlobalFields.obj.Tdb.stat.executeUpdate("Update Tasks set LocalPublic = 0 where taskid = "+propertyObj.TaskId);
                  propertyObj.LocalPublic=false;
                  GlobalFields.obj.tasklist.put(propertyObj.TaskId,propertyObj);
               }catch(Exception ex){}
               
               lblusers.setVisible(true);
            }            
         }
      }
      catch(Exception e){ e.printStackTrace(); }
      finally{try{cc.getStatement().close();}catch(Exception e){}}      
      }catch(Exception e){}
   }
   /**
    * Callers keep index in step with the row's position. TaskStatus and ProgressWindow receive it
    * from here.
    */
   public void putIndex(int i)
   {this.index=i;}
   public int getIndex()
   {return index;}
   
   // Variables declaration - do not modify//GEN-BEGIN:variables
   private javax.swing.JLabel downarrow;
   /**
    * Holds the status icon and the drop-down arrow. Its mouse handlers drive hover, status
    * selection and completion.
    */
   public javax.swing.JPanel jPanel1;
   private javax.swing.JScrollPane jScrollPane1;
   public javax.swing.JSeparator jSeparator1;
   public javax.swing.JLabel left;
   public javax.swing.JLabel lblPrivate;
   public javax.swing.JLabel lblgap;
   public javax.swing.JLabel lblrepeat;
   public javax.swing.JLabel lblusers;
   private javax.swing.JPanel pnlprogress;
   /**
    * The strip of small icons under the progress bar. showprogressbar resizes it to 0, 17 or 23
    * pixels high.
    */
   public javax.swing.JPanel pnlreminder;
   protected javax.swing.JPanel pnltasklabel;
   public javax.swing.JPanel pnltaskname;
   public javax.swing.JPanel progress;
   public javax.swing.JLabel rmdAlert;
   // End of variables declaration//GEN-END:variables
   
}
