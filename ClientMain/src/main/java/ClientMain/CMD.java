/*
 * Holds the numeric command ids that travel in the "Id" field of JSON messages, plus the text
 * separators used on the command streams. In the shown code, SEND_MT_USER and SEND_ROLE are built
 * when an admin tool connects or disconnects, and CMDSEPARATOR ends each command written to the
 * admin socket. SINGLE_INST marks a chunk that is processed without waiting for a separator.
 */
package ClientMain;

public interface CMD
{

    /**
     * The ids run from 1 to 89 with no gaps and no repeats. A new command needs a value that is
     * not already used, because the number alone identifies the command in the "Id" field.
     */
    public final int LOGIN = 1;
    public final int SEND_USER_ID = 2;
    public final int ADD_TASK = 3;
    public final int SERVER_LOGIN_FAIL = 4;
    public final int REQUEST_TASK = 5;
    /**
     * Sent to the main connection with C=true when an admin tool connects and C=false when it
     * disconnects, along with the user id in U.
     */
    public final int SEND_MT_USER = 6;
    public final int TASK_UPDATE = 7;
    public final int DELETE_TASK = 8;
    public final int SEND_SERVER_TASK_ID = 9;
    public final int SEND_STATUS = 10;
    public final int ADD_TASK_ACKNOWLEDGEMENT = 11;
    public final int GET_USER = 12;
    public final int ADD_USER = 13;
    public final int DELETE_USER = 14;
    public final int CHECK_TASK = 15;
    public final int GET_USER_TASK = 16;
    public final int EDIT_MANAGE_USER_TASK = 17;
    public final int SEND_MANAGE_USER_TASK = 18;
    public final int EDIT_USER = 19;
    public final int EDIT_ADMIN_TASK = 20;
    public final int DELETE_ADMIN_TASK = 21;
    public final int SEND_ADMIN_TASK = 22;
    public final int SEND_USER_ID_TO_MANAGE_USER = 23;
    public final int DELETE_MANAGE_USER_TASK = 24;
    public final int EDIT_TASK = 25;
    public final int ADD_GROUP = 26;
    public final int RESPONSE_GROUP_ID = 27;
    public final int REQUEST_GROUP_LIST = 28;
    public final int RESPONSE_GROUP_LIST = 29;
    public final int DELETE_GROUP = 30;
    /**
     * Written straight to the admin tool's socket on connect, with the user's role in R and the
     * user id in U.
     */
    public final int SEND_ROLE = 31;
    public final int REQUEST_TASK_USER = 32;
    public final int RESPONSE_TASK_USER = 33;
    public final int SEND_REMINDER = 34;
    public final int ADMIN_TASK_TO_USER = 35;
    public final int ADD_PROJECT = 36;
    public final int RESPONSE_PROJECT_ID = 37;
    public final int REQUEST_PROJECT_LIST = 38;
    public final int RESPONSE_PROJECT_LIST = 39;
    public final int DELETE_PROJECT = 40;
    public final int ADD_REPORT_TEMPLATE = 41;
    public final int DELETE_REPORT_TEMPLATE = 42;
    public final int SEND_TEMPLATE_REQUEST = 43;
    public final int TEMPLATE_RESPONSE = 44;
    public final int SEND_STATUS_REPORT = 45;
    public final int SEND_USER_REPORT = 46;
    public final int REQUEST_REPORT = 47;
    public final int RESPONSE_REPORT = 48;
    public final int GET_PROJECT_TASK = 49;
    public final int SEND_PROJECT_TASK = 50;
    public final int EDIT_PROJECT = 51;
    public final int EDIT_GROUP = 52;
    public final int EDIT_REPORT_TEMPLATE = 53;
    public final int REQUEST_CLIENT_REPORT = 54;
    public final int RESPONSE_CLIENT_REPORT = 55;
    public final int SEND_CURRENT_REPORT = 56;
    public final int UPDATE_REMINDER = 57;
    public final int DELETE_REMINDER = 58;
    public final int TASK_DELETED = 59;
    public final int REQUEST_CLIENT_REMINDER = 60;
    public final int RESPONSE_CLIENT_REMINDER = 61;
    public final int STASKID_TO_ADMIN = 62;
    public final int DES_REQUEST = 63;
    public final int DES_RESPONSE = 64;
    public final int SEND_REPORT_DATE = 65;
    public final int SEND_REMINDER_DATE = 66;
    public final int GET_ALL_TASKS = 67;
    public final int CHECK_REMINDER = 68;
    public final int SAME_LOGIN = 69;
    public final int SEND_ALL_USER_TASK = 70;
    public final int SEND_PRIVATE_ORDER = 71;
    public final int ZERO_SORT_ORDER = 72;
    public final int EDIT_ADMIN_REPORT_TEMPLATE = 73;
    public final int EDIT_USER_NAME = 74;
    public final int SEND_REPEAT_UPDATE = 75;
    public final int DELETE_USER_TASK = 76;
    public final int CLOSE_SERVER = 77;
    /**
     * This is the one id declared as short; the value 78 fits in that type.
     */
    public final short CLEAR_PROJECT=78;
    public final int REFRESH_USER=79;
    public final int DELETE_SERVER_TASK = 80;
    public final int UPDATE_TASK = 81;
    public final int MT_EDIT_PROJECT = 82;
    public final int LOCAL_EDIT_PROJECT = 83;
    public final int DELETE_USERTASK = 84;
    public final int OPEN_TOOL = 85;
    public final int STOP_SEND = 86;
    public final int STATUS_SEND = 87;
    public final int STATUS_RECEIVE = 88;
    public final int UPDATE_STATUS = 89;
    public static final String SEPARATOR = "^";
    /**
     * The reader splits incoming text on this string and keeps the trailing piece until a later
     * chunk completes it, so every command written must end with it.
     */
    public static final String CMDSEPARATOR = ";";
    /**
     * This value lies outside the 1 to 89 id range. A received chunk containing ":" followed by
     * this value, such as a JSON field set to it, has its final piece processed immediately.
     */
    public static final int SINGLE_INST = 101;
}
