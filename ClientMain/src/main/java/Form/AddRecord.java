/*
 * Creates and edits task records in the local database and keeps the task rows on the main
 * screen's centre panel in step with them. The two-argument constructor builds a task with default
 * values and calls setRecord. setRecord inserts the task into Tasks and UserTask, caches it in
 * tasklist, sends it to the server, and appends its TaskForm row followed by empty TaskPPanel
 * rows. The edit constructor takes a task, its id and the changed field letters; setOldProperty
 * supplies the old priority and start date, and editRecord(boolean) compares against them when it
 * recomputes sort order. editRecord(JSONObject, int) applies letter-keyed changes for a server
 * task id, and addAdminTask rebuilds every row in sorted order. All shared state lives in
 * GlobalFields.obj.
 */
package Form;

import ClientMain.CMD;
import ClientMain.GlobalFields;

import Process.ReloadTaskform;
import Process.SendTaskToServer;

import Reminder.RmdTimer;

import Repeat.TaskRepeat;

import Sorting.TaskSort;
import Sorting.sortTask;

import TaskManage.TaskForm;
import TaskManage.TaskPPanel;
import TaskManage.TaskProperties;
import TaskManage.UpdateStatus;

import TimeLine.TLRefresh;

import java.awt.Component;
import java.awt.Dimension;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

import org.json.simple.JSONObject;

public class AddRecord {

    /**
     * The task being created or edited. editRecord(boolean) may replace it with the object
     * TaskRepeat returns, and later steps of that method read the replacement.
     */
    private TaskProperties tp;
    /**
     * -1 marks a new task: setRecord registers the task, adds its UserTask row and builds its
     * display row only while this stays -1. The edit constructor stores the database id used in
     * the "where taskid" clause of editRecord(boolean).
     */
    private int taskid = -1;
    /**
     * Row number passed to the EditTask form opened after creation and to ReloadTaskform after an
     * edit. It is set only through setCCount.
     */
    private int ccount;
    /**
     * Component index of the first empty row after a newly created task, computed by setRecord
     * when focus is on. The creating constructor gives that row the text field and resets this to
     * -1.
     */
    private int index = -1;
    /**
     * Characters naming the changed fields, for example 'T' for title and 'S' for start date. Each
     * one selects a branch of editRecord(boolean) and is appended to EditedField when offline.
     */
    private ArrayList editField;
    /**
     * Priority and start date as they were before the edit, set by setOldProperty. The sort-order
     * branches of editRecord(boolean) compare the new values against them.
     */
    private String oldpriority;
    private GregorianCalendar oldStartdate;
    /**
     * Set only by the creating constructor. It makes setRecord and addAdminTask pick the first
     * empty row for text entry.
     */
    private boolean focus = false;
    

    /**
     * Leaves tp and editField null. addAdminTask and editRecord(JSONObject, int) read neither of
     * them, so those calls can use an instance built this way.
     */
    public AddRecord() {
    }

    void setCCount(int ccount) {
        this.ccount = ccount;
    }
    
    /**
     * Builds a task with the given title and default values, saves it through setRecord, re-sorts,
     * and scrolls. When open is true it also shows the task's EditTask window.
     */
    public AddRecord(String title, boolean open) {
        focus = true;
        //Adding a new task
        tp = new TaskProperties();
        tp.Title = title; //Task Title
        tp.Description = "";
        tp.Postedby = GlobalFields.beanObj.getDisplayname();  
        // New tasks start with status "A", priority "4" and progress "0". The priority-based order
        // lookup in setRecord queries priority 4 because of this default.
        tp.Status = "A";
        tp.Priority = "4";
        tp.progress = "0";
        tp.EditableNotes = true;
        tp.EditableTime = true;
        // Only when there is no server connection and the user id is 0 is the task typed "P";
        // every other case gives "O".
        if (!GlobalFields.obj.ConnectionObj.connected && GlobalFields.beanObj.getUserId() == 0) {
            tp.TaskType = "P";
        } else {
            tp.TaskType = "O";
        }
        tp.Synchronize = "A";
        tp.AuthorId = GlobalFields.obj.UserId;
        tp.UserId = GlobalFields.beanObj.getUserId();
        tp.groupId = 0;
        tp.ProjectGroup = "";
        tp.Repeat = "";
        //get Date of the Current Page
        if (!open) {
            // Runs only when open is false, so an opened task keeps whatever start date
            // TaskProperties gives it. The date shown on the current page is taken, then its
            // half-day hour, minutes, seconds and milliseconds are cleared.
            tp.startdate = (GregorianCalendar) GlobalFields.obj.scrObj.tc.getDate();
            Calendar c = Calendar.getInstance();
            tp.startdate.set(Calendar.HOUR, 0);
            tp.startdate.set(Calendar.MINUTE, 0);
            tp.startdate.set(Calendar.SECOND, 0);
            tp.startdate.set(Calendar.MILLISECOND, 0);
            tp.startdate.set(Calendar.AM_PM, c.get(Calendar.AM_PM));
        }

        // Counts type-P tasks before the insert. A count of zero means the new task is the first,
        // and firsttaskid is read after saving.
        int count = 0;
        ResultSet rs = null;

        try {
            rs = GlobalFields.obj.Tdb.conn.createStatement().executeQuery("SELECT count(*) FROM Tasks WHERE tasktype='P'");
            rs.next();
            count = rs.getInt(1);
            rs.close();
        } catch (Exception ex) {
        } finally {
            // Closing through getStatement releases the Statement created inline. If the query
            // failed and rs is null, the exception is swallowed.
            try {rs.getStatement().close();} catch(Exception ex){}
        }
        //Saving the Record
        setRecord();

        new sortTask().sorttasks(true);

        // Scrolls 60 pixels, two 30-pixel rows, below the position that setRecord saved in scr
        // just before the insert.
        GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().setValue(GlobalFields.obj.scrObj.scr + 60);

        if (count == 0) {
            ResultSet rs1 = null;
            try {
                // The newest type-P id after the insert is taken as the first task's id.
                rs1 = GlobalFields.obj.Tdb.conn.createStatement().executeQuery("SELECT max(taskid) FROM Tasks WHERE tasktype='P'");
                rs1.next();
                GlobalFields.obj.firsttaskid = rs1.getInt(1);
                rs1.close();
            } catch (Exception ex) {
            } finally {
               try {rs1.getStatement().close();} catch(Exception ex){}
            }
        }
        new TLRefresh();
        // With open true, the EditTask window cached in taskMap under the new TaskId is reused and
        // shown; otherwise a new one is created and cached. Both receive this object's ccount.
        if (open == true) {
            if (GlobalFields.obj.taskMap.containsKey(tp.TaskId)) {
                EditTask taskObj = GlobalFields.obj.taskMap.get(tp.TaskId);
                taskObj.taskObj.ccount = ccount;
                taskObj.setVisible(true);
            } else {
                EditTask taskObj = new EditTask(tp.TaskId);
                taskObj.taskObj.ccount = ccount;
                GlobalFields.obj.taskMap.put(tp.TaskId, taskObj);
            }
        }

        // index is set by setRecord only when focus is on and a display row was built. If the
        // component there is an empty TaskPPanel, it gets setTextField. Resetting to -1 keeps a
        // later call from reusing a stale position.
        if (index > -1) {
            Component c = GlobalFields.obj.scrObj.pnlcenter.getComponent(index);
            if (c instanceof TaskPPanel) {
                TaskPPanel panels = (TaskPPanel) c;
                panels.setTextField();
            }
            index = -1;
        }

    }

    /**
     * No database work happens here. Callers set old values with setOldProperty and then call
     * editRecord(boolean), which writes the fields listed in editField from tp.
     */
    public AddRecord(TaskProperties tp, int taskid, ArrayList editField) {
        //Editing the Record
        this.tp = tp;
        this.taskid = taskid;
        this.editField = editField;
    }

    /**
     * Must precede editRecord(boolean) for the sort-order branches to run. If oldpriority is left
     * null, the priority comparison throws, the exception is caught, and the order is not changed.
     */
    protected void setOldProperty(String oldpriority, GregorianCalendar oldStartdate) {
        this.oldpriority = oldpriority;
        this.oldStartdate = oldStartdate;
    }

    /**
     * Rebuilds the centre panel in sorted order and selects the row of taskid. Existing TaskForm
     * components are reused by position and re-bound to the task now due there. New forms are
     * created once the reused ones run out. The panel is then padded with empty rows up to 35.
     */
    public void addAdminTask(int taskid) {
        TaskPPanel epanel;
        TaskForm frm;
        TaskSort ts = new TaskSort(true);
        // Sorts a copy of every cached task, so filtering and display order come from TaskSort
        // rather than from the map.
        java.util.List l = new ArrayList(GlobalFields.obj.tasklist.values());
        ts.setList(l);
        java.util.List sortedList = ts.getSortedTask();

        // The empty padding panels are removed first, so the leading components are the task rows
        // left from the last build. The taskpanels map itself is not cleared; new padding at the
        // same y offsets overwrites its keys.
        Iterator ep = GlobalFields.obj.taskpanels.keySet().iterator();
        while (ep.hasNext()) {
            epanel = (TaskPPanel) GlobalFields.obj.taskpanels.get(ep.next().toString());
            GlobalFields.obj.scrObj.pnlcenter.remove(epanel);
        }

        // c starts one past the previous row count and marks where reuse stops. i walks the
        // existing components, and rowNumber numbers the visible rows from 1.
        int c = GlobalFields.obj.ccount + 1;
        int i = 0;
        int rowNumber = 1;
        boolean flag = false;

        for (int j = 0; j < sortedList.size(); j++) {
            try {
                TaskProperties p = (TaskProperties) sortedList.get(j);

                // A completed task is shown only if its completion date is today, compared as
                // dd/MM/yyyy text. Other completed tasks are skipped without taking a row or a
                // number.
                if (p.Status.equalsIgnoreCase("C")) {
                    GregorianCalendar currentdate = new GregorianCalendar();
                    String complete = new SimpleDateFormat("dd/MM/yyyy").format(p.Completedate.getTime());
                    String current = new SimpleDateFormat("dd/MM/yyyy").format(currentdate.getTime());
                    if (!current.equals(complete)) {
                        continue;
                    }
                }

                // Tasks for which checkFilter returns false take no row.
                if (ts.checkFilter(p)) {
                    // Once i equals c, flag is set and never cleared, so the current task and
                    // every later one get a newly created TaskForm.
                    if (i != c) {
                        try {
                            frm = (TaskForm) GlobalFields.obj.scrObj.pnlcenter.getComponent(i);
                            // The task matching taskid is selected, highlighted and scrolled to.
                            // Every other reused row is deselected, which clears a selection left
                            // from before.
                            if (p.TaskId == taskid) {
                                frm.setSelect(true);
                                frm.setBackgroundColor();
                                GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().setValue(frm.getBounds().y);
                                // A task with status "R" is recorded in cstatus together with its
                                // row number. If another task was already recorded there,
                                // UpdateStatus is constructed first.
                                if (p.Status.equals("R")) {
                                    if (GlobalFields.obj.cstatus != 0) {
                                        new UpdateStatus();
                                    }
                                    GlobalFields.obj.cstatus = p.TaskId;
                                    GlobalFields.obj.cstatusid = frm.tlabel.ccount;
                                }
                            } else {
                                frm.setSelect(false);
                                frm.setBackgroundColor();
                            }
                            // The reused form is renumbered and re-bound to p, so its status icon,
                            // progress bar, group users, reminder icon and label are all refreshed
                            // from the task now in this slot.
                            frm.putIndex(rowNumber);
                            frm.tlabel.ccount = rowNumber;
                            GlobalFields.obj.ccount = rowNumber;
                            rowNumber++;
                            frm.propertyObj = p;
                            frm.tlabel.propertyObj = p;
                            frm.rNumber = GlobalFields.obj.getstatusno(p.Status);
                            frm.setStatusIcon();
                            frm.pb.setProgress(Integer.parseInt(p.progress));
                            frm.pb.ShowProgress();
                            frm.lblusers.setVisible(false);
                            frm.setgroupuser();
                            // For a task with a reminder, any running RmdTimer is pointed at this
                            // form, so it acts on the row now showing the task.
                            if (GlobalFields.obj.ReminderTasklist.containsKey(frm.propertyObj.TaskId)) {
                                frm.setremindericon();
                                if (GlobalFields.obj.rmdtimerfrm.containsKey(frm.propertyObj.TaskId)) {
                                    RmdTimer rd = GlobalFields.obj.rmdtimerfrm.get(frm.propertyObj.TaskId);
                                    rd.taskfrm = frm;
                                }
                            } else {
                                frm.deleteremindericon();
                            }
                            frm.labelText = "";
                            frm.setLabel();
                            frm.revalidate();
                        } catch (Exception ex) // Creating beyond displayed records
                        {
                            j--;
                        }

                        i++;
                    } else {
                        flag = true;
                    }
                    
                    if (flag) {
                        int sno = GlobalFields.obj.getstatusno(p.Status);
                        TaskForm newForm = new TaskForm(sno, p);
                        newForm.putIndex(rowNumber);
                        newForm.tlabel.ccount = rowNumber;
                        GlobalFields.obj.ccount = rowNumber;
                        rowNumber++;

                        // The new row's top is the component count times 30, which puts it
                        // directly under the last component. c is read again after adding.
                        c = GlobalFields.obj.scrObj.pnlcenter.getComponentCount();
                        int y = c * 30;
                        newForm.setBounds(0, y, GlobalFields.obj.scrObj.getWidth(), 30);
                        y += 30;
                        GlobalFields.obj.scrObj.pnlcenter.add(newForm);
                        c = GlobalFields.obj.scrObj.pnlcenter.getComponentCount();

                        if (p.TaskId == taskid) {
                            newForm.setSelect(true);
                            newForm.setBackgroundColor();
                            GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().setValue(newForm.getBounds().y);
                        } else {
                            newForm.setSelect(false);
                            newForm.setBackgroundColor();
                        }
                        
                        if (p.Status.equals("R")) {
                            if (GlobalFields.obj.cstatus != 0) {
                                new UpdateStatus();
                            }
                            GlobalFields.obj.cstatus = p.TaskId;
                            GlobalFields.obj.cstatusid = newForm.tlabel.ccount;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        c = GlobalFields.obj.scrObj.pnlcenter.getComponentCount();
        // The preferred height leaves one extra 30-pixel row below the last component.
        GlobalFields.obj.scrObj.pnlcenter.setPreferredSize(new Dimension(300, (c + 1) * 30));
        
        GlobalFields.obj.scrObj.pnlcenter.repaint();

        GlobalFields.obj.scrObj.pnlcenter.updateUI();

        TaskPPanel panel;
        int y = c * 30;
        boolean flg = true;
        // Adds empty TaskPPanel rows until the panel holds 35, each stored in taskpanels under "E"
        // plus its y offset. Example: with 10 components, 25 panels are added at y = 300 through
        // 1020. A panel whose index equals GlobalFields.id shows txttask, and the id is reset to
        // -1 so only one panel does.
        for (int j = c; j < 35; j++) {
            panel = new TaskPPanel();
            panel.id = j;
            if (GlobalFields.id == j) {
                panel.txttask.setVisible(true);
                GlobalFields.id = -1;
            }
            panel.setBounds(0, y, GlobalFields.obj.scrObj.getWidth(), 30);
            GlobalFields.obj.scrObj.pnlcenter.add(panel);
            GlobalFields.obj.taskpanels.put("E" + String.valueOf(y), panel);
            GlobalFields.obj.scrObj.pnlcenter.repaint();
            // The label is 33 pixels wide while the vertical scroll bar is showing and 18 pixels
            // otherwise.
            if (GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().isShowing()) {
                panel.jLabel1.setPreferredSize(new java.awt.Dimension(33, 14));
            } else {
                panel.jLabel1.setPreferredSize(new java.awt.Dimension(18, 14));
            }
            // When focus is on, flg limits setTextField to the first empty row.
            if (focus && flg) {
                flg = false;
                panel.setTextField();
            }
            y += 30;
        }

        // With 35 or more components the padding loop adds nothing, so one empty panel is appended
        // at y = c*30. The preferred height is then reset to exactly the component count times 30.
        if (c >= 35) {
            panel = new TaskPPanel();
            panel.setBounds(0, y, GlobalFields.obj.scrObj.getWidth(), 30);
            GlobalFields.obj.taskpanels.put("E" + String.valueOf(y), panel);
            GlobalFields.obj.scrObj.pnlcenter.add(panel);
            if (GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().isShowing()) {
                panel.jLabel1.setPreferredSize(new java.awt.Dimension(33, 14));
            } else {
                panel.jLabel1.setPreferredSize(new java.awt.Dimension(18, 14));
            }
            y += 30;
            c = GlobalFields.obj.scrObj.pnlcenter.getComponentCount();
            GlobalFields.obj.scrObj.pnlcenter.setPreferredSize(new java.awt.Dimension(300, c * 30));
            
            if (focus && flg) {
                flg = false;
                panel.setTextField();
            }
           
        }

        GlobalFields.obj.scrObj.splcenter.revalidate();
        GlobalFields.obj.scrObj.pnlcenter.revalidate();
        GlobalFields.obj.scrObj.pnlcenter.updateUI();
        GlobalFields.obj.scrObj.splcenter.updateUI();
    }

    /**
     * Applies changes keyed by single letters to the local task with server id staskid. Each
     * recognised key appends one column to a single UPDATE on Tasks and patches the cached
     * TaskProperties. A status change goes to UserTask in a separate statement. Keys whose first
     * letter matches no case are ignored.
     */
    public void editRecord(JSONObject task, int staskid) {
        int taskid = 0;
        try {
            // On any failure taskid stays 0, so taskProperty remains null unless tasklist holds
            // key 0. The database updates still run, matched on staskid.
            ResultSet rs = GlobalFields.obj.Tdb.stat.executeQuery("select taskid from Tasks where staskid =" + staskid);
            rs.next();
            taskid = rs.getInt("taskid");
        } catch (Exception e) {

        }
        TaskProperties taskProperty = null;
        if (GlobalFields.obj.tasklist.containsKey(taskid)) {
            taskProperty = GlobalFields.obj.tasklist.get(taskid);
        }

        String query = "update Tasks set ";
        EditRecord rec;
        Long l;
        // The switch reads only the first character of each key, so keys longer than one letter
        // land in that letter's case.
        Iterator<String> it = task.keySet().iterator();
        java.util.Iterator iterate;
        java.sql.PreparedStatement prep;
        java.util.ArrayList alist = new java.util.ArrayList();
        boolean reloadflag = false;
        String updateStatus = "";
        String statusValue = "";

        while (it.hasNext()) {
            String string = it.next();
            switch (string.charAt(0)) {
                // Status is stored per user in UserTask, so it is kept aside and run after the
                // Tasks update. The statement matches every UserTask row of the task.
                case 'A':
                    updateStatus = "update UserTask set TStatus = ? where TaskId = " + taskid;
                    statusValue = task.get("A").toString();
                    if (taskProperty != null) {
                        taskProperty.Status = statusValue;
                    }
                    break;

                // Author is written to the database only; the cached task is not changed.
                case 'B':
                    query += " author = ?,";
                    rec = new EditRecord();
                    rec.flag = 3;
                    rec.s = task.get("B").toString();
                    alist.add(rec);
                    break;
                // A missing C binds SQL NULL, while 0 binds java.sql.Date(0). The cached
                // completion date changes only for a non-zero value.
                case 'C':
                    query += " completeddate = ?, ";
                    l = (Long) task.get("C");
                    rec = new EditRecord();
                    rec.flag = 2;
                    rec.d = l != null ? new java.sql.Date(l) : null;
                    if (taskProperty != null) {
                        if (l != null) {
                            if (l != 0) {
                                GregorianCalendar gc = new GregorianCalendar();
                                gc.setTimeInMillis(l);
                                taskProperty.Completedate = gc;
                            }
                        }
                    }
                    alist.add(rec);
                    break;
                case 'D':
                    query += " description = ?,";
                    rec = new EditRecord();
                    rec.flag = 3;
                    rec.s = task.get("D").toString();
                    if (taskProperty != null) {
                        taskProperty.Description = rec.s;
                    }
                    alist.add(rec);
                    break;

                case 'J':
                    query += " ProjectGroup = ?,";
                    rec = new EditRecord();
                    rec.flag = 3;
                    rec.s = task.get("J").toString();
                    if (taskProperty != null) {
                        taskProperty.ProjectGroup = rec.s;
                    }
                    alist.add(rec);
                    break;
                // Type and priority changes set reloadflag, so the whole list is reloaded at the
                // end instead of one row being patched.
                case 'L':
                    reloadflag = true;
                    query += " tasktype = ?,";
                    rec = new EditRecord();
                    rec.flag = 3;
                    rec.s = task.get("L").toString();
                    if (taskProperty != null) {
                        taskProperty.TaskType = rec.s;
                    }
                    alist.add(rec);
                    break;
                case 'O':
                    query += " progress = ?,";
                    rec = new EditRecord();
                    rec.flag = 3;
                    rec.s = task.get("O").toString();
                    if (taskProperty != null) {
                        taskProperty.progress = rec.s;
                    }
                    alist.add(rec);
                    break;

                // The case matches any key starting with 'P', such as "PId". Only the real "P"
                // key changes the priority.
                case 'P':
                    if (string.equals("P")) {
                        reloadflag = true;
                        query += " priority = ?,";
                        rec = new EditRecord();
                        rec.flag = 3;
                        rec.s = task.get("P").toString();
                        if (taskProperty != null) {
                            taskProperty.Priority = rec.s;
                        }
                        alist.add(rec);
                    }
                    break;
                case 'R':
                    query += "Repeat = ?,";
                    rec = new EditRecord();
                    rec.flag = 3;
                    rec.s = task.get("R").toString();
                    if (taskProperty != null) {
                        taskProperty.Repeat = rec.s;
                    }
                    alist.add(rec);
                    break;
                // Both a missing value and 0 bind SQL NULL. The cached start date changes only for
                // a non-zero timestamp, so clearing the date leaves the cache unchanged.
                case 'S':
                    query += " startdate = ?,";
                    rec = new EditRecord();
                    rec.flag = 2;
                    l = (Long) task.get("S");
                    if (l != null) {
                        if (l != 0) {
                            rec.d = new java.sql.Date(l);
                        } else {
                            rec.d = null;
                        }
                    } else {
                        rec.d = null;
                    }

                    if (taskProperty != null) {
                        if (l != null) {
                            if (l != 0) {
                                GregorianCalendar gc = new GregorianCalendar();
                                gc.setTimeInMillis(l);
                                taskProperty.startdate = gc;
                            }
                        }
                    }
                    alist.add(rec);
                    break;
                case 'T':
                    query += " title = ?,";
                    rec = new EditRecord();
                    rec.flag = 3;
                    rec.s = task.get("T").toString();
                    if (taskProperty != null) {
                        taskProperty.Title = rec.s;
                    }
                    alist.add(rec);
                    break;
                case 'U':
                    // Same null and zero rules as the start date; a due-date change also forces a
                    // full reload.
                    reloadflag = true;
                    query += " duedate = ?,";
                    rec = new EditRecord();
                    rec.flag = 2;
                    l = (Long) task.get("U");
                    if (l != null) {
                        if (l != 0) {
                            rec.d = new java.sql.Date(l);
                        } else {
                            rec.d = null;
                        }
                    } else {
                        rec.d = null;
                    }

                    if (taskProperty != null) {
                        if (l != null) {
                            if (l != 0) {
                                GregorianCalendar gc = new GregorianCalendar();
                                gc.setTimeInMillis(l);
                                taskProperty.duedate = gc;
                            }
                        }
                    }
                    alist.add(rec);
                    break;

            }

        }
        // The patched object is put back under its own TaskId in tasklist.
        if (taskProperty != null) {
            GlobalFields.obj.tasklist.put(taskProperty.TaskId, taskProperty);
        }

        // Every clause appended above ends in a comma, and this final clause closes the list.
        // Example: keys T and O give "update Tasks set  title = ?, progress = ?, synchronize = ?
        // where staskid =42" bound to title, progress and "".
        query += " synchronize = ? where staskid =" + staskid;
        try {
            prep = GlobalFields.obj.Tdb.conn.prepareStatement(query);
            iterate = alist.iterator();
            // Parameters are bound in the order the clauses were appended: flag 2 binds a date,
            // flag 3 a string. The last index takes the synchronize value.
            int c = 1;
            while (iterate.hasNext()) {
                EditRecord er = (EditRecord) iterate.next();
                switch (er.flag) {
                    case 2: prep.setDate(c, er.d);
                        break;
                    case 3: prep.setString(c, er.s);
                        break;
                }
                c++;
            }
            prep.setString(c, "");
            prep.execute();
            prep.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs only when an 'A' key was seen, after the Tasks update.
        if (!updateStatus.equals("")) {
            try {
                prep = GlobalFields.obj.Tdb.conn.prepareStatement(updateStatus);
                prep.setString(1, statusValue);
                prep.execute();
                prep.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Without a reload, the TaskForm whose task has this staskid is re-bound to the patched
        // cache object, and its progress, label, status icon and repeat marker are refreshed. Its
        // position is not changed. Any exception during this is swallowed.
        if (reloadflag) {
            GlobalFields.obj.ReloadTask(false);
        } else {
            try {
                Component c;

                for (int i = 0; i < GlobalFields.obj.scrObj.pnlcenter.getComponentCount(); i++) {
                    c = GlobalFields.obj.scrObj.pnlcenter.getComponent(i);
                    if (c instanceof TaskForm) {
                        TaskForm tform = (TaskForm) c;
                        if (tform.propertyObj.STaskId == staskid) {
                            if (taskProperty != null) {
                                tform.propertyObj = taskProperty;
                                tform.tlabel.propertyObj = taskProperty;
                                tform.rNumber = GlobalFields.obj.getstatusno(taskProperty.Status);
                                tform.pb.setProgress(Integer.parseInt(taskProperty.progress));
                                tform.pb.ShowProgress();
                                tform.setLabel();
                                tform.setStatusIcon();
                                // The repeat marker is shown when the repeat text is non-blank
                                // after trimming.
                                if (!taskProperty.Repeat.trim().isEmpty()) {
                                    tform.lblrepeat.setVisible(true);
                                } else {
                                    tform.lblrepeat.setVisible(false);
                                }
                            }
                            break;
                        }
                    }
                }

            } catch (Exception e) {

            }
        }
        // Restores the scroll position held in scr.
        GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().setValue(GlobalFields.obj.scrObj.scr);
    }

    /**
     * Writes the fields listed in editField from tp to Tasks and collects the same values in a
     * JSON object keyed by letter. Online, that object is sent to the server as an EDIT_TASK
     * packet. Offline, the letters are added to the task's EditedField instead.
     */
    protected void editRecord(boolean taskTypeChanged) {
        String query = "update Tasks set ";
        JSONObject json = new JSONObject();
        Character c;
        EditRecord rec;
        java.util.Iterator iterate;
        java.util.Iterator it = editField.iterator();
        PreparedStatement prep;
        boolean reloadflag = false;

        // A type change adds the type and project group to the JSON and forces a reload. PId is
        // added only for type "O" tasks marked LocalPublic. The type itself reaches Tasks through
        // the tasktype parameter bound at the end.
        if (taskTypeChanged) {
            reloadflag = true;
            json.put("L", tp.TaskType);

            json.put("J", tp.ProjectGroup);

            if (tp.TaskType.equalsIgnoreCase("O") && tp.LocalPublic) {
                json.put("PId", tp.groupId);
            }
        }

        java.util.ArrayList alist = new java.util.ArrayList();

        while (it.hasNext()) {
            c = (Character) it.next();

            rec = new EditRecord();
            switch (c) {
                // Status is written straight to the UserTask row of this task and user. It adds no
                // clause or parameter to the Tasks update.
                case 'A':
                    json.put("A", tp.Status);

                    PreparedStatement prep1 = null;
                    try {
                        prep1 = GlobalFields.obj.Tdb.conn.prepareStatement("update UserTask set TStatus = ? WHERE TaskId = " + tp.TaskId + " and UserId = " + tp.UserId);
                        prep1.setString(1, tp.Status);
                        prep1.execute();
                        prep1.close();
                    } catch (java.sql.SQLException ex) {
                    } finally {
                        try {prep1.close();} catch(Exception ex){}
                    }

                    break;
                case 'B':
                    query += "author = ?,";
                    json.put("B", tp.Postedby);
                    rec.flag = 3;
                    rec.s = tp.Postedby;
                    alist.add(rec);
                    break;
                // With a null completion date, the C edit adds nothing to either the SQL or the
                // JSON.
                case 'C':
                    if (tp.Completedate != null) {
                        query += "completeddate = ?,";
                        json.put("C", tp.Completedate.getTimeInMillis());
                        rec.d = new java.sql.Date(tp.Completedate.getTime().getTime());
                        rec.flag = 2;
                        alist.add(rec);
                    }
                    break;
                case 'D':
                    query += "description = ?,";
                    // Only the JSON copy has each ";" replaced by ">x>"; the database receives the
                    // description unchanged.
                    json.put("D", tp.Description.replaceAll(";", ">x>"));
                    rec.flag = 3;
                    rec.s = tp.Description;
                    alist.add(rec);
                    break;

                case 'J':
                    query += "ProjectGroup = ?,";
                    json.put("J", tp.ProjectGroup);
                    if (tp.TaskType.equalsIgnoreCase("O") && tp.LocalPublic) {
                        json.put("PId", tp.groupId);
                    }
                    rec.flag = 3;
                    rec.s = tp.ProjectGroup;
                    alist.add(rec);
                    break;
                case 'O':
                    query += "progress = ?,";
                    json.put("O", tp.progress);
                    // A progress edit on a task whose status is not "C" also sets Tasks.status to
                    // 'P' with a separate statement.
                    if (!tp.Status.equalsIgnoreCase("C")) {
                        try {
                            GlobalFields.obj.Tdb.stat.executeUpdate("update Tasks set status = 'P' where taskid = " + tp.TaskId);
                        } catch (Exception ex) {
                        }
                    }
                    rec.flag = 3;
                    rec.s = tp.progress;
                    alist.add(rec);
                    break;
                case 'P':
                    reloadflag = true;
                    query += "priority = ?,";
                    json.put("P", tp.Priority);
                    try {
                        // Under sort mode 2, a changed priority moves the task to one past the
                        // highest SortOrder among type-P tasks of the new priority, and the result
                        // is sent as G. Example: a maximum of 7 gives 8. No match reads as 0 and
                        // stays 0.
                        if (GlobalFields.obj.sortorder == 2 && !oldpriority.equalsIgnoreCase(tp.Priority)) {
                            //OnPriority Order
                            int pri = Integer.parseInt(tp.Priority);
                            ResultSet rs = null;
                            int sortorder = 0;
                            try {
                                rs = GlobalFields.obj.Tdb.stat.executeQuery("select max(ut.SortOrder) from UserTask ut left join Tasks t on ut.TaskId = t.taskid where t.priority = " + pri + " and t.TaskType = 'P'");
                                rs.next();
                                sortorder = rs.getInt(1);
                            } catch (Exception ex) {

                            } finally {
                               try {rs.close();} catch(Exception ex){}
                            }

                            if (sortorder != 0) {
                                sortorder++;
                            }
                            tp.sortorder = sortorder;
                            json.put("G", tp.sortorder);
                            GlobalFields.obj.Tdb.stat.executeUpdate("update UserTask set SortOrder = " + sortorder + " where TaskId = " + tp.TaskId + " and UserId = " + tp.UserId);
                            GlobalFields.obj.tasklist.put(tp.TaskId, tp);
                        }
                    } catch (Exception ex) {
                    }
                    rec.flag = 3;
                    rec.s = tp.Priority;
                    alist.add(rec);
                    break;
                case 'R':
                    query += "Repeat = ?,";
                    json.put("R", tp.Repeat);
                    rec.flag = 3;
                    rec.s = tp.Repeat;
                    alist.add(rec);
                    // After the repeat value is queued, tp is replaced by TaskRepeat's result.
                    // Later cases, the final bindings and the tasklist update read from the
                    // replacement.
                    tp = new TaskRepeat(tp).tpp;
                    break;
                case 'S':
                    reloadflag = true;
                    query += "startdate = ?,";
                    // A null start date sends 0 in the JSON and leaves rec.d null, so SQL NULL is
                    // bound.
                    if (tp.startdate != null) {
                        json.put("S", tp.startdate.getTimeInMillis());
                        rec.d = new java.sql.Date(tp.startdate.getTime().getTime());
                    } else {
                        json.put("S", 0);
                    }
                    rec.flag = 2;
                    alist.add(rec);
                    try {
                        // Under sort mode 1, the order changes only when the start date changes. A
                        // new or changed date moves the task to one past the highest SortOrder of
                        // type-P tasks with that date. Clearing the date uses the group of tasks
                        // with a null start. A maximum of 0 stays 0, and each result is sent as G.
                        if (GlobalFields.obj.sortorder == 1) {
                            if (tp.startdate != null) {
                                //Not null => Check old date
                                if (oldStartdate == null) {
                                    //Old Date is null => Order date
                                    Date _startdate = new Date(tp.startdate.getTimeInMillis());
                                    // Get Start date order
                                    PreparedStatement ps = null;
                                    // Used only when there was no old start date.
                                    ResultSet rs1 = null;
                                    int sortorder = 0;
                                    try {
                                        ps = GlobalFields.obj.Tdb.conn.prepareStatement("select max(ut.SortOrder) from UserTask ut left join Tasks t on ut.TaskId = t.taskid where t.startdate = ? and t.TaskType = 'P'");
                                        ps.setDate(1, _startdate);
                                        rs1 = ps.executeQuery();
                                        rs1.next();
                                        sortorder = rs1.getInt(1);
                                    } catch (Exception ex) {
                                    } finally {
                                        try { ps.close(); } catch (Exception ex) {}
                                        try { rs1.close(); } catch (Exception ex) {}
                                    }

                                    if (sortorder != 0) {
                                        sortorder++;
                                    }
                                    tp.sortorder = sortorder;
                                    json.put("G", tp.sortorder);
                                    GlobalFields.obj.Tdb.stat.executeUpdate("update UserTask set SortOrder = " + sortorder + " where TaskId = " + tp.TaskId + " and UserId = " + tp.UserId);
                                    GlobalFields.obj.tasklist.put(tp.TaskId, tp);
                                } else if (!oldStartdate.equals(tp.startdate)) {
                                    //Old date not null =>check Old date is equal to new date
                                    Date _startdate = new Date(tp.startdate.getTimeInMillis());
                                    // Used only when the old start date differs from the new one.
                                    PreparedStatement ps = null;
                                    ResultSet rs = null;
                                    int sortorder = 0;
                                    //Old date is not equal check new date order
                                    try {
                                        ps = GlobalFields.obj.Tdb.conn.prepareStatement("select max(ut.SortOrder) from UserTask ut left join Tasks t on ut.TaskId = t.taskid where t.startdate = ? and t.TaskType = 'P'");
                                        ps.setDate(1, _startdate);
                                        rs = ps.executeQuery();
                                        rs.next();
                                        sortorder = rs.getInt(1);
                                    } catch (Exception ex) {
                                    } finally {
                                        try { ps.close(); } catch (Exception ex) {}
                                        try { rs.close(); } catch (Exception ex) {}
                                    }

                                    if (sortorder != 0) {
                                        sortorder++;
                                    }
                                    tp.sortorder = sortorder;
                                    json.put("G", tp.sortorder);
                                    GlobalFields.obj.Tdb.stat.executeUpdate("update UserTask set SortOrder = " + sortorder + " where TaskId = " + tp.TaskId);
                                    GlobalFields.obj.tasklist.put(tp.TaskId, tp);

                                }
                            } else if (oldStartdate != null) {
                                //Startdate is null and old date is not null => Null order
                                ResultSet rs1 = null;
                                // Used only when the start date was cleared.
                                int sortorder = 0;
                                try {
                                    rs1 = GlobalFields.obj.Tdb.stat.executeQuery("select max(ut.SortOrder) from UserTask ut left join Tasks t on ut.TaskId = t.taskid where t.startdate is null and t.TaskType = 'P'");
                                    rs1.next();
                                    sortorder = rs1.getInt(1);
                                } catch (Exception ex) {
                                } finally {
                                   try {rs1.close();} catch(Exception ex){}
                                }

                                if (sortorder != 0) {
                                    sortorder++;
                                }
                                tp.sortorder = sortorder;
                                json.put("G", tp.sortorder);
                                GlobalFields.obj.Tdb.stat.executeUpdate("update UserTask set SortOrder = " + sortorder + " where TaskId = " + tp.TaskId + " and UserId = " + tp.UserId);
                                GlobalFields.obj.tasklist.put(tp.TaskId, tp);
                            }
                        }
                    } catch (Exception ex) {
                    }
                    break;
                case 'T':
                    query += "title = ?,";
                    json.put("T", tp.Title);
                    rec.flag = 3;
                    rec.s = tp.Title;
                    alist.add(rec);
                    break;
                case 'U':
                    reloadflag = true;
                    query += "duedate = ?,";
                    if (tp.duedate != null) {
                        json.put("U", tp.duedate.getTimeInMillis());
                        rec.d = new java.sql.Date(tp.duedate.getTime().getTime());
                    } else {
                        json.put("U", 0);
                    }
                    rec.flag = 2;
                    alist.add(rec);
                    break;
            }
        }

        // synchronize and tasktype are always bound from tp, so every edit rewrites the type.
        // Example: editField [T, P] yields "update Tasks set title = ?,priority = ?,synchronize =
        // ?, tasktype = ? where taskid = " plus taskid, with four parameters.
        query += "synchronize = ?, tasktype = ? where taskid = " + taskid;

        try {
            prep = GlobalFields.obj.Tdb.conn.prepareStatement(query);
            iterate = alist.iterator();
            int c1 = 1;
            while (iterate.hasNext()) {
                rec = (EditRecord) iterate.next();
                switch (rec.flag) {
                    case 2: prep.setDate(c1, rec.d);
                        break;
                    case 3: prep.setString(c1, rec.s);
                        break;
                }
                c1++;
            }
            prep.setString(c1, tp.Synchronize);
            prep.setString(c1 + 1, tp.TaskType);
            prep.execute();
            prep.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Re-caches tp, which may be the object TaskRepeat returned.
        GlobalFields.obj.tasklist.put(tp.TaskId, tp);

        //synchronize record to server
        if (GlobalFields.obj.ConnectionObj.connected) {
            // The packet carries both the local and the server id, and the letter-keyed changes
            // under "T".
            JSONObject edit = new JSONObject();
            edit.put("Id", CMD.EDIT_TASK);
            edit.put("S", true);
            edit.put("TId", tp.TaskId);
            edit.put("SId", tp.STaskId);
            edit.put("T", json);
            GlobalFields.obj.ConnectionObj.pack(edit.toJSONString());
        } else {
            // Offline, each changed letter is appended once to EditedField, and the result is
            // stored on the Tasks row. Example: an EditedField of "TS" with edits [S, D] becomes
            // "TSD".
            Iterator letters;
            if (tp.EditedField == null) {
                tp.EditedField = "";
            }

            letters = editField.iterator();

            while (letters.hasNext()) {
                String value = letters.next().toString();
                if (!tp.EditedField.contains(value)) {
                    tp.EditedField = tp.EditedField + value;
                }
            }
            try {
                GlobalFields.obj.Tdb.stat.executeUpdate("update Tasks set EditedField = '" + tp.EditedField + "' where taskid = " + tp.TaskId);
            } catch (Exception ex) {
            }
        }

        try {
            // Blocks the calling thread for one second before the display is refreshed.
            Thread.sleep(1000);
        } catch (Exception e) {
        }

        // Edits that set reloadflag reload the whole list. Otherwise, R, A, O or T edits pass tp
        // and ccount to ReloadTaskform. Edits of only B, C, D or J trigger neither.
        if (reloadflag) {
            GlobalFields.obj.ReloadTask(false);
        } else {
            if (editField.contains('R') || editField.contains('A') || editField.contains('O')
                    || editField.contains('T') || editField.contains('S')) {

                new ReloadTaskform(tp, ccount);
            }
        }

        GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().setValue(GlobalFields.obj.scrObj.scr);

    }

    /**
     * Inserts tp into Tasks and computes its sort order. For a new task (taskid -1) it also reads
     * back the generated id, caches the task, adds its UserTask row, sends it to the server, and
     * appends its row if it passes the filter. The scroll position is saved first so the creating
     * constructor can scroll relative to it.
     */
    protected void setRecord() {
        PreparedStatement prep = null;

        try {
            GlobalFields.obj.scrObj.scr = GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().getValue();
            String query;
            query = "Insert into Tasks (title,description,author,priority,progress,synchronize,"
                    + "startdate,completeddate,duedate,Repeat,tasktype, taskgroupid, ProjectGroup,editnotes,editdate, authorid, StatusReport, LocalPublic)"
                    + "values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            prep = GlobalFields.obj.Tdb.conn.prepareStatement(query);
            prep.setString(1, tp.Title);
            prep.setString(2, tp.Description);
            prep.setString(3, tp.Postedby);
            prep.setString(4, tp.Priority);
            prep.setString(5, tp.progress);
            prep.setString(6, tp.Synchronize);

            // Null dates bind SQL NULL; others are converted from their millisecond value.
            if (tp.startdate == null) {
                prep.setDate(7, null);
            } else {
                prep.setDate(7, new Date(tp.startdate.getTimeInMillis()));
            }
            if (tp.Completedate == null) {
                prep.setDate(8, null);
            } else {
                prep.setDate(8, new Date(tp.Completedate.getTimeInMillis()));
            }
            if (tp.duedate == null) {
                prep.setDate(9, null);
            } else {
                prep.setDate(9, new Date(tp.duedate.getTimeInMillis()));
            }
            prep.setString(10, tp.Repeat);

            //Get Order of Tasks
            if (GlobalFields.obj.sortorder == 1) {
                //Order Is based on due date
                int order = 0;
                // Under sort mode 1 the order is one past the highest SortOrder of type-P tasks
                // sharing the due date, or a null due date. A maximum of 0 stays 0. For a new task
                // this value is replaced below by the user-wide order.
                if (tp.duedate == null) {
                    ResultSet rs1 = null;
                    try {
                        rs1 = GlobalFields.obj.Tdb.stat.executeQuery("select max(ut.SortOrder) from UserTask ut left join Tasks t on ut.TaskId = t.taskid where t.duedate is null and t.TaskType = 'P'");
                        rs1.next();
                        order = rs1.getInt(1);
                    } catch (Exception ex) {
                    } finally {
                       try {rs1.close();} catch(Exception ex){}
                    }
                } else {
                    Date _duedate = new java.sql.Date(tp.duedate.getTimeInMillis());

                    PreparedStatement ps = GlobalFields.obj.Tdb.conn.prepareStatement("select max(ut.SortOrder) from UserTask ut left join Tasks t on ut.TaskId = t.taskid where t.duedate = ? and t.TaskType = 'P'");
                    ps.setDate(1, _duedate);
                    ResultSet rs1 = null;
                    try{
                        rs1 = ps.executeQuery();
                        rs1.next();
                        order = rs1.getInt(1);
                    }finally{
                        try{rs1.close();}catch(Exception ex){}
                        try{ps.close();}catch(Exception ex){}
                    }       
                }
                if (order != 0) {
                    order++;
                }
                tp.sortorder = order;
            } else {
                //Order Is based on priority
                int sortorder = 0;
                ResultSet rs = null;
                try {
                    // Priority 4 matches the default the creating constructor assigns. A failure
                    // here reaches the outer catch and aborts the rest of setRecord.
                    rs = GlobalFields.obj.Tdb.stat.executeQuery("select max(ut.SortOrder) from UserTask ut left join Tasks t on ut.TaskId = t.taskid where t.priority = 4 and t.TaskType = 'P'");
                    rs.next();
                    sortorder = rs.getInt(1);
                } finally {
                  try {rs.close();} catch(Exception ex){}
                }

                if (sortorder != 0) {
                    sortorder++;
                }
                tp.sortorder = sortorder;
            }
            
            prep.setString(11, this.tp.TaskType);
            prep.setInt(12, this.tp.groupId);
            prep.setString(13, this.tp.ProjectGroup);
            prep.setBoolean(14, this.tp.EditableNotes);
            prep.setBoolean(15, this.tp.EditableTime);
            prep.setInt(16, this.tp.AuthorId);
            // StatusReport is stored as an empty string. LocalPublic is forced to true on both the
            // object and the row.
            prep.setString(17, "");
            this.tp.LocalPublic = true;
            prep.setBoolean(18, true);
            prep.execute();
            prep.close();

            if (this.taskid == -1) {
                ResultSet rts = null;
                int tid = 0;
                try {
                    // The highest taskid in Tasks after the insert is taken as the new task's id.
                    rts = GlobalFields.obj.Tdb.stat.executeQuery("SELECT max(taskid) FROM Tasks ");
                    rts.next();
                    tid = rts.getInt(1);
                } finally {
                   try {rts.close();} catch(Exception ex){}
                }

                //To Check task already present
                if (!GlobalFields.obj.tasklist.containsKey(tid)) {
                    // Runs only for an id not yet cached. Otherwise this insert produces no
                    // UserTask row, no server send and no display row.
                    this.tp.TaskId = tid;
                    GlobalFields.obj.tasklist.put(tid, tp);
                    GlobalFields.obj.scrObj.ttlist.add(this.tp);

                    //Getting ordering
                    int orderId = 1;
                    PreparedStatement ps1 = null;
                    ResultSet rs = null;

                    try {
                        // The new task orders one past the user's highest SortOrder. A user with
                        // no rows reads 0, so the first task gets 1.
                        ps1 = GlobalFields.obj.Tdb.conn.prepareStatement("select max(SortOrder) from UserTask where UserId=?");
                        ps1.setInt(1, this.tp.UserId);
                        rs = ps1.executeQuery();
                        rs.next();
                        orderId = rs.getInt(1);
                        orderId++;
                    } finally {
                       try {ps1.close();
                        } catch(Exception ex){}
                        try {rs.close();} catch(Exception ex){}
                    }

                    this.tp.sortorder = orderId;
                    PreparedStatement ps = null;
                    try {
                        // Links the task to the current user with display name, status, role and
                        // the computed order.
                        ps = GlobalFields.obj.Tdb.conn.prepareStatement("Insert into UserTask (UserId, TaskId, Name, TStatus, Role, SortOrder) values (?, ?, ?, ?, ?, ?)");
                        ps.setInt(1, this.tp.UserId);
                        ps.setInt(2, this.tp.TaskId);
                        ps.setString(3, GlobalFields.beanObj.getDisplayname());
                        ps.setString(4, this.tp.Status);
                        ps.setString(5, GlobalFields.obj.scrObj.role);
                        ps.setInt(6, orderId);
                        ps.execute();
                        ps.close();
                    } finally {
                       try { ps.close(); } catch(Exception ex){}
                    }
                    int sno;
                    TaskForm tPanel;

                    new SendTaskToServer(tid, false, true);

                    // The display row is built only when checkFilter accepts the new task.
                    boolean taskpresent = new TaskSort().checkFilter(this.tp);
                    if (taskpresent) {
                        TaskPPanel epanel;
                        // Empty padding panels are removed so the new row and fresh padding can go
                        // below the existing task rows.
                        Iterator ep = GlobalFields.obj.taskpanels.keySet().iterator();
                        while (ep.hasNext()) {
                            epanel = (TaskPPanel) GlobalFields.obj.taskpanels.get(ep.next().toString());
                            GlobalFields.obj.scrObj.pnlcenter.remove(epanel);
                        }

                        int c = GlobalFields.obj.scrObj.pnlcenter.getComponentCount();
                        int y = 0;
                        sno = GlobalFields.obj.getstatusno(this.tp.Status);

                        tPanel = new TaskForm(sno, this.tp);
                        tPanel.setBackColor(true, true);
                        // The global row count is incremented and used as the new row's number.
                        GlobalFields.obj.ccount++;
                        tPanel.putIndex(GlobalFields.obj.ccount);
                        tPanel.tlabel.ccount = GlobalFields.obj.ccount;

                        c = GlobalFields.obj.scrObj.pnlcenter.getComponentCount();
                        // c is the component count before the add. Example: 5 components put the
                        // new row's top at y = 120, and padding starts at y = 150.
                        y = (c - 1) * 30;
                        tPanel.setBounds(0, y, GlobalFields.obj.scrObj.getWidth(), 30);
                        y += 30;
                        GlobalFields.obj.scrObj.pnlcenter.add(tPanel);
                        GlobalFields.obj.scrObj.pnlcenter.repaint();
                        c = GlobalFields.obj.scrObj.pnlcenter.getComponentCount();
                        GlobalFields.obj.scrObj.pnlcenter.setPreferredSize(new Dimension(300, c * 30));

                        TaskPPanel panel;
                        boolean flag = true;
                        // Pads with empty rows until there are 35 components. c now includes the
                        // new row.
                        for (int i = c; i < 35; i++) {
                            panel = new TaskPPanel();
                            panel.id = i;
                            if (GlobalFields.id == i) {
                                panel.txttask.setVisible(true);
                                GlobalFields.id = -1;
                            }
                            panel.setBounds(0, y, GlobalFields.obj.scrObj.getWidth(), 30);
                            GlobalFields.obj.scrObj.pnlcenter.add(panel);
                            GlobalFields.obj.taskpanels.put("E" + String.valueOf(y), panel);
                            GlobalFields.obj.scrObj.pnlcenter.repaint();
                            if (GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().isShowing()) {
                                panel.jLabel1.setPreferredSize(new java.awt.Dimension(33, 14));
                            } else {
                                panel.jLabel1.setPreferredSize(new java.awt.Dimension(18, 14));
                            }

                            // Records the first padding row's index as y/30 + 1. Example: y = 150
                            // gives 6. The creating constructor later calls setTextField on that
                            // component.
                            if (focus && flag) {
                                index = y / 30;
                                index++;
                                flag = false;
                            }

                            y += 30;

                        }

                        // With 35 or more components, one empty panel is appended below the last
                        // row and the preferred height is set to the component count times 30.
                        if (c >= 35) {
                            panel = new TaskPPanel();
                            panel.setBounds(0, y, GlobalFields.obj.scrObj.getWidth(), 30);
                            GlobalFields.obj.taskpanels.put("E" + String.valueOf(y), panel);
                            GlobalFields.obj.scrObj.pnlcenter.add(panel);
                            if (GlobalFields.obj.scrObj.splcenter.getVerticalScrollBar().isShowing()) {
                                panel.jLabel1.setPreferredSize(new java.awt.Dimension(33, 14));
                            } else {
                                panel.jLabel1.setPreferredSize(new java.awt.Dimension(18, 14));
                            }
                            y += 30;
                            c = GlobalFields.obj.scrObj.pnlcenter.getComponentCount();
                            GlobalFields.obj.scrObj.pnlcenter.setPreferredSize(new java.awt.Dimension(300, c * 30));
                            
                            if (focus && flag) {
                                flag = false;
                            }
                          
                        }

                        GlobalFields.obj.scrObj.splcenter.revalidate();
                        GlobalFields.obj.scrObj.pnlcenter.revalidate();
                        GlobalFields.obj.scrObj.pnlcenter.updateUI();
                        GlobalFields.obj.scrObj.splcenter.updateUI();
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception is printed and ends the method. The insert statement is closed again
            // in finally, where a second close failing is ignored.
            ex.printStackTrace();
        } finally {
            try {prep.close();} catch(Exception ex){}
        }
    }
}
