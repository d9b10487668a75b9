/*
 * Shows one splash window with a title, description, progress bar and license line. show builds it
 * only on the first call and keeps it in a static field that advance, updateProgress and
 * setProgress(-1) then use, so show must run first. advance bumps a static step counter and paints
 * at once. updateProgress hands the step to a ValueNotifier that runs later on the Swing event
 * thread.
 */
package net.zenderen.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class SplashWindow extends JWindow {
    private ProgressBar progressBar;
    private static int count = 0;
    private static SplashWindow instance = null;
/**
 * Later calls are ignored, even with other text or bounds.
 */
public static void show(String title, String description, String license, int count, Rectangle bounds) {
    if (instance == null) {
        instance = new SplashWindow(title, description, license, count, bounds);
    }
}
private SplashWindow(String title, String description, String license, int count, Rectangle bounds) {
    super();

    // The count parameter hides the static step counter here; only the parameter reaches the
    // ProgressBar.
    progressBar = new ProgressBar(count);
    JPanel panel = (JPanel)this.getContentPane();
    JLabel l = new JLabel(title);
    l.setBackground(Color.white);
    l.setForeground(Color.black);
    l.setFont(new Font("SansSerif", Font.BOLD, 30));

    JLabel l2 = new JLabel(description);
    l2.setBackground(Color.white);
    l2.setForeground(Color.black);
    l2.setFont(new Font("SansSerif", Font.PLAIN, 15));

    JLabel l3 = new JLabel(license);
    l3.setBackground(Color.white);
    l3.setForeground(Color.black);
    l3.setFont(new Font("SansSerif", Font.PLAIN, 13));

    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(l);
    panel.add(Box.createVerticalStrut(5));
    panel.add(l2);
    panel.add(Box.createVerticalStrut(5));
    panel.add(progressBar);
    panel.add(Box.createVerticalStrut(5));
    panel.add(l3);

    panel.setBorder(new TwoToneBorder(Color.black, Color.black, new Insets(3, 9, 3, 9)));
    panel.setForeground(Color.black);
    panel.setBackground(Color.white);

    progressBar.setBorder(new TwoToneBorder(Color.black, Color.black, 2));
    progressBar.setBackground(Color.white);
    progressBar.setForeground(Color.black);

    this.pack();

    //-- lay the message out in the center of the screen.
    Dimension size = this.getSize();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    if (bounds != null) {
        Rectangle viewport = new Rectangle(bounds);
        // Centers the window within bounds: for example, x 100, width 800 and a 400-wide window
        // give x 300.
        int x = viewport.x + ((viewport.width - size.width) / 2);
        int y = viewport.y + ((viewport.height - size.height) / 2);
        //-- ensure splash window doesn't overlap screen area.
        if ((x + size.width) > screenSize.width ) {
            x = screenSize.width - size.width;
        }
        if ((y + size.height) > screenSize.height ) {
            y = screenSize.height - size.height;
        }
        // The zero checks run after the edge checks, so a window larger than the screen ends up at
        // 0.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        this.setLocation(x, y);
    }
    else {
        // With no bounds given, the window is centered on the whole screen.
        this.setLocation((screenSize.width / 2) - (size.width / 2), (screenSize.height / 2) - (size.height / 2));
    }
    this.setVisible(true);
}
/**
 * Moves the progress indicator to the given step, or closes the splash window
 * when the step is -1.
 */
public void setProgress(int currentStep) {
    // -1 is a close request, not a step.
    if (currentStep == -1) {
        instance.setVisible(false);
        instance.dispose();
    }
    else {
        progressBar.setValue(currentStep);
    }
}
/**
 *    Used to increment the splash dialog's progress indicator.
 */
public static void advance() {
    // count is the static field, shared across calls and never reset, so the first advance sets
    // step 1.
    instance.count++;
    instance.setProgress(instance.count);

    //-- force the window to repaint.
    instance.repaint();

    Graphics g = instance.getGraphics();

    // getGraphics returns null while the window is not displayable, so painting is skipped then;
    // otherwise paint draws at once instead of waiting for the queued repaint.
    if (g != null) {
        instance.paint(g);
        g.dispose();
    }
}
/**
 *     allows setting the splash progress meter from any thread.
 */
public static void updateProgress(int n) {
    // The ValueNotifier is given the instance as it is now, so show must have run before this
    // call.
    SwingUtilities.invokeLater(new ValueNotifier(n, instance));
}
}
