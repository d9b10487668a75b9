package net.zenderen.applications.zip.options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import info.clearthought.layout.TableLayout;
import net.zenderen.applications.zip.Messages;
import net.zenderen.applications.zip.Prefs;

/** Allows the user to specify encodings for particular archive types. */
public class EncodingOptionsPanel extends JPanel {
	// the list of known character sets
	private JComboBox zipCombo = new JComboBox();
	private JComboBox gzipCombo = new JComboBox();
	private JComboBox tarCombo = new JComboBox();
	private JComboBox jarCombo = new JComboBox();
	private JButton defaultButton = new JButton(Messages.getText("encodingOptions.defaultButton"));
	// our Prefs object
	private Prefs prefs;
	// our listener
	private ActionListener listener;

	public EncodingOptionsPanel() {
		// Listeners are added after the items. Adding the first item to an empty combo selects it
		// and fires an action event while prefs is still null.
		fillItems();
		addListeners();
	}

	/**
	 * Item order defines the stored values, because prefs keep indexes rather than names. Each
	 * combo has its own order, so index 0 is cp850 for zip but utf8m for jar.
	 */
	public void fillItems() {
		zipCombo.addItem(Messages.getText("encodingOptions.cp850"));
		zipCombo.addItem(Messages.getText("encodingOptions.iso88591"));
		zipCombo.addItem(Messages.getText("encodingOptions.utf8m"));
		gzipCombo.addItem(Messages.getText("encodingOptions.iso88591"));
		gzipCombo.addItem(Messages.getText("encodingOptions.utf8m"));
		tarCombo.addItem(Messages.getText("encodingOptions.iso88591"));
		tarCombo.addItem(Messages.getText("encodingOptions.utf8m"));
		jarCombo.addItem(Messages.getText("encodingOptions.utf8m"));
		jarCombo.addItem(Messages.getText("encodingOptions.cp850"));
		jarCombo.addItem(Messages.getText("encodingOptions.iso88591"));
		// layout size constants
		final double PREFERRED = TableLayout.PREFERRED;
		final double FILL = TableLayout.FILL;
		// arrange the labels and combos
		double[][] s1 = { { PREFERRED, PREFERRED }, { PREFERRED, PREFERRED, PREFERRED, PREFERRED } };
		TableLayout l1 = new TableLayout(s1);
		l1.setVGap(4);
		l1.setHGap(4);
		JPanel p1 = new JPanel(l1);
		p1.add(new JLabel(Messages.getText("encodingOptions.zip")), "0,0");
		p1.add(zipCombo, "1,0");
		p1.add(new JLabel(Messages.getText("encodingOptions.jar")), "0,1");
		p1.add(jarCombo, "1,1");
		p1.add(new JLabel(Messages.getText("encodingOptions.tar")), "0,2");
		p1.add(tarCombo, "1,2");
		p1.add(new JLabel(Messages.getText("encodingOptions.gzip")), "0,3");
		p1.add(gzipCombo, "1,3");
		// create our main panel
		double[][] s2 = { { PREFERRED, FILL }, { PREFERRED, PREFERRED, 20.0, PREFERRED } };
		TableLayout l2 = new TableLayout(s2);
		l2.setVGap(4);
		l2.setHGap(4);
		setLayout(l2);
		setBorder(new EmptyBorder(10, 10, 10, 10));// top, right, bottom, left
		add(new JLabel(Messages.getText("encodingOptions.line1")), "0,0,1,0");
		add(new JLabel(Messages.getText("encodingOptions.line2")), "0,1,1,1");
		add(p1, "0,3");
		add(defaultButton, "1,3,r,t");
	}

	/** Adds listeners to the contained components. */
	public void addListeners() {
		listener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (ae.getSource() == defaultButton) {
					// Resets each combo to its first entry. Each of these selections fires this
					// listener again, which writes the new indexes into prefs.
					zipCombo.setSelectedIndex(0);
					jarCombo.setSelectedIndex(0);
					tarCombo.setSelectedIndex(0);
					gzipCombo.setSelectedIndex(0);
				} else {
					// All four indexes are written on any single combo change.
					prefs.tabIndex = zipCombo.getSelectedIndex();
					prefs.dividerPosition = jarCombo.getSelectedIndex();
					prefs.sortColumn = tarCombo.getSelectedIndex();
					prefs.sortDirection = gzipCombo.getSelectedIndex();
				}
			}
		};
		zipCombo.addActionListener(listener);
		tarCombo.addActionListener(listener);
		jarCombo.addActionListener(listener);
		gzipCombo.addActionListener(listener);
		defaultButton.addActionListener(listener);
	}

	/** Updates the panel to reflect the user's current Prefs. */
	public void load(Prefs prefs) {
		// prefs is assigned first because each setSelectedIndex below fires the listener, which
		// writes all four combos into it; so the stored indexes are read before the first one.
		// Stored indexes must fit each list: 0 to 2 for zip and jar, 0 to 1 for tar and gzip.
		this.prefs = prefs;
		int jar = prefs.dividerPosition;
		int tar = prefs.sortColumn;
		int gzip = prefs.sortDirection;
		zipCombo.setSelectedIndex(prefs.tabIndex);
		jarCombo.setSelectedIndex(jar);
		tarCombo.setSelectedIndex(tar);
		gzipCombo.setSelectedIndex(gzip);
	}

}
