/*
 * Keeps a title, a prompt and a starting text, and shows them as a modal input dialog over the
 * admin window.
 */
package Popup;

import AdminTool.AdminMain;

import javax.swing.JOptionPane;

/** Modal text box; showInputBox returns the text typed, or "-1" on cancel. */
public class InputBox
{
    String initial, title, prompt;

    public InputBox(String title, String prompt)
    {
        this("", title, prompt);
    }

    public InputBox(String initial, String title, String prompt)
    {
        this.initial = initial;
        this.title = title;
        this.prompt = prompt;
    }

    public String showInputBox()
    {
        Object response = JOptionPane.showInputDialog(AdminMain.screenobj, prompt, title, JOptionPane.PLAIN_MESSAGE, null, null, initial);
        // showInputDialog gives null when the dialog is cancelled or closed. OK on an empty field
        // gives "", which callers must tell apart from "-1".
        return response == null ? "-1" : response.toString();
    }
}
