package net.zenderen.applications.zip.options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import info.clearthought.layout.TableLayout;
import net.zenderen.applications.zip.Messages;
import net.zenderen.applications.zip.Prefs;

/** Allows the user to specify the look and feel to choose from. */
public class LookAndFeelPanel extends JPanel {
	// the list of known look and feels
	private JComboBox lookAndFeelBox = new JComboBox();
	// the modify metal option
	private JCheckBox modifyCheck = new JCheckBox(Messages.getText("lookAndFeelOptions.modifyMetal"));
	// our prefs while the panel is active
	private Prefs prefs;
	// a list of look and feel class names
	private ArrayList classNames;

	/** Create a new look and feel panel with all of the
	 * listeners configured. */
	public LookAndFeelPanel() {
		// Listeners come after buildLayout, since adding the first combo item selects it and fires
		// an action event while prefs is still null.
		buildLayout();
		addListeners();
	}

	/** Creates all of the component in this panel. */
	private void buildLayout() {
		classNames = new ArrayList();
		UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
		for (int i = 0; i < installed.length; i++) {
			lookAndFeelBox.addItem(installed[i].getName());
			// classNames runs parallel to the combo: index i holds the class of the look and feel
			// shown at item i.
			classNames.add(installed[i].getClassName());
		}
		// layout size constants
		final double PREFERRED = TableLayout.PREFERRED;
		final double FILL = TableLayout.FILL;
		// create our main panel
		double[][] sizes = { { PREFERRED, PREFERRED, PREFERRED, FILL }, { PREFERRED, 20.0, PREFERRED, 20.0, PREFERRED, PREFERRED } };
		setLayout(new TableLayout(sizes));
		setBorder(new EmptyBorder(10, 10, 10, 10));// top, right, bottom, left
		add(new JLabel(Messages.getText("lookAndFeelOptions.lookAndFeel")), "0,0");
		add(lookAndFeelBox, "1,0");
		add(modifyCheck, "0,2,2,2");
		add(new JLabel(Messages.getText("lookAndFeelOptions.restart1")), "0,4,2,4");
		add(new JLabel(Messages.getText("lookAndFeelOptions.restart2")), "0,5,2,5");
	}

	/** Creates and adds all of the required listeners for the
	 * gui in this panel. */
	private void addListeners() {
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (ae.getSource() == lookAndFeelBox) {
					// The stored value is the class name, not the display name shown in the combo.
					prefs.lookAndFeel = (String) classNames.get(lookAndFeelBox.getSelectedIndex());
				} else {
					prefs.rememberPaths = modifyCheck.isSelected();
				}
			}
		};
		lookAndFeelBox.addActionListener(listener);
		modifyCheck.addActionListener(listener);
	}

	/** Updates the panel to reflect the user's current Prefs. */
	public void load(Prefs prefs) {
		// prefs is set first because setSelectedIndex below fires the listener, which writes a
		// class name into it.
		this.prefs = prefs;
		modifyCheck.setSelected(prefs.rememberPaths);
		// Matched by display name. If no installed entry matches, the selection is left as it was.
		// With duplicate names the last match wins.
		String current = UIManager.getLookAndFeel().getName();
		for (int i = 0; i < lookAndFeelBox.getItemCount(); i++) {
			if (((String) lookAndFeelBox.getItemAt(i)).equals(current)) {
				lookAndFeelBox.setSelectedIndex(i);
			}
		}
	}

}
