/*
 * Rebuilds the task list panel: tasks of the current user are split into public, dated private and
 * undated private groups, sorted, filtered and laid out as 30-pixel TaskForm rows in the shared
 * center panel, then padded with empty TaskPPanel rows. Callers first fill list with setList or
 * setHashMap2List, then call sort() or getSortedTask(); after setSeparate(false), the groups given
 * to setPublicTask and setPrivateTask are used as they are. Row offset and count live in fields
 * that sort() resets. The global ccount, cstatus, firsttaskid and lasttaskid values are rewritten
 * on every rebuild.
 */
package Sorting;

import ClientMain.GlobalFields;

import TaskManage.Filter;
import TaskManage.TaskForm;
import TaskManage.TaskPPanel;
import TaskManage.TaskProperties;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class TaskSort extends Filter implements interfaceSort {

    /**
     * sy and sorder are the running row offset and sort order used only by addsortpanel and never
     * reset. y and count are the offset and number of rows placed by sort(). order is reset to 1
     * there.
     */
    private int sy, sorder, y, count, order;
    private List pulist;    // Public List
    private List pilist;    // Private List
    private List emptydue;  // Empty Due In Private List
    /**
     * Raw source read by taskSeparate; if it was never set while separate is true, the
     * listIterator call throws a NullPointerException.
     */
    private List list;
    /**
     * publictask and privatetask record whether any row of that type was placed in the last
     * sorttask run; orderUpdate gates the database writes in UpdateOrder.
     */
    private boolean publictask, privatetask, orderUpdate;
    private boolean separate = true;

    /**
     * Keeps only tasks whose UserId matches the bean's user. Type "P" (any case) is private and
     * every other type is public. Under sort order 1, private tasks with a null duedate go to
     * emptydue instead of pilist. The fresh lists stop repeated sorts from duplicating entries.
     */
    private void taskSeparate() {
        
        int userid = GlobalFields.beanObj.getUserId();
        
        if (separate) {
            
            pulist = new ArrayList();
            pilist = new ArrayList();
            emptydue = new ArrayList();
            
            ListIterator iterator = list.listIterator(0);

            while (iterator.hasNext()) {
           
                // Any element that fails here, for example a non-TaskProperties object or a null
                // TaskType, is silently skipped.
                try {
                    TaskProperties prop = (TaskProperties) iterator.next();
                                        
                    if (prop.UserId == userid) {

                        if (prop.TaskType.equalsIgnoreCase("P")) {

                            if (GlobalFields.obj.sortorder == 1) { // Sort only DueDate

                                if (prop.duedate == null) {
                                    emptydue.add(prop);
                                } else {
                                    pilist.add(prop);
                                }

                            } else {

                                pilist.add(prop);
                            }

                        } else {

                            pulist.add(prop);
                        }
                    }
                    
                } catch (Exception e) { }
            }
        }
    }

    /**
     * Writes prop.sortorder back to UserTask for that TaskId and UserId pair, only when the
     * instance was built with orderUpdate true; failures are printed, not thrown.
     */
    private void UpdateOrder(TaskProperties prop) {
       
        if (orderUpdate) {
            
            PreparedStatement updateOrder = null;
            
            try {

                updateOrder = GlobalFields.obj.Tdb.conn.prepareStatement("Update UserTask set SortOrder = " + prop.sortorder + 
                                                                " where TaskId = " + prop.TaskId + " and UserId = " + prop.UserId);
                
                updateOrder.execute();
                updateOrder.close();

            } catch (Exception e) {
                
                e.printStackTrace();
                
            } finally {
                
                // Closing again here covers an exception thrown by execute; a null statement just
                // lands in the empty catch.
                try {
                    updateOrder.close();
                } catch (Exception e) { }
            }
        }
    }

    /**
     * Selection rule: sid 0 means nothing was selected before the rebuild, so the row created
     * while ccount is 1 is selected. Because sort() resets ccount to 1, that is its first row.
     * Otherwise the row whose TaskId equals sid is selected.
     */
    private void addPanel(TaskProperties prop, int y, int sid) {

        try {

            int sno = GlobalFields.obj.getstatusno(prop.Status);

            TaskForm tPanel = new TaskForm(sno, prop);

            if (sid == 0) {

                if (GlobalFields.obj.ccount == 1) {
                    tPanel.setSelect(true);
                    tPanel.setBackgroundColor();
                } else {
                    tPanel.setSelect(false);
                    tPanel.setBackgroundColor();
                }

            } else {

                if (sid == prop.TaskId) {

                    tPanel.setSelect(true);
                    tPanel.setBackgroundColor();

                } else {

                    tPanel.setSelect(false);
                    tPanel.setBackgroundColor();
                }
            }

            // Each row takes the current global counter as its label number and then advances it,
            // so rows are numbered 1, 2, 3 in placement order.
            tPanel.tlabel.ccount = GlobalFields.obj.ccount++;
            tPanel.setBounds(0, y, GlobalFields.obj.scrObj.getWidth(), 30);
            tPanel.putIndex(count + 1);

            // If several rows have status "R", the last one placed is recorded as the running
            // task.
            if (prop.Status.equals("R")) {
               
                GlobalFields.obj.cstatus = prop.TaskId;
                GlobalFields.obj.cstatusid = tPanel.tlabel.ccount;
            }

            GlobalFields.obj.scrObj.pnlcenter.add(tPanel);
            GlobalFields.obj.scrObj.pnlcenter.repaint();

            GlobalFields.obj.scrObj.pnlcenter.updateUI();

        } catch (Exception e) {
            
            e.printStackTrace();

        }
    }

    /**
     * Empty groups here mean getSortedTask and sort() work on lists, not null, even after
     * setSeparate(false) with no setters called.
     */
    public TaskSort(boolean orderUpdate) {
       
        this.orderUpdate = orderUpdate;
        pulist = new ArrayList();
        pilist = new ArrayList();
        emptydue = new ArrayList();
    }

    public TaskSort() { }

    /**
     * Sorts by the elements' natural order and copies the whole sorted list into ttlist before
     * filtering, so ttlist also holds tasks that end up hidden. Filter checks and layout run on a
     * clone of each task. Filter's checkFilter sets task_present, which is cleared first for each
     * task.
     */
    public void sorttask(List pplist, int sid) {

        try {
            
            Collections.sort(pplist);
            
            GlobalFields.obj.scrObj.ttlist.clear();
            GlobalFields.obj.scrObj.ttlist.addAll(pplist);
            
            ListIterator iterator = pplist.listIterator(0);

            while (iterator.hasNext()) {

                task_present = false;
                
                TaskProperties prop = (TaskProperties) iterator.next();
                TaskProperties temp = prop.clone();
                                                
                boolean flg = getStatus(temp);

                if (flg) {      
                    
                    checkFilter(temp);

                    if (task_present) {
                        
                        boolean result = setTaskPanel(temp, sid);

                        if (result) {
                            
                            // The public and private flags are set only for rows actually added,
                            // since setTaskPanel can refuse completed tasks.
                            if (prop.TaskType.equalsIgnoreCase("O")) {
                               
                                publictask = true;

                            } else {
                               
                                privatetask = true;
                            }
                        }
                    }
                }
            }
            
        } catch (Exception e) { 
           
            e.printStackTrace(); 
        }
    }

    /**
     * A completed task ("C") is shown only when its completion day equals the day held by tc. Both
     * are compared as dd/MM/yyyy text, so time of day is ignored. If that check throws, for
     * example on a null Completedate, the error is printed and the row is still added.
     */
    private boolean setTaskPanel(TaskProperties prop, int sid) {

        try {
            
            if (prop.Status.equalsIgnoreCase("C")) {
               
                Calendar nowDate = (Calendar) (GlobalFields.obj.scrObj.tc.getDate()).clone();
                
                String complete = new SimpleDateFormat("dd/MM/yyyy").format(prop.Completedate.getTime());
                String current = new SimpleDateFormat("dd/MM/yyyy").format(nowDate.getTime());
               
                if (!current.equals(complete)) {
                    
                    return false;
                }
            }

        } catch (Exception e) {
            
            e.printStackTrace();
            
        }

        addPanel(prop, y, sid);
        // Rows are 30 pixels apart, so after n rows y is 30n.
        y = y + 30;
        count++;
               
        return true;
    }

    /**
     * Lays rows out at the sy offset with consecutive sort orders taken from sorder. Neither is
     * reset, so a second call on the same instance continues below the earlier rows. A
     * GlobalFields.obj.UserId of 0 admits tasks of every user.
     */
    public void addsortpanel(List plist) {
        
        try {
        
        try {
            
            Collections.sort(plist);
        
        } catch (Exception e) { }
        
        ListIterator iterator = plist.listIterator(0);
        
        
        while (iterator.hasNext()) {
            
            TaskProperties prop = (TaskProperties) iterator.next();

            boolean flag = false;
            
            if (GlobalFields.obj.UserId == 0 || GlobalFields.obj.UserId == prop.UserId) {
               
                flag = true;
            }

            if (flag) {
               
                boolean flg = getStatus(prop);
                
                if (flg) {
                    
                    prop.sortorder = sorder++;
                    addPanel(prop, sy, 0);
                    sy = sy + 30;
                    
                }
            }

            // Called for every task, including ones that were skipped, whose existing sortorder is
            // written back unchanged.
            UpdateOrder(prop);
        }
        
        } catch(Exception e) { }
        
    }

    @Override
    public void setPublicTask(List pulist) {
        
        this.pulist = pulist;
        
    }

    @Override
    public void setPrivateTask(List pilist, List emptydue) {
        
        this.pilist = pilist;
        this.emptydue = emptydue;
    }

    /**
     * The groups only decide which tasks are kept: the combined list is re-sorted by natural
     * order, so the group order is not kept.
     */
    public ArrayList getSortedTask() {
        
        taskSeparate();
                
        ArrayList tlist = new ArrayList();
        
        tlist.addAll(pulist);
        tlist.addAll(pilist);
        tlist.addAll(emptydue);
        
        Collections.sort(tlist);
                
        return tlist;
        
    }

    @Override
    public void setSeparate(boolean separate) {
        
        this.separate = separate;

    }

    @Override
    public void sort() {
       
        int sid = 0;
        
        // The selected TaskId is read before removeAll so addPanel can reselect the same task
        // after the rebuild; it stays 0 if none is selected.
        for (Object obj : GlobalFields.obj.scrObj.pnlcenter.getComponents()) {
        
            if (obj instanceof TaskForm) {
                
                TaskForm frm = (TaskForm) obj;
                
                if (frm.getSelect()) {
        
                    sid = frm.propertyObj.TaskId;
                    break;
               
                }
            }
        }
        
        GlobalFields.obj.scrObj.pnlcenter.removeAll();
        GlobalFields.obj.scrObj.pnlcenter.repaint();
        
        y = 0;
        count = 0;
        // Starting ccount at 1 lets addPanel select the first row when sid is 0.
        GlobalFields.obj.ccount = 1;
        order = 1;
        
        
        taskSeparate();
        
        
        ArrayList tlist = new ArrayList();
            
        tlist.addAll(pulist);
        tlist.addAll(pilist);
        tlist.addAll(emptydue);
        
        
        privatetask = false;
        publictask = false;
        
        sorttask(tlist, sid);
        
        // lasttaskid is the last public task in group order. firsttaskid is the first undated
        // private task, or else the first dated one. Both keep their old values when those groups
        // are empty.
        if (!pulist.isEmpty()) {
        	
        	TaskProperties pro = (TaskProperties) pulist.listIterator(pulist.size() - 1).next();
        	GlobalFields.obj.lasttaskid = pro.TaskId;
        }
        
        if (!emptydue.isEmpty()) {
        	
        	TaskProperties pro = (TaskProperties) emptydue.listIterator(0).next();
        	GlobalFields.obj.firsttaskid = pro.TaskId;
        }
        else 
        	if (!pilist.isEmpty()) {
        		
        		TaskProperties pro = (TaskProperties) pilist.listIterator(0).next();
        		GlobalFields.obj.firsttaskid = pro.TaskId;
        	}
        	
        // After n rows ccount is n + 1, so this brings it back to n.
        GlobalFields.obj.ccount--;
        // Height (count + 1) * 30 leaves room for one blank row under the tasks; with 3 tasks it
        // is 120 pixels.
        GlobalFields.obj.scrObj.pnlcenter.setPreferredSize(new Dimension(300, (count + 1) * 30));
        
        // Post-decrement: labelorder gets 1 and order becomes 0.
        int labelorder = order--;
        
        // Pads with blank rows up to 35 rows in all, each kept in taskpanels under "E" plus its y
        // offset. With count 10, 25 blank rows are placed at y 300 through 1020.
        for (int i = count; i < 35; i++) {

            TaskPPanel panel = new TaskPPanel();
            panel.tlabel.sortorder = labelorder;
            panel.id = i;
            
            // The blank row whose index matches GlobalFields.id shows its text field, and the id
            // is cleared to -1 so this happens only once.
            if (GlobalFields.id == i) {

                panel.txttask.setVisible(true);
                GlobalFields.id = -1;
            }

            panel.setBounds(0, y, GlobalFields.obj.scrObj.getWidth(), 30);
            GlobalFields.obj.scrObj.pnlcenter.add(panel);
            GlobalFields.obj.taskpanels.put("E" + String.valueOf(y), panel);
            GlobalFields.obj.scrObj.pnlcenter.repaint();

            // The label is wider while the vertical scrollbar is showing.
            if (GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().isShowing()) {

                panel.jLabel1.setPreferredSize(new Dimension(33, 14));

            } else {

                panel.jLabel1.setPreferredSize(new Dimension(18, 14));
            }

            y = y + 30;
        }

        // With 35 or more tasks the loop adds nothing, so exactly one blank row is appended after
        // the tasks.
        if (count >= 35) {
            
            TaskPPanel panel = new TaskPPanel();
            panel.tlabel.sortorder = labelorder;
            panel.setBounds(0, y, GlobalFields.obj.scrObj.getWidth(), 30);
            GlobalFields.obj.taskpanels.put("E" + String.valueOf(y), panel);
            GlobalFields.obj.scrObj.pnlcenter.add(panel);
            GlobalFields.obj.scrObj.pnlcenter.repaint();

            if (GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().isShowing()) {

                panel.jLabel1.setPreferredSize(new Dimension(33, 14));

            } else {

                panel.jLabel1.setPreferredSize(new Dimension(18, 14));
            }
            y = y + 30;

            GlobalFields.obj.scrObj.pnlcenter.setPreferredSize(new Dimension(300, (count + 1) * 30));
        }

        // Scrolls to the row just below the last task.
        GlobalFields.obj.scrObj.pnlcenter.scrollRectToVisible(new Rectangle(0, (count + 1) * 30, 1, 1));

        try {
        	
            GlobalFields.obj.scrObj.splcenter.updateUI();
            
        } catch (Exception e) {}
       
        GlobalFields.obj.scrObj.splcenter.revalidate();
        GlobalFields.obj.scrObj.pnlcenter.revalidate();
        GlobalFields.obj.scrObj.pnlcenter.updateUI();
        
        GlobalFields.obj.scrObj.splcenter.transferFocusUpCycle();
    }

    @Override
    public void setList(List list) {
       
        this.list = list;
    }

    /**
     * Takes a snapshot of the task map's values as the list to sort.
     */
    @Override
    public void setHashMap2List() {
        
        list = new ArrayList(GlobalFields.obj.tasklist.values());
        
    }
}
