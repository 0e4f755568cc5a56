/*
 * Serializable holder of one user's settings: id, display name, password bytes, accepted task ids,
 * window bounds, a long timestamp and view choices, reached through small getters and setters.
 */
package ClientMain;

import java.io.Serializable;

/**
 * The user's settings, kept in InfoBean.txt under GlobalFields.FilePath.
 */
public class InfoBean implements Serializable {

    /**
     * The fixed UID lets saved beans be read back after recompiling; a mismatch makes Main's read
     * fail and keep the defaults.
     */
    static final long serialVersionUID = 1;
    private int userId;
    private String displayname = "";
    private byte[] password = new byte[0];
    private java.util.ArrayList<Integer> acceptedList = new java.util.ArrayList<>();
    /**
     * -1 and 0 mean unset: Main applies the location only when x and y are both at least 0, and
     * the size only when width and height are both above 0.
     */
    private int x = -1, y = -1, height = 0, width = 0;
    private long previous;
    private int sortOrder = 1;
    private boolean pBar = true;
    private boolean duration = true;
    private int filter;
    private boolean calFilter;

    public void clearAcceptedList() { acceptedList.clear(); }
    public void setUserId(int userId) { this.userId = userId; }
    public int getUserId() { return userId; }
    public void setDisplayname(String displayname) { this.displayname = displayname; }
    public String getDisplayname() { return displayname; }
    public void setPassword(byte[] password) { this.password = password; }
    public int getAcceptedTaskSize() { return acceptedList.size(); }
    /**
     * Integer.valueOf makes remove drop the id as an object, not by index: removing 3 deletes the
     * id 3, not the element at position 3.
     */
    public void removeAcceptedTask(int taskId) { acceptedList.remove(Integer.valueOf(taskId)); }
    public void setFramePosition(int x, int y) { this.x = x; this.y = y; }
    /**
     * Takes height before width; getBounds puts them back in Rectangle's width, height order.
     */
    public void setSize(int height, int width) { this.height = height; this.width = width; }
    public java.awt.Rectangle getBounds() { return new java.awt.Rectangle(x, y, width, height); }
    public void setPrevious(long previous) { this.previous = previous; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
    public int getSortOrder() { return sortOrder; }
    public boolean getPBar() { return pBar; }
    public boolean getduration() { return duration; }
    public void setFilter(int filter) { this.filter = filter; }
    public void setCalFilter(boolean calFilter) { this.calFilter = calFilter; }
}
