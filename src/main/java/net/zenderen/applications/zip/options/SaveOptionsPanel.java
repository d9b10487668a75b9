/*
 * Edits compression settings of a shared Prefs through three combo boxes and a check box.
 * setPreferences loads the values with the listener detached, then attaches it again. After that,
 * a change in any control rewrites all four mapped fields from the controls' current state. The
 * stored values are combo positions, with one offset for the block size.
 */
package net.zenderen.applications.zip.options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import info.clearthought.layout.TableLayout;
import net.zenderen.applications.zip.Messages;
import net.zenderen.applications.zip.Prefs;

public class SaveOptionsPanel extends JPanel {

	private JComboBox zipLevelBox;
	private JComboBox gzipLevelBox;
	private JComboBox blockSizeBox;
	private JCheckBox forceZeroCompressionBox = new JCheckBox(Messages.getText("saveOptions.forceZeroCompressionForSolidArchives"));

	private Prefs prefs;

	private ActionListener listener;


	public SaveOptionsPanel() {
		buildLayout();
		attachListeners();
	}


	/**
	 * Builds the layout of this panel.
	 */
	private void buildLayout() {
		double A = TableLayout.PREFERRED, B = TableLayout.FILL;
		double[][] data = {
			{A, A, B}, {A, A, A, A}
		};
		TableLayout layout = new TableLayout(data);
		layout.setHGap(4);
		layout.setVGap(4);
		setLayout(layout);

		// Ten entries, 0 to 9, so a combo's selected index equals the level shown; the same array
		// backs both level combos.
		Integer[] levels = new Integer[10];
		for (int i = 0; i < levels.length; i++) {
			levels[i] = new Integer(i);
		}

		zipLevelBox = new JComboBox(levels);
		gzipLevelBox = new JComboBox(levels);

		// Nine labels, "100k" to "900k": index i shows i + 1 followed by "00k", so index 2 shows
		// "300k".
		String[] blockSizes = new String[9];
		for (int i = 0; i < blockSizes.length; i++) {
			blockSizes[i] = new StringBuffer().append(i + 1).append("00k").toString();
		}
		blockSizeBox = new JComboBox(blockSizes);

		setBorder(new EmptyBorder(10,10,10,10));
		add(new JLabel(Messages.getText("saveOptions.zipCompressionLevel")), "0,0");
		add(zipLevelBox, "1,0");
		add(new JLabel(Messages.getText("saveOptions.gzipCompressionLevel")), "0,1");
		add(gzipLevelBox, "1,1");
		add(new JLabel(Messages.getText("saveOptions.blockSize")), "0,2");
		add(blockSizeBox, "1,2");
		add(forceZeroCompressionBox, "0,3,2,3");
	}


	private void attachListeners() {
		listener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				prefs.compressionLevel = zipLevelBox.getSelectedIndex();
				prefs.bufferSize = gzipLevelBox.getSelectedIndex();
				// The block index is shifted by one, so choosing "300k" (index 2) stores 3;
				// setPreferences subtracts the one again.
				prefs.zipLevel = blockSizeBox.getSelectedIndex() + 1;
				prefs.useDefaultLevel = forceZeroCompressionBox.isSelected();
			}
		};
		zipLevelBox.addActionListener(listener);
		gzipLevelBox.addActionListener(listener);
		blockSizeBox.addActionListener(listener);
		forceZeroCompressionBox.addActionListener(listener);
	}


	public void setPreferences(Prefs prefs) {
		this.prefs = prefs;

		// setSelectedIndex on a combo can fire an ActionEvent. With the listener still attached,
		// loading zipLevelBox would copy the old gzip and block indices into prefs before they are
		// read, overwriting the incoming values.
		zipLevelBox.removeActionListener(listener);
		gzipLevelBox.removeActionListener(listener);
		blockSizeBox.removeActionListener(listener);
		forceZeroCompressionBox.removeActionListener(listener);

		// Values must fit the lists: compressionLevel and bufferSize 0 to 9, zipLevel 1 to 9.
		// Outside these ranges setSelectedIndex throws IllegalArgumentException, except that
		// zipLevel 0 gives -1, which just clears the selection.
		zipLevelBox.setSelectedIndex(prefs.compressionLevel);
		gzipLevelBox.setSelectedIndex(prefs.bufferSize);
		blockSizeBox.setSelectedIndex(prefs.zipLevel - 1);
		forceZeroCompressionBox.setSelected(prefs.useDefaultLevel);

		zipLevelBox.addActionListener(listener);
		gzipLevelBox.addActionListener(listener);
		blockSizeBox.addActionListener(listener);
		forceZeroCompressionBox.addActionListener(listener);
	}
}
