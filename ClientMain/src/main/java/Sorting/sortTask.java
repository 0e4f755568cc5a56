/*
 * Applies a user's sort choice: the mode, 1 for due date or 2 for priority, is stored in
 * GlobalFields.obj and the bean, and the bean is saved. The panel is then rebuilt through TaskSort
 * with sort-order writes enabled. After that, the stored sort order of private tasks is zeroed
 * locally and the server is told which tasks were reset.
 */
package Sorting;

import ClientMain.CMD;
import ClientMain.GlobalFields;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class sortTask {
   
    public void sortDueDate() {
      
        GlobalFields.obj.sortorder = 1;
        GlobalFields.beanObj.setSortOrder(1);
        GlobalFields.obj.writeBean();

        sorttasks(true); //Set Order
        setSortorder();
    }

    public void sortPriority() {
      
        GlobalFields.obj.sortorder = 2;
        GlobalFields.beanObj.setSortOrder(2);
        GlobalFields.obj.writeBean();

        sorttasks(true); //Set Order
        setSortorder();
    }

    /**
     * Passing false rebuilds the panel without writing any sort orders to the database.
     */
    public void sorttasks(boolean orderUpdate) {
        
        interfaceSort obj = new TaskSort(orderUpdate);
        
        obj.setHashMap2List();
        obj.sort();

    }

    /**
     * Runs after sorttasks, so private-task orders written during the rebuild are set back to 0
     * for this user.
     */
    private void setSortorder() {
        
        PreparedStatement prep = null;

        try {
            
            prep = GlobalFields.obj.Tdb.conn.prepareStatement("update UserTask set SortOrder = 0 WHERE UserId = "
                                                    + GlobalFields.obj.UserId + " and TaskId in (select taskid from Tasks where tasktype='P')");
            
            prep.execute();
            prep.close();
            
            JSONArray array = new JSONArray();
            
            ResultSet rs = null;
            
            try {
            
                // Collects STaskId for every private task in Tasks; unlike the update, this query
                // is not limited to the current user.
                rs = GlobalFields.obj.Tdb.stat.executeQuery("select STaskId from Tasks where tasktype ='P'");
            
                while (rs.next()) {
                    
                    array.add(rs.getInt("STaskId"));
                }
            
            } finally {
                
                try {
                    rs.close();
                } catch (Exception e) { }
            }
            
            // The message carries the ZERO_SORT_ORDER command, the user id and the STaskId list,
            // and is serialized as JSON text for ConnectionObj.pack.
            JSONObject obj = new JSONObject();
            
            obj.put("Id", CMD.ZERO_SORT_ORDER);
            obj.put("U", GlobalFields.obj.UserId);
            obj.put("Sid", array);
            
            GlobalFields.obj.ConnectionObj.pack(obj.toJSONString());
        
        } catch (Exception e) {
            
            e.printStackTrace();
        
        } finally {
            
            // This close covers an exception thrown before the close in the try block.
            try {
                prep.close();
            } catch (Exception e) { }
        }
    }
}
