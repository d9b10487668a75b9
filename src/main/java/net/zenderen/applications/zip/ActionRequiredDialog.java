/*
 * Builds a three-button choice dialog and reports which button ended it as one of the RESULT_
 * codes. The constructor lays out the message and buttons once and wires the buttons to
 * actionPerformed. showDialog then wraps that panel in a new dialog, routes Escape and the close
 * box to the cancel result, shows the dialog and returns the stored result. Every exit path goes
 * through close, which records the result and disposes the dialog, so close works only while a
 * dialog from showDialog is open.
 */
package net.zenderen.applications.zip;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import info.clearthought.layout.TableLayout;

import net.zenderen.components.DialogUtils;
import net.zenderen.components.ButtonLabels;

public class ActionRequiredDialog implements ActionListener {
    /**
     * RESULT_YES equals 0, which is also the value of result before any close has run.
     */
    public static final int RESULT_YES = 0;
    public static final int RESULT_NO = 1;
    public static final int RESULT_CANCEL = 2;
    
    private JDialog dialog;
    private int result;
    private JPanel contentPanel = new JPanel();
    private JLabel messageLabel = new JLabel("Action required?");
    
    private JButton yesButton = new JButton(ButtonLabels.BUTTON_OPEN);
    private JButton noButton = new JButton(ButtonLabels.BUTTON_ADD);
    private JButton cancelButton = new JButton(ButtonLabels.BUTTON_CANCEL);
    
    
    public ActionRequiredDialog() {
        final double fill = TableLayout.FILL;
        final double pref = TableLayout.PREFERRED;

        // Three FILL columns split the width equally among the buttons, and the single row takes
        // the buttons' preferred height.
        double[][] buttonSizes = {
                {fill, fill, fill},
                {pref}
        };
        TableLayout buttonLayout = new TableLayout(buttonSizes);
        buttonLayout.setHGap(5);
        
        JPanel buttonPanel = new JPanel(buttonLayout);
        buttonPanel.add(yesButton, "0,0");
        buttonPanel.add(noButton , "1,0");
        buttonPanel.add(cancelButton, "2,0");
        
        
        // The message spans both columns of row 0, the FILL middle row takes any extra height, and
        // the button panel sits in the right-hand PREFERRED column of the bottom row.
        double[][] contentSizes = {
                {fill, pref},
                {pref, fill, pref}
        };
        TableLayout contentLayout = new TableLayout(contentSizes);
        contentLayout.setHGap(5);
        contentLayout.setVGap(5);
        
        contentPanel.setLayout(contentLayout);
        contentPanel.add(messageLabel,      "0,0,1,0");
        contentPanel.add(buttonPanel,       "1,2");
        
        contentPanel.setBorder(new EmptyBorder(6, 6, 6, 6));
        
        yesButton.addActionListener(this);
        noButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }
    
    public void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();
        if (source == yesButton) {
            close(RESULT_YES);
        } else if (source == noButton) {
            close(RESULT_NO);
        } else if (source == cancelButton) {
            close(RESULT_CANCEL);
        }
    }

    public int showDialog(Component referenceFrame, String title) {
        dialog = DialogUtils.createModalDialog(referenceFrame, title);
        
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        
        ActionListener escapeActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                close(RESULT_CANCEL);
            }
        };
        
        // Registered on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape cancels whichever
        // child holds focus.
        dialog.getRootPane().registerKeyboardAction(escapeActionListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close(RESULT_CANCEL);
            };
        });
        
        JPanel content = (JPanel)dialog.getContentPane();
        content.setLayout(new BorderLayout());
        content.add(BorderLayout.CENTER, contentPanel);
    
        dialog.invalidate();
        dialog.pack();
        // With DO_NOTHING_ON_CLOSE, the close box only triggers the windowClosing handler above,
        // and that handler hides and disposes the dialog through close.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        DialogUtils.positionRelativeTo(referenceFrame, dialog);
        // Enter presses the middle button, so it returns RESULT_NO.
        dialog.getRootPane().setDefaultButton(noButton);
        dialog.show();
        
        return result;
    }
    
    /**
     * Needs dialog to be non-null: a second call, or one before showDialog, throws
     * NullPointerException at setVisible.
     */
    public void close(int closeResult) {
        result = closeResult;
        dialog.setVisible(false);
        dialog.dispose();
        dialog = null;
    }
}
