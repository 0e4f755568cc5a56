/*
 * Shows one selected day as a day number, short month and weekday, with left and right arrow
 * labels that step the day and a click that opens a DatePick. The day lives in the public Calendar
 * `now`. Each change goes through `setDay`, which sets the shared bean filter, keeps tasks from a
 * copy of the global task map whose start is unset or on or before 23:59 of that day, and passes
 * them to TaskSort. The list's scroll position is kept across the change. Pressing and dragging
 * the panel is forwarded to the main screen object so the frame can be moved.
 */
package Calendar;

import ClientMain.GlobalFields;

import Sorting.TaskSort;
import Sorting.interfaceSort;

import TaskManage.TaskProperties;

import TimeLine.DatePick;

import java.awt.Cursor;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TaskCalendar extends javax.swing.JPanel {

    public TaskCalendar()
    {
        initComponents();
        
       // This runs after initComponents, which has already set the date label to size 28, so on
       // Linux it replaces that size with 24.
       String osname=System.getProperty("os.name");
        if (osname.startsWith("Linux"))
           date.setFont(new java.awt.Font("Tahoma",Font.PLAIN, 24));
        // The arrows start hidden and appear only while the pointer is over the panel or one of
        // its labels.
        setArrow(false);
        // The patterns give locale-dependent text: "E" is the short weekday, "MMM" the short month
        // and "dd" the day padded to two digits (5 becomes "05"). The constructor fills the labels
        // but does not call setDay, so no filtering happens until the day is first changed.
        String dayName=new SimpleDateFormat("E").format(now.getTime());
        String monthName=new SimpleDateFormat("MMM").format(now.getTime());
        String dayNumber=new SimpleDateFormat("dd").format(now.getTime());
        date.setText(dayNumber);
        month.setText(monthName);
        weekday.setText(dayName);
    }
    /**
     * Copies the time of `d` into `now` instead of replacing the Calendar, then refreshes the
     * labels and rebuilds the task list through setDay.
     */
    public void setDate(Date d)
    {
        now.setTime(d);
        String dayName=new SimpleDateFormat("E").format(now.getTime());
        String monthName=new SimpleDateFormat("MMM").format(now.getTime());
        String dayNumber=new SimpleDateFormat("dd").format(now.getTime());
        date.setText(dayNumber);
        month.setText(monthName);
        weekday.setText(dayName);
        setDay();
    }
     /**
      * Returns a copy, so moving the returned Calendar does not change the day this panel shows.
      */
     public java.util.Calendar getDate()
    {
        return (java.util.Calendar)now.clone();
    }
    /**
     * The sorter must be given the list before sort is called; orderUpdate is passed to TaskSort
     * unchanged.
     */
    private void Sort(List list, boolean orderUpdate) {
        interfaceSort obj = new TaskSort(orderUpdate);
        obj.setList(list);
        obj.sort();
    }
    /**
     * A new picker is built from `now` on every call. It is placed 50 px left of the date label's
     * screen position and 50 px below the main screen's top edge, with a size of 200 by 210.
     */
    private void loadDatePicker(java.awt.event.MouseEvent evt) {
        dPicker = new DatePick(now);
        dPicker.setMainCalendar(true);
        dPicker.hideTomorrow();
        dPicker.setBounds(date.getLocationOnScreen().x - 50, GlobalFields.obj.scrObj.getY() + 50, 200, 210);
        dPicker.setVisible(true);
    }
    public void setDay()
    {
        // The filter values are set on the shared bean before writeBean, so the written bean
        // carries the calendar filter.
        GlobalFields.beanObj.setFilter(1);
        GlobalFields.beanObj.setCalFilter(true);
        GlobalFields.obj.writeBean();
        // The scroll position is saved here and restored after sorting, so the view does not jump
        // when the day changes.
        int v=GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().getValue();
        // The loop walks a shallow copy of the shared task map, so changes made to that map
        // elsewhere during the loop do not disturb this iterator.
        HashMap hmap= (HashMap)GlobalFields.obj.tasklist.clone();
        Iterator it=hmap.keySet().iterator();
        java.util.List<TaskProperties> list = new ArrayList<TaskProperties>();
        // end of the selected day (23:59)
        Calendar nowdate=(Calendar) now.clone();
            // Moves the copy to the last minute of the selected day. For example, at 14:30 the
            // hour is 14, remain is 24 - 14 - 1 = 9, adding 9 hours gives 23:30, and setting the
            // minute gives 23:59. At 00:10, adding 23 hours gives 23:10 and then 23:59. Seconds
            // and milliseconds keep their values from `now`.
            String s=new SimpleDateFormat("H").format(nowdate.getTime());
            int hour=Integer.parseInt(s);
            int remain=24-hour;
            remain=remain-1;
            nowdate.add(Calendar.HOUR, remain);
            nowdate.set(Calendar.MINUTE, 59);
        while (it.hasNext())
        {
            try
            {
            TaskProperties prop = (TaskProperties) hmap.get(it.next());
            GregorianCalendar startdate=null;
                // If copying the start date throws, for example because it is null, the exception
                // is swallowed and startdate stays null, so the task is treated as having no
                // start.
                try {
                    startdate = (GregorianCalendar) prop.startdate.clone();
                } catch (Exception e) {
                }
            if (startdate != null) {
                 // A task is kept when it starts at or before the end of the selected day, so
                 // tasks from earlier days stay in the list along with that day's tasks.
                 if(startdate.before(nowdate)||startdate.equals(nowdate))
                     list.add(prop);
            }else{
                // Tasks without a start date are always listed, whatever day is chosen.
                list.add(prop);
            }
            }
            catch(Exception e)
            {
            }
        }
        // The filtered list is handed to Sort with orderUpdate set to true.
        Sort(list, true);
        GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().setValue(v);
    }
    public void setArrow(boolean show)
    {
        if(show)
        {
            increase.setVisible(true);
            decrease.setVisible(true);
        }
        else
        {
            increase.setVisible(false);
            decrease.setVisible(false);
        }
        
    }

    /**
     * Uses a null layout with fixed pixel bounds. Reading left to right: the left arrow at x 0,
     * the day number at 11 to 41, the month above the weekday at 42, and the right arrow at 64.
     * The label texts set here are overwritten by the constructor.
     */
    private void initComponents() {

        decrease = new javax.swing.JLabel();
        increase = new javax.swing.JLabel();
        date = new javax.swing.JLabel();
        month = new javax.swing.JLabel();
        weekday = new javax.swing.JLabel();

        setBackground(new java.awt.Color(76, 76, 76));
        // The panel's own listeners open the picker on a click, record presses and drags for
        // moving the frame, and show or hide the arrows on enter and exit.
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                formMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                formMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                formMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }
        });
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                formMouseDragged(evt);
            }
        });
        setLayout(null);

        // Icons are loaded from the classpath, so these image resources must be packaged under
        // /Image.
        decrease.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/j_arrow_left_.png"))); // NOI18N
        decrease.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                decreaseMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                decreaseMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                decreaseMouseExited(evt);
            }
        });
        add(decrease);
        decrease.setBounds(0, 3, 10, 27);

        increase.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        increase.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/j_arrow_.png"))); // NOI18N
        increase.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        increase.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                increaseMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                increaseMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                increaseMouseExited(evt);
            }
        });
        add(increase);
        increase.setBounds(64, 3, 10, 27);

        date.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 28)); // NOI18N
        date.setForeground(new java.awt.Color(255, 255, 255));
        date.setText("33");
        date.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                dateMouseEntered(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                dateMousePressed(evt);
            }
        });
        add(date);
        date.setBounds(11, 3, 30, 26);

        month.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 10)); // NOI18N
        month.setForeground(new java.awt.Color(255, 255, 255));
        month.setText("Sep");
        month.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                monthMouseEntered(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                monthMousePressed(evt);
            }
        });
        add(month);
        month.setBounds(42, 4, 21, 12);

        weekday.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 10)); // NOI18N
        weekday.setForeground(new java.awt.Color(255, 255, 255));
        weekday.setText("Wed");
        weekday.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                weekdayMouseEntered(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                weekdayMousePressed(evt);
            }
        });
        add(weekday);
        weekday.setBounds(42, 17, 21, 12);
    }

    /**
     * Acts only on the left button. Adding -1 to DAY_OF_MONTH rolls over month and year, so 1
     * March becomes the last day of February.
     */
    private void decreaseMouseClicked(java.awt.event.MouseEvent evt) {
        if((evt.getModifiers() & java.awt.event.InputEvent.BUTTON1_MASK)!=0)
        {
        now.add(Calendar.DAY_OF_MONTH, -1);
        String dayName=new SimpleDateFormat("E").format(now.getTime());
        String monthName=new SimpleDateFormat("MMM").format(now.getTime());
        String dayNumber=new SimpleDateFormat("dd").format(now.getTime());
        date.setText(dayNumber);
        month.setText(monthName);
        weekday.setText(dayName);
        setDay();
        }
    }

    /**
     * The cursor is changed on the main screen object rather than on this panel or the label.
     */
    private void decreaseMouseEntered(java.awt.event.MouseEvent evt) {
        GlobalFields.obj.scrObj.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /**
     * Leaving an arrow hides both arrows. Entering the panel or another label shows them again.
     */
    private void decreaseMouseExited(java.awt.event.MouseEvent evt) {
        GlobalFields.obj.scrObj.setCursor(Cursor.getDefaultCursor());
        setArrow(false);
    }

    /**
     * This mirrors decreaseMouseClicked but moves one day forward, so 31 December becomes 1
     * January of the next year.
     */
    private void increaseMouseClicked(java.awt.event.MouseEvent evt) {
        if((evt.getModifiers() & java.awt.event.InputEvent.BUTTON1_MASK)!=0)
        {
        now.add(Calendar.DAY_OF_MONTH, 1);
        String dayName=new SimpleDateFormat("E").format(now.getTime());
        String monthName=new SimpleDateFormat("MMM").format(now.getTime());
        String dayNumber=new SimpleDateFormat("dd").format(now.getTime());
        date.setText(dayNumber);
        month.setText(monthName);
        weekday.setText(dayName);
        setDay();
        }
    }

    private void increaseMouseEntered(java.awt.event.MouseEvent evt) {
        GlobalFields.obj.scrObj.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void increaseMouseExited(java.awt.event.MouseEvent evt) {
        GlobalFields.obj.scrObj.setCursor(Cursor.getDefaultCursor());
        setArrow(false);
    }

    private void formMouseEntered(java.awt.event.MouseEvent evt) {
        setArrow(true);
    }

    /**
     * The child labels cover roughly rows 3 to 30. An exit inside that band is treated as the
     * pointer moving onto a label, so the arrows stay visible. Only exits across the top (y <= 2)
     * or the bottom (y >= 30) hide them.
     */
    private void formMouseExited(java.awt.event.MouseEvent evt) {
        if(evt.getY()<=2||evt.getY()>=30)
            setArrow(false);
    }

    private void formMouseClicked(java.awt.event.MouseEvent evt) {
        if ((evt.getModifiers() & java.awt.event.InputEvent.BUTTON1_MASK) != 0) {
                loadDatePicker(evt);
        }
    }

    /**
     * The press event is stored first so that later drag events have a starting point.
     */
    private void formMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMousePressed
        if ((evt.getModifiers() & java.awt.event.InputEvent.BUTTON1_MASK) != 0) {
            GlobalFields.obj.scrObj.pressed = evt;
        }
    }//GEN-LAST:event_formMousePressed

    /**
     * Each left-button drag hands the event to the main screen object before asking it to set the
     * frame position.
     */
    private void formMouseDragged(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseDragged

        if ((evt.getModifiers() & java.awt.event.InputEvent.BUTTON1_MASK) != 0) {
            GlobalFields.obj.scrObj.currentEvent = evt;
            GlobalFields.obj.scrObj.SetFramePosition();
        }

    }//GEN-LAST:event_formMouseDragged

    /**
     * The day, month and weekday labels each show the arrows on entry, as the panel itself does.
     */
    private void dateMouseEntered(java.awt.event.MouseEvent evt) {
        setArrow(true);
    }

    private void monthMouseEntered(java.awt.event.MouseEvent evt) {
        setArrow(true);
    }

    private void weekdayMouseEntered(java.awt.event.MouseEvent evt) {
        setArrow(true);
    }

    /**
     * The labels open the picker on press, while the bare panel opens it on a full click; both
     * require the left button.
     */
    private void dateMousePressed(java.awt.event.MouseEvent evt) {
        if ((evt.getModifiers() & java.awt.event.InputEvent.BUTTON1_MASK) != 0) {
                loadDatePicker(evt);
        }
    }

    private void monthMousePressed(java.awt.event.MouseEvent evt) {
        if ((evt.getModifiers() & java.awt.event.InputEvent.BUTTON1_MASK) != 0) {
                loadDatePicker(evt);
        }
    }

    private void weekdayMousePressed(java.awt.event.MouseEvent evt) {
        if ((evt.getModifiers() & java.awt.event.InputEvent.BUTTON1_MASK) != 0) {
                loadDatePicker(evt);
        }
    }



    /**
     * Holds the selected day and starts at the current date and time. The arrows and setDate
     * change this object in place, and it is public, so code outside can change it directly.
     */
    public  Calendar now = Calendar.getInstance();
    /**
     * Holds the picker from the most recent loadDatePicker call.
     */
    DatePick dPicker;
    private javax.swing.JLabel weekday;
    public javax.swing.JLabel date;
    private javax.swing.JLabel decrease;
    private javax.swing.JLabel increase;
    private javax.swing.JLabel month;

    
}
