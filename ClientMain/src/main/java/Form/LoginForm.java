/*
 * Lays out server, port, user and password in a two-column grid above a message line, and passes
 * the trimmed entries to ConnectionObj.login when the button or Enter is pressed; a failure while
 * calling login is shown in the message line.
 */
package Form;

import ClientMain.GlobalFields;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The sign-in form (Screen.setLFormShow): server, port, user and password. The server's reply is
 * handled in Process.ProcessServerCommands, which closes the form or shows why it failed.
 */
public class LoginForm extends JDialog {

    /**
     * Created once and reused by Screen.setLFormShow, which also shows and hides it.
     */
    public static LoginForm form;
    public JTextField txtserver = new JTextField(System.getProperty("server.host", "127.0.0.1"));
    public JTextField txtport = new JTextField(System.getProperty("server.port", "15113"));
    public JTextField txtuser = new JTextField(12);
    public JPasswordField txtpassword = new JPasswordField();
    public JLabel lblmsg = new JLabel(" ");
    public JButton btnsignin = new JButton("Sign in");

    LoginForm(Screen owner) {
        super(owner, "Sign in");
        JPanel p = new JPanel(new GridLayout(0, 2, 6, 6));
        p.setBorder(new EmptyBorder(10, 10, 10, 10));
        p.add(new JLabel("Server"));
        p.add(txtserver);
        p.add(new JLabel("Port"));
        p.add(txtport);
        p.add(new JLabel("User"));
        p.add(txtuser);
        p.add(new JLabel("Password"));
        p.add(txtpassword);
        p.add(new JLabel());
        p.add(btnsignin);
        add(p, BorderLayout.CENTER);
        lblmsg.setBorder(new EmptyBorder(0, 10, 10, 10));
        add(lblmsg, BorderLayout.SOUTH);
        btnsignin.addActionListener(e -> {
            // The message is cleared first so an earlier error does not stay beside a new attempt.
            lblmsg.setText(" ");
            try {
                GlobalFields.obj.ConnectionObj.login(txtserver.getText().trim(), Integer.parseInt(txtport.getText().trim()),
                        txtuser.getText().trim(), new String(txtpassword.getPassword()));
            } catch (Exception ex) {
                // Any exception lands here, including a NumberFormatException from a port that is
                // not a whole number, so that case also shows this text.
                lblmsg.setText("No server there");
            }
        });
        // Enter in any field presses this button.
        getRootPane().setDefaultButton(btnsignin);
        pack();
        setLocationRelativeTo(owner);
    }
}
