/*
 * Starts the application. main hands launch to the event dispatch thread, where launch turns on
 * dynamic layout, applies the theme and look and feel from Prefs, and shows a splash window. It
 * then builds an ArchiveFrame from the command-line arguments and positions and shows it.
 */
package net.zenderen.applications.zip;

import java.awt.Toolkit;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import net.zenderen.components.DialogUtils;
import net.zenderen.components.SplashWindow;

public class dczip {
	public static String VERSION = "2.05";
	public static String APP_NAME = "dcZip";
    private static String versionText = "version " +VERSION;
    private static int splashSteps = 5;
	private static String copyright = "Copyright Example Author 2002-2004";
    
 	
    /**
     * Starts the application on the event dispatch thread.
     */
    public static void main(final String[] arguments) {
    	SwingUtilities.invokeLater(new Runnable() {
    		public void run() {
    			launch(arguments);
    		}
    	});
     }
	
	
	public static void launch(String[] args) {
		// A runtime without setDynamicLayout throws NoSuchMethodError, which is caught so startup
		// continues without relayout while resizing.
		try {
			Toolkit t = Toolkit.getDefaultToolkit();
			t.setDynamicLayout(true);
		}
		catch (NoSuchMethodError e) { 	}

		// use the custom theme when the Metal look and feel is selected and the preference is set.
		if (Prefs.getInstance().lookAndFeel.equals("javax.swing.plaf.metal.MetalLookAndFeel")
				&& Prefs.getInstance().rememberPaths) {
			MetalLookAndFeel.setCurrentTheme(new net.zenderen.components.SystemColorTheme());
		}

		try {
			// A look-and-feel class that cannot be loaded or applied is only printed, and the
			// current look and feel stays in place.
			UIManager.setLookAndFeel(Prefs.getInstance().lookAndFeel);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		SplashWindow.show(APP_NAME, versionText, copyright, splashSteps, Prefs.getInstance().windowBounds);
		SplashWindow.advance();
		SplashWindow.advance();
		ArchiveFrame af = new ArchiveFrame(args);
		SplashWindow.updateProgress(-1);
		// The window bounds saved in Prefs are used both for the splash window and to place the
		// frame.
		DialogUtils.positionWindow(null, af, Prefs.getInstance().windowBounds);
		af.setVisible(true);
	}
	
}
