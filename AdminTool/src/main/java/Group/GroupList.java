/*
 * A Swing panel listing teams in a one-column, read-only, sorted table, with Add and Delete icons
 * above it. Each cell holds one string " name^true^key", built from GlobalFields.teams by
 * AddGroups and split on "^" by the edit and delete handlers to get name, flag and key. Add,
 * rename and delete ask the user, check names against GlobalFields.teams ignoring case, and send a
 * JSON command over AdminMain.con: Id 26 to add, 52 to rename, 30 to delete. Renames and deletes
 * also change the group entries in each user's details in AdminMain.userlist and reload the user
 * tree.
 */
package Group;

import AdminTool.AdminMain;
import AdminTool.userdetails;

import Datastore.GlobalFields;

import LookandFeel.ScrollLookandFeel;

import ManageUser.GreyHeader;

import Popup.InputBox;
import Popup.UserPopup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.json.simple.JSONObject;

public class GroupList extends JPanel {
    /**
     * Reused by AddGroups, which makes a new one-element Vector for each team.
     */
    Vector vec;
    /**
     * Replaced in the constructor by the model built for jTable1, so afterwards this field and the
     * table share one model.
     */
    public DefaultTableModel model = new DefaultTableModel();
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    /**
     * One column; each cell holds the whole " name^flag^key" text that the handlers split.
     */
    String[] headerStr ={"Teams"};
    private  JLabel jLabel1;
    private  JLabel jLabel2;
    private  JPanel jPanel1;
    private  JPanel jPanel2;

    public GroupList()
    {
        // Runs first because it creates jLabel1, jLabel2 and jPanel2, which the rest of the
        // constructor uses.
        initComponents();
        
        try 
        {
            javax.swing.UIManager.put("ScrollBar.thumbShadow",new Color(194,194,182) );
            javax.swing.UIManager.put("ScrollBar.thumbHighlight", new Color(230,229,225) );
            javax.swing.UIManager.put("ScrollBar.thumb", new Color(204,204,204) );    
        } 
        catch (Exception ex) 
        {}
        
        jScrollPane1 = new JScrollPane();
        jScrollPane1.getVerticalScrollBar().setUI(new ScrollLookandFeel());
        jScrollPane1.getHorizontalScrollBar().setUI(new ScrollLookandFeel());
        
        try
        {
            // If an image is not found, the exception is caught and the label shows no icon.
            jLabel1.setIcon(new ImageIcon(getClass().getResource("/Image/Add.png" )));
            jLabel2.setIcon(new ImageIcon(getClass().getResource("/Image/del.png" )));
        }
        catch( Exception e )
        {
            
        }
        
       // Cells are never editable, so rows change only through AddGroups, EditGroup and
       // DeleteGroup.
       jTable1 = new JTable( model = new DefaultTableModel(new Object[][]{ }, headerStr ) {
            static final long serialVersionUID = 0;

            @Override
            public  boolean isCellEditable(int row, int column) 
            {
                return false;
            }
        });
        
        jTable1.getTableHeader().setDefaultRenderer( new GreyHeader() );
        try
        {
            // Sorts ascending on the one column, so teams show ordered by their cell text and view
            // rows differ from model rows; that is why the edit and delete handlers call
            // convertRowIndexToModel. On a runtime without these methods the table stays unsorted.
            jTable1.setAutoCreateRowSorter(true);
            jTable1.getRowSorter().toggleSortOrder(0);
        }
        catch( NoSuchMethodError e )
        {
            
        }
        JTableRenderer render = new JTableRenderer( true );
        jTable1.setDefaultRenderer(Object.class, render);
        jTable1.setBorder( BorderFactory.createEtchedBorder() );
        jTable1.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ));
        jTable1.setRowHeight( 20 );
        jTable1.setForeground( Color.white);
        jScrollPane1.setOpaque( false );
        jTable1.setOpaque( false );
        jTable1.setBackground( new Color( 151,152,152) );
        jTable1.setGridColor( new Color( 255,255,255) );
        jScrollPane1.getViewport().setOpaque( false );
        try
        {
            // Without setFillsViewportHeight the viewport is painted white instead.
            jTable1.setFillsViewportHeight( true );
        }
        catch( NoSuchMethodError e )
        {
            jScrollPane1.getViewport().setBackground(Color.white );
        }
        // Overrides the white grid colour set above.
        jTable1.setGridColor( new Color( 200,200,200));
        
        jScrollPane1.setViewportView(jTable1);
        
        jTable1.addMouseListener( new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent me) 
            {
                // getModifiers masks tell the buttons apart; a left double click renames the
                // selected team.
                if( (me.getModifiers() &InputEvent.BUTTON1_MASK)!= 0 )
                {
                    if( me.getClickCount()==2 )
                    {
                        EditGroup();
                    }
                }
                else if( (me.getModifiers() & InputEvent.BUTTON3_MASK)!=0)
                {
                    // Right click keeps the selection if the row under the pointer is already in
                    // it, so a popup can act on several rows; otherwise that row alone is
                    // selected. Clicking below the last row gives -1 and leaves the selection as
                    // is. The popup gets the lowest selected row.
                    JTable theList = (JTable)me.getSource();
                    int[] rows=theList.getSelectedRows();
                    int index = theList.rowAtPoint(me.getPoint());
                    boolean flag=false;
                    for(int i: rows)
                    {
                        if(i == index)
                        {
                            flag= true;
                        }
                    }
                    if(!flag && index>-1)
                         jTable1.setRowSelectionInterval( index, index );     
                    UserPopup _popup = new UserPopup( me,2 );
                    _popup.ShowPopup( jTable1.getSelectedRow() );
                }
            }
        });
        
        jTable1.addKeyListener( new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent ke) {
                if(ke.getKeyCode() == KeyEvent.VK_ENTER )
                {
                    // Saves and restores the selection on the team list, because editing rebuilds
                    // or changes rows. With no row selected there is nothing to restore.
                    AdminMain.screenobj.selectedRow = (short)AdminMain.screenobj.tlist.jTable1.getSelectedRow();
                    EditGroup();
                    if(AdminMain.screenobj.selectedRow != -1)
                        AdminMain.screenobj.tlist.jTable1.setRowSelectionInterval(AdminMain.screenobj.selectedRow,AdminMain.screenobj.selectedRow) ;        
                }
                else if (ke.getKeyCode() == KeyEvent.VK_DELETE )
                {
                    // Delete removes the selected team or teams after confirmation, as the delete
                    // icon does.
                    DeleteGroup();
                }
            }
        });
        
       jPanel2.add(jScrollPane1, BorderLayout.CENTER );
    }

    public void setFocus()
    {
        jTable1.requestFocus();
    }

    /**
     * Removes rows from the end so the indexes still to be removed do not shift.
     */
    private void clearGroup(){
        for (int i=model.getRowCount()-1;i>=0;i--){
            model.removeRow(i);
        }
    }

    /**
     * Rebuilds every row from GlobalFields.teams, then tries to restore the previously selected
     * view row; if that index no longer exists, setRowSelectionInterval throws
     * IllegalArgumentException, which is ignored.
     */
    public void AddGroups()
    {
        int row=jTable1.getSelectedRow();
        clearGroup();
        jTable1.revalidate();
        Iterator iterate = GlobalFields.teams.entrySet().iterator();
        while( iterate.hasNext())
        {
            Entry entry = (Entry)iterate.next();
            String key = (String)entry.getKey();
            String groupname = entry.getValue().toString();
            vec=new Vector();
            // E.g. key "7" with name "Dev" gives " Dev^true^7": a leading space, the trimmed name,
            // the flag (always true here) and the key, which the handlers take back apart with a
            // StringTokenizer on "^".
            vec.add(" "+groupname.trim()+"^"+(true)+"^"+key);
            model.insertRow(model.getRowCount(),vec);
        }
        if (row!=-1){
            try {
                jTable1.setRowSelectionInterval(row, row);
            } catch (IllegalArgumentException ie) {
            }
        }
    }

 /********************************** INTERFACE DESIGN ********************************************************/

         private void initComponents() {
                // Builds the fixed layout: a 35-pixel top bar with absolute positioning holding
                // the two 32x32 icon labels, and a centre panel that the constructor fills with
                // the table.
                jPanel1 = new javax.swing.JPanel();
                jLabel1 = new javax.swing.JLabel();
                jLabel2 = new javax.swing.JLabel();
                jPanel2 = new javax.swing.JPanel();

                setBackground(new java.awt.Color(255, 255, 255));
                setOpaque(false);
                setLayout(new java.awt.BorderLayout());

                jPanel1.setBackground(new java.awt.Color(255, 255, 255));
                jPanel1.setOpaque(false);
                jPanel1.setPreferredSize(new java.awt.Dimension(0, 35));
                jPanel1.setLayout(null);

                jLabel1.setToolTipText("Add Team");
                jLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
                    public void mouseClicked(java.awt.event.MouseEvent evt) {
                        jLabel1MouseClicked(evt);
                    }
                    public void mouseEntered(java.awt.event.MouseEvent evt) {
                        jLabel1MouseEntered(evt);
                    }
                    public void mouseExited(java.awt.event.MouseEvent evt) {
                        jLabel1MouseExited(evt);
                    }
                });
                jPanel1.add(jLabel1);
                jLabel1.setBounds(10, 2, 32, 32);

                jLabel2.setToolTipText("Delete Team");
                jLabel2.addMouseListener(new java.awt.event.MouseAdapter() {
                    public void mouseClicked(java.awt.event.MouseEvent evt) {
                        jLabel2MouseClicked(evt);
                    }
                    public void mouseEntered(java.awt.event.MouseEvent evt) {
                        jLabel2MouseEntered(evt);
                    }
                    public void mouseExited(java.awt.event.MouseEvent evt) {
                        jLabel2MouseExited(evt);
                    }
                });
                jPanel1.add(jLabel2);
                jLabel2.setBounds(55, 2, 32, 32);

                add(jPanel1, BorderLayout.NORTH);

                jPanel2.setBackground(new java.awt.Color(249, 249, 249));
                jPanel2.setLayout(new BorderLayout());

                add(jPanel2, BorderLayout.CENTER);
         }

    /**
     * Hover swaps in the highlighted icon and a hand cursor; leaving restores both.
     */
    private void jLabel1MouseEntered(java.awt.event.MouseEvent evt) {
        jLabel1.setCursor(Cursor.getPredefinedCursor( Cursor.HAND_CURSOR) );
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/Image/Add_hover.png")));
    }

    private void jLabel1MouseExited(java.awt.event.MouseEvent evt) {
        jLabel1.setCursor(Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR) );
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/Image/Add.png")));
    }

    /**
     * Only a left click adds a team; other buttons are ignored.
     */
    private void jLabel1MouseClicked(java.awt.event.MouseEvent evt) {
        if( (evt.getModifiers()&InputEvent.BUTTON1_MASK)!=0)
        {
            AddGroup();
        }
    }

    private void jLabel2MouseEntered(java.awt.event.MouseEvent evt) {
        jLabel2.setCursor(Cursor.getPredefinedCursor( Cursor.HAND_CURSOR) );
        jLabel2.setIcon(new ImageIcon(getClass().getResource("/Image/del_h.png")));
    }

    private void jLabel2MouseExited(java.awt.event.MouseEvent evt) {
        jLabel2.setCursor(Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR) );
        jLabel2.setIcon(new ImageIcon(getClass().getResource("/Image/del.png")));
    }

    /**
     * Only a left click deletes, as with the add icon.
     */
    private void jLabel2MouseClicked(java.awt.event.MouseEvent evt) {
        if( (evt.getModifiers()&InputEvent.BUTTON1_MASK)!=0)
        {
            DeleteGroup();
        }
    }

    /**
     * Renames the selected team. The view row is converted to its model row, the cell split into
     * name, flag and key, and InputBox shown prefilled with the current name. A blank answer shows
     * a message and reopens the dialog by calling EditGroup again; "-1" is taken as cancel and
     * ends without changes. Any exception, e.g. from having no row selected, ends the edit
     * silently in the outer catch.
     */
    public void EditGroup(){
        try {
            int drow = jTable1.convertRowIndexToModel(jTable1.getSelectedRow());
            String s = model.getValueAt(drow,0).toString();
            java.util.StringTokenizer token = new java.util.StringTokenizer(s,"^");
            String gname = token.nextToken().trim();
            String flag = token.nextToken();
            String key = token.nextToken();
            String response = new InputBox(gname,"Edit Team", "Enter Team name").showInputBox();
            boolean change = false;
            if ((response.trim()).equals("")) 
            {
                JOptionPane.showMessageDialog(AdminMain.screenobj, "Team name required!","Teams",JOptionPane.PLAIN_MESSAGE);
                EditGroup();
                return;
            }
            else if(response.equals("-1"))
            {
                return;
            }
            if(response.equals("-1") ||  response.trim().equals("") )
            {
                if (!(response.equals("-1"))&&(response.trim()).equals("")) 
                    JOptionPane.showMessageDialog(AdminMain.screenobj, "Team name required","Teams",JOptionPane.INFORMATION_MESSAGE);
                    EditGroup();
            }
            else 
            {
                // Scans every team; on the first clash it shows a message, reopens the dialog
                // through a nested EditGroup and sets change, so this call makes no update.
                Iterator iterate = GlobalFields.teams.entrySet().iterator();
                while( iterate.hasNext())
                {
                    Entry entry = (Entry)iterate.next();
                    String teamName = (String)entry.getValue();
                    // The duplicate check ignores case and surrounding spaces and skips the team
                    // being edited, so it may keep its name or change only its letter case.
                    if(teamName.equalsIgnoreCase( response.trim() ) && !key.equals( entry.getKey() ) )
                    {
                        change = true;
                        JOptionPane.showMessageDialog(AdminMain.screenobj, response+ " already exists!", "Teams", JOptionPane.PLAIN_MESSAGE);
                        EditGroup();
                        break;
                    }
                }
                // No clash: each user's group entry whose key equals this team's key, ignoring
                // case, has its first element, the team name, replaced by the new name, and the
                // user tree is reloaded.
                if(!change)
                {
                    Iterator it = AdminMain.userlist.keySet().iterator();
                    while( it.hasNext() )
                    {
                        String ukey = it.next().toString().trim();
                        userdetails ud = AdminMain.userlist.get( ukey );
                        Iterator it1 = ud.group.keySet().iterator();
                        while( it1.hasNext() )
                        {
                            String gKey = it1.next().toString();
                            if( gKey.equalsIgnoreCase(key ))
                            {
                                ArrayList alist = ud.group.get( gKey );
                                AdminMain.screenobj.userAccordian.treeView.reloadusers(false);
                                alist.set(0, response.trim() );
                                AdminMain.screenobj.userAccordian.treeView.reloadusers(false);
                            }
                        }
                    }
                    // Keeps flag and key, e.g. renaming key "7" to "QA" gives " QA^true^7",
                    // written back at the selected row's model index.
                    String groupName  = " "+response.trim()+"^"+flag+"^"+key;
                    model.setValueAt(groupName, jTable1.convertRowIndexToModel(jTable1.getSelectedRow()),0);
                    // GlobalFields.teams is updated before command 52 goes out with the new name
                    // in G and the key as an int in GId; a key that is not a decimal number throws
                    // at parseInt, after the local changes, and no command is sent.
                    GlobalFields.teams.put(key, response.trim());
                    JSONObject obj = new JSONObject();
                    obj.put("Id", 52 );
                    obj.put("G", response.trim() );
                    obj.put("GId",  Integer.parseInt( key) );
                    AdminMain.con.send(obj.toJSONString());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks for a new team name; if it is not blank, not "-1" and matches no existing team name
     * ignoring case, sends command 26 with the trimmed name. No key is made here and neither the
     * table nor GlobalFields.teams changes; the row appears when AddGroups next runs. A clash
     * shows a message for each matching team and reopens the dialog by calling AddGroup again.
     */
    public void AddGroup(){
        String response = new InputBox("Add Team", "Enter Team name").showInputBox();
        boolean change = false;
        if(!response.equals("-1") && !response.trim().equals(""))
        {
            Iterator iterate = GlobalFields.teams.entrySet().iterator();
            while( iterate.hasNext())
            {
                Entry entry = (Entry)iterate.next();
                String teamName = (String)entry.getValue();
                if(teamName.equalsIgnoreCase( response.trim() ) )
                {
                    change = true;
                    JOptionPane.showMessageDialog(AdminMain.screenobj, response +" already exists!", "Teams", JOptionPane.PLAIN_MESSAGE);
                }
            }
            if(change)
                AddGroup();
            else
            {
                JSONObject obj = new JSONObject();
                obj.put("Id", 26 );
                obj.put("G", response.trim() );
                AdminMain.con.send(obj.toJSONString());
            }
        }
        else if (!response.equals("-1")&&response.trim().equals(""))
        {
            JOptionPane.showMessageDialog(AdminMain.screenobj, "Team name required!","Teams",JOptionPane.INFORMATION_MESSAGE);
            AddGroup();
        }
        else if(response.trim().equals(""))
        {
            JOptionPane.showMessageDialog(AdminMain.screenobj, "Team Name required!", "Teams", JOptionPane.PLAIN_MESSAGE);
            AddGroup();
        }
    }
    
    /**
     * Matches by name, not key: every user's group entry whose first element equals grname,
     * ignoring case and surrounding spaces, is removed through the iterator so the map can change
     * during the loop. A user left with no groups gets the entry "0" holding "Others" and false,
     * so each user keeps at least one group.
     */
    private void deleteuserlist( String grname )
    {
        Iterator it = AdminMain.userlist.keySet().iterator();
        while( it.hasNext() )
        {
            String ukey = it.next().toString().trim();
            userdetails ud = AdminMain.userlist.get( ukey );
            Iterator it1 = ud.group.entrySet().iterator();
            while( it1.hasNext() )
            {
                Entry entry = (Entry)it1.next();
                ArrayList alist = (ArrayList)entry.getValue();
                String gname = (String)alist.get( 0 );
                if( grname.trim().equalsIgnoreCase( gname.trim() ) )
                {
                    it1.remove();
                }
            }
            if( ud.group.isEmpty() )
            {
                ArrayList alist = new ArrayList();
                alist.add( "Others" );
                alist.add( false );
                ud.group.put( "0", alist );
            }
        }
    }

    /**
     * Deletes after one Yes/No confirmation: several selected rows go through the loop, one row
     * through the else branch, and no selection (index -1) does nothing. Each deleted team leaves
     * the table and GlobalFields.teams, command 30 goes out with its trimmed name, deleteuserlist
     * drops users' entries of that name, and the user tree is reloaded. The single-row path sends
     * the command before the local removal, the multi-row path after it.
     */
    public void DeleteGroup(){
        int index = jTable1.getSelectedRow();
         if (jTable1.getSelectedRows().length>1)
         {
              int tmp[]=jTable1.getSelectedRows();
              int[] selectedIndices;
              int answer= JOptionPane.showConfirmDialog(AdminMain.screenobj , "Are you sure to delete the selected team(s) ?",
              "Delete Team(s)",JOptionPane.YES_NO_OPTION);
               if (answer==JOptionPane.YES_OPTION)
               {
                   // getSelectedRows is in ascending order and is read again each pass; removing
                   // the highest selected row leaves the lower ones at their view indexes, so
                   // selectedIndices[i] is always the next row to delete.
                   for(int i=(tmp.length-1);i >=0;i--)
                   {
                      selectedIndices = jTable1.getSelectedRows();
                      int drow = jTable1.convertRowIndexToModel(selectedIndices[i]);
                      String s = model.getValueAt(drow,0).toString();
                      java.util.StringTokenizer token = new java.util.StringTokenizer(s, "^");
                      // The name keeps its leading space here; command 30 gets it trimmed, as in
                      // the single-delete path. deleteuserlist trims before comparing.
                      String gname = token.nextToken();
                      token.nextToken();
                      String key = token.nextToken();
                      model.removeRow(drow);
                      GlobalFields.teams.remove(key);
                      JSONObject obj = new JSONObject();
                      obj.put("Id", 30 );
                      obj.put("G", gname.trim() );
                      AdminMain.con.send(obj.toJSONString());
                      deleteuserlist( gname );
                      AdminMain.screenobj.userAccordian.treeView.reloadusers(false);
                   }
               }
        }
        else if (index!=-1)
        {
            int drow = jTable1.convertRowIndexToModel(index);
            String s = model.getValueAt(drow,0).toString();
            java.util.StringTokenizer token = new java.util.StringTokenizer(s, "^");
            String gname = token.nextToken();
            token.nextToken();
            String key = token.nextToken();
                // The row's name and key were read before the dialog, so a Yes acts on the row
                // selected when the delete began.
                int answer= JOptionPane.showConfirmDialog(AdminMain.screenobj,"Are you sure to delete the selected team(s) ?",
                            "Delete Team(s)",JOptionPane.YES_NO_OPTION);
                    if (answer==JOptionPane.YES_OPTION)
                    {
                    JSONObject obj = new JSONObject();
                    obj.put("Id", 30 );
                    obj.put("G", gname.trim() );
                    AdminMain.con.send(obj.toJSONString());
                    model.removeRow(drow);
                    GlobalFields.teams.remove(key);
                    deleteuserlist( gname );
                    AdminMain.screenobj.userAccordian.treeView.reloadusers(false);
                }
            }
        }
  }
