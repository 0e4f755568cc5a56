package Form;

/**
 * One value of an UPDATE that AddRecord builds: flag 2 a date in d, 3 a text in s.
 */
class EditRecord {

    int flag;
    String s;
    /**
     * Flag 2 means the value is held here.
     */
    java.sql.Date d;
}
