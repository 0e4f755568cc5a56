/*
 * Carries one task as public fields that callers set directly. compareTo reads the shared
 * ClientMain.GlobalFields.obj.sortorder on every call, so the same two tasks may compare
 * differently once that setting changes. clone is a field-by-field copy, so a copy shares the
 * GregorianCalendar objects with the original, and equals compares only some of the fields.
 */
package TaskManage;

import java.util.GregorianCalendar;

/**
 * One task's fields as exchanged with the server. The natural order is the list order (compareTo).
 */
public class TaskProperties implements Comparable, Cloneable
{

    public String Title;
    public String Description;
    public String TaskType;
    public String Status;
    public String Postedby;
    public String postedfor;
    public String Priority;
    public String Synchronize;
    public String progress;
    public String Repeat;
    /**
     * These four start as empty strings; the other strings start as null.
     */
    public String ProjectGroup = "";
    public String StatusReport = "";
    public String maxStatus = "";
    public String EditedField = "";

    public GregorianCalendar startdate;
    public GregorianCalendar duedate;
    public GregorianCalendar Completedate;
    public GregorianCalendar LastUpdated;

    public int groupId;
    public int UserId;
    public int AuthorId;
    public int TaskId;
    public int STaskId;
    /**
     * Tie-breaker for compareTo when the chosen key compares equal; starts at 0.
     */
    public int sortorder = 0;

    public boolean EditableNotes;
    public boolean EditableTime;
    public boolean LocalPublic;
      
    /**
     * The list order design.sortorder selects: 1 by due date (none last), otherwise lexicographic
     * string order on Priority, e.g. "10" sorts before "9"; then by sortorder. Throws in priority
     * order if either Priority is null.
     */
    public int compareTo(Object o)
    {
        TaskProperties other = (TaskProperties)o;
        String pri = other.Priority;
        int result;
        if(ClientMain.GlobalFields.obj.sortorder == 1)
        {
            // E.g. this has no due date and the other has one: 1 - 0 = 1, so this sorts after;
            // both missing gives 0 and falls to sortorder.
            if(duedate == null || other.duedate == null)
                result = (duedate == null ? 1 : 0) - (other.duedate == null ? 1 : 0);
            else
                result = duedate.compareTo(other.duedate);
        }
        else
            result = Priority.compareTo(pri);
        if(result == 0)
            result = Integer.compare(sortorder, other.sortorder);
        return result;
    }
    
    /**
     * The class is Cloneable, so super.clone cannot throw; the checked exception is only wrapped
     * to satisfy the compiler's signature.
     */
    @Override
    public TaskProperties clone()
    {
        try
        {
            return (TaskProperties)super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            throw new AssertionError(e);
        }
    }

    /**
     * Ignores postedfor, Repeat, ProjectGroup, StatusReport, maxStatus, EditedField, sortorder and
     * LocalPublic. It calls equals on the other object's fields, so a null there throws
     * NullPointerException unless an earlier field already differs, while a null only in this
     * object gives false.
     */
    @Override
    public boolean equals(Object o) 
    {
       if(o == this)
       {
           return true;
       }
       if(o == null)
       {
           return false;
       }
       if(getClass() != o.getClass())
       {
           return false;
       }
      TaskProperties obj = (TaskProperties)o;
       
      return ((((obj.Title.equals(Title)) && (obj.Description.equals(Description)) && (obj.TaskType.equals(TaskType)) 
               && (obj.Status.equals(Status)) && (obj.Postedby.equals(Postedby)) && (obj.Priority.equals(Priority)) 
               && (obj.Synchronize.equals(Synchronize)) && (obj.progress.equals(progress)) && (obj.startdate.equals(startdate)) 
               && (obj.duedate.equals(duedate)) && (obj.Completedate.equals(Completedate)) && (obj.LastUpdated.equals(LastUpdated)) 
               && (obj.groupId == groupId) && (obj.UserId == UserId) && (obj.AuthorId == AuthorId)
               && (obj.TaskId == TaskId) && (obj.STaskId == STaskId) && (obj.EditableNotes == EditableNotes)
               && (obj.EditableTime == EditableTime)) ));
    }
}
