package LookandFeel;

import javax.swing.plaf.basic.BasicScrollBarUI;

/** Basic scroll bar, drawn with the ScrollBar.thumb colours put in the UIManager. */
public class ScrollLookandFeel extends BasicScrollBarUI
{
}
