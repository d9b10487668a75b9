/*
 * Assembles the preferences dialog content: seven tabs of option panels above an OK and a Cancel
 * button, exposed through the ItemView methods. setPreferences clones the caller's Prefs and hands
 * that one clone to every sub-panel, and each sub-panel edits it in place. The buttons only report
 * OK_ACTION or CANCEL_ACTION to the IntCallback set through setStatus, and the owner decides
 * whether to take getPreferences. setStatus must come before any button press or refresh call,
 * since both dereference the listener.
 */
package net.zenderen.applications.zip.options;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

import info.clearthought.layout.TableLayout;
import net.zenderen.applications.zip.Messages;
import net.zenderen.applications.zip.Prefs;
import net.zenderen.components.ButtonLabels;
import net.zenderen.components.IntCallback;
import net.zenderen.components.ItemListPanel;
import net.zenderen.components.ItemView;

public class PreferencesPanel implements ItemView {

	/**
	 * Codes passed to the IntCallback: OK is 0 and Cancel is 1.
	 */
	public static final int OK_ACTION     = 0;
	public static final int CANCEL_ACTION = 1;

	/**
	 * Set only by setStatus, so it is null until then.
	 */
	IntCallback listener;

	private JPanel mainPanel;

	private JTabbedPane tabbedPane = new JTabbedPane();

	// Preference panels
	private ItemListPanel      viewersPanel       = new ItemListPanel();
	private ItemListPanel      shortcutsPanel     = new ItemListPanel();
	private SaveOptionsPanel   savePanel          = new SaveOptionsPanel();
	private GeneralOptionsPanel generalPanel      = new GeneralOptionsPanel();
	private LookAndFeelPanel   lookAndFeelPanel   = new LookAndFeelPanel();
	private IntegrationOptionsPanel integrationPanel = new IntegrationOptionsPanel();
	private EncodingOptionsPanel encodingPanel = new EncodingOptionsPanel();

	// Button Panels
	private Action okAction;
	private Action cancelAction;
	private JButton okButton;

	// The cloned preferences
	private Prefs prefs;


	public PreferencesPanel() {
		createActions();
		buildLayout();

	}


	private void createActions() {
		okAction = new AbstractAction(ButtonLabels.BUTTON_OK) {
			public void actionPerformed(ActionEvent evt) {
				listener.accept(OK_ACTION);
			}
		};

		cancelAction = new AbstractAction(ButtonLabels.BUTTON_CANCEL) {
			public void actionPerformed(ActionEvent evt) {
				listener.accept(CANCEL_ACTION);
			}
		};
	}


	private void buildLayout() {
		mainPanel = new JPanel();
		// Viewer entries are edited with FilterEditor and shortcut entries with ShortcutEditor;
		// only the viewers list inserts new entries at the top.
		viewersPanel.setHandler(new FilterEditor());
		shortcutsPanel.setHandler(new ShortcutEditor());
		viewersPanel.setInsertAtTop(true);
		viewersPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		shortcutsPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

		// The tabs appear in the order added, starting with General.
		tabbedPane.addTab(Messages.getText("preferenceTab.general"), generalPanel);
		tabbedPane.addTab(Messages.getText("preferenceTab.lookAndFeel"), lookAndFeelPanel);
		tabbedPane.addTab(Messages.getText("preferenceTab.saving"), savePanel);
		tabbedPane.addTab(Messages.getText("preferenceTab.viewers"),  viewersPanel);
		tabbedPane.addTab(Messages.getText("preferenceTab.shortcuts"),shortcutsPanel);
		tabbedPane.addTab(Messages.getText("preferenceTab.integration"), integrationPanel);
		tabbedPane.addTab(Messages.getText("preferenceTab.encoding"), encodingPanel);

		JPanel buttonPanel;
		double A = TableLayout.PREFERRED, B = TableLayout.FILL;
		// Two fill columns split the button row evenly, so OK and Cancel get equal width.
		double[][] data = {
			{B, B}, {A}
		};
		TableLayout buttonLayout = new TableLayout(data);
		buttonLayout.setHGap(4);
		buttonLayout.setVGap(4);
		okButton = new JButton(okAction);
		buttonPanel = new JPanel(buttonLayout);
		buttonPanel.add(okButton, "0,0");
		buttonPanel.add(new JButton(cancelAction), "1,0");
		buttonPanel.setBorder(new EmptyBorder(4, 0, 0, 0));

		// The tabbed pane spans both columns of the fill row, and the button panel sits in the
		// bottom-right cell at its preferred size, which keeps the buttons at the right.
		data = new double[][] {
			{B, A}, {B, A}
		};
		TableLayout layout = new TableLayout(data);
		layout.setHGap(4);
		layout.setVGap(4);
		mainPanel = new JPanel(layout);
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		mainPanel.add(tabbedPane,  "0,0,1,0");
		mainPanel.add(buttonPanel, "1,1");
	}


	public Prefs getPreferences() {
		return prefs;
	}


	public void setPreferences(Prefs _prefs) {
		// Sub-panels edit this clone, not the object passed in; they all share it, so
		// getPreferences afterwards returns their combined edits.
		prefs = (Prefs) _prefs.clone();

		viewersPanel.setItems(prefs.viewers);
		shortcutsPanel.setItems(prefs.locations);
		savePanel.setPreferences(prefs);
		generalPanel.setPreferences(prefs);
		lookAndFeelPanel.load(prefs);
		encodingPanel.load(prefs);
	}


	/**
	 * Gets the JComponent instance that is represented by this View.
	 *
	 * @return The JComponent instance that is represented by this View.
	 */
	public JComponent getView() {
		return mainPanel;
	}


	/**
	 * Notifies the listener with the cancel action.
	 */
	public void refresh() {
		listener.accept(CANCEL_ACTION);
	}


	/**
	 * Sets the listener that receives the OK and cancel actions.
	 *
	 * @param listener The callback listener.
	 */
	public void setStatus(IntCallback listener) {
		this.listener = listener;
	}


	/**
	 * Always returns null, and setBounds below ignores its argument.
	 */
	public Rectangle getBounds() {
		return null;
	}


	public void setBounds(Rectangle rect) {
	}


	/**
	 * Returns the OK button built in buildLayout, the one bound to okAction.
	 */
	public JButton getButton() {
		return okButton;
	}

}
