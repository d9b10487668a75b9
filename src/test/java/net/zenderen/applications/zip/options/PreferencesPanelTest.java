/*
 * Checks the preferences panel apart from the main window. The panel is placed in a bare frame on
 * the event thread, and the Viewers tab's Add button opens an editor dialog. The test fills in and
 * confirms the editor, presses the panel's OK, then checks the status passed to the callback and
 * the viewer added. The test thread waits by polling the open windows and the viewer list with
 * short sleeps, while the clicks themselves run on the event thread.
 */
package net.zenderen.applications.zip.options;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import net.zenderen.applications.zip.Prefs;
import net.zenderen.applications.zip.Viewer;
import net.zenderen.components.ButtonLabels;
import net.zenderen.components.ItemListPanel;

class PreferencesPanelTest {

	/** The first component of the given type under c (depth first), or null. */
	static Component find(Container c, Class type, String text) {
		for (Component child : c.getComponents()) {
			// Text is compared only after a cast to AbstractButton, so a text may be passed only
			// with a button type. A null text matches any component of the type.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	void viewerAddedInViewersTabIsInThePrefsOkReturns() throws Exception {
		PreferencesPanel panel = new PreferencesPanel();
		// A one-element array lets the status lambda store the code it receives.
		int[] result = { -1 };
		JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			panel.setPreferences(Prefs.getInstance());
			panel.setStatus(status -> result[0] = status);
			frame.add(panel.getView());
			// the Viewers tab comes before Shortcuts, so it holds the first ItemListPanel
			JTabbedPane tabs = (JTabbedPane) find(panel.getView(), JTabbedPane.class, null);
			tabs.setSelectedComponent(find(tabs, ItemListPanel.class, null));
			frame.pack();
			frame.setVisible(true);
		});
		int before = panel.getPreferences().viewers.size();
		ItemListPanel viewers = (ItemListPanel) find(panel.getView(), ItemListPanel.class, null);
		// The Add click is posted with invokeLater, so the test thread can go on to look for the
		// dialog it opens.
		SwingUtilities.invokeLater(() -> ((AbstractButton) find(viewers, AbstractButton.class, ButtonLabels.LIST_EDITOR_ADD)).doClick());

		JDialog editor = null;
		// Scans up to 100 times, 50 ms apart, for a showing dialog. The sleep sits in the update
		// part, so it runs after each scan that finds none.
		for (int i = 0; i < 100 && editor == null; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					editor = (JDialog) w;
		JDialog dialog = editor;
		// invokeLater: a refused entry would open an error box and block an invokeAndWait
		SwingUtilities.invokeLater(() -> {
			((JTextField) find(dialog, JTextField.class, null)).setText("*.abc");
			((JComboBox) find(dialog, JComboBox.class, null)).setSelectedIndex(Viewer.ACTION_SYSTEM);
			((AbstractButton) find(dialog, AbstractButton.class, ButtonLabels.BUTTON_OK)).doClick();
		});
		// Waits the same way until the new viewer reaches the panel's preferences.
		for (int i = 0; i < 100 && panel.getPreferences().viewers.size() == before; i++)
			Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(panel.getView(), AbstractButton.class, ButtonLabels.BUTTON_OK)).doClick());

		assertEquals(PreferencesPanel.OK_ACTION, result[0]);
		assertEquals(before + 1, panel.getPreferences().viewers.size());
		// The new viewer is expected at the head of the list.
		Viewer added = (Viewer) panel.getPreferences().viewers.get(0);
		assertEquals("*.abc", added.pattern);
		assertEquals(Viewer.ACTION_SYSTEM, added.action);
		frame.dispose();
	}
}
