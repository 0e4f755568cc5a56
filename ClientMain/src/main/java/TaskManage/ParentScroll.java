package TaskManage;

import javax.swing.JScrollPane;

/**
 * The scroller of a row's title.
 */
public class ParentScroll extends JScrollPane {
}
