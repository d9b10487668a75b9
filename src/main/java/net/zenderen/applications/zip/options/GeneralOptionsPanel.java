/*
 * Shows thirteen check boxes for general options and keeps them in step with a shared Prefs
 * object. setPreferences stores the caller's Prefs and copies its flags into the boxes. After
 * that, a click on any box fires one shared listener that writes every box's state back into that
 * same Prefs. The Prefs is not copied here, so changes land directly in the instance the caller
 * passed. setPreferences has to run before the user can click a box.
 */
package net.zenderen.applications.zip.options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import info.clearthought.layout.TableLayout;
import net.zenderen.applications.zip.Messages;
import net.zenderen.applications.zip.Prefs;

public class GeneralOptionsPanel extends JPanel {
	private JCheckBox showGridLinesBox     = new JCheckBox(Messages.getText("generalOptions.showGridLines"));
	private JCheckBox showToolBarTextBox   = new JCheckBox(Messages.getText("generalOptions.showToolBarText"));
	private JCheckBox showToolTipsBox      = new JCheckBox(Messages.getText("generalOptions.showToolTips"));
	private JCheckBox dropFullPathBox      = new JCheckBox(Messages.getText("generalOptions.dropFullPath"));
	private JCheckBox listFoldersFirstBox  = new JCheckBox(Messages.getText("generalOptions.listFoldersFirst"));
	private JCheckBox addHiddenFilesBox    = new JCheckBox(Messages.getText("generalOptions.addHiddenFiles"));
	/**
	 * The seven boxes take their labels from consecutive message keys zipModel.columnName.1 to .7
	 * and sit under the "Columns:" heading in the layout.
	 */
	private JCheckBox columnBox1 = new JCheckBox(Messages.getText("zipModel.columnName.1"));
	private JCheckBox columnBox2 = new JCheckBox(Messages.getText("zipModel.columnName.2"));
	private JCheckBox columnBox3 = new JCheckBox(Messages.getText("zipModel.columnName.3"));
	private JCheckBox columnBox4 = new JCheckBox(Messages.getText("zipModel.columnName.4"));
	private JCheckBox columnBox5 = new JCheckBox(Messages.getText("zipModel.columnName.5"));
	private JCheckBox columnBox6 = new JCheckBox(Messages.getText("zipModel.columnName.6"));
	private JCheckBox columnBox7 = new JCheckBox(Messages.getText("zipModel.columnName.7"));

	/**
	 * Set only by setPreferences and dereferenced by the listener on every click, so it stays null
	 * until that call.
	 */
	private Prefs prefs;


	public GeneralOptionsPanel() {
		buildLayout();
		attachListeners();
	}


	/**
	 * Builds the layout of this panel.
	 */
	private void buildLayout() {
		// Column 0 has preferred width for the six general boxes, column 1 is a fixed 5-pixel gap,
		// column 2 a fixed 15-pixel indent and column 3 has preferred width for the column boxes;
		// rows 0 to 7 take preferred height and row 8 fills the rest, which keeps the boxes at the
		// top.
		double A = TableLayout.PREFERRED, B = TableLayout.FILL, C = 15;
		double[][] data = {
			{A, 5, C, A}, {A, A, A, A, A, A, A, A, B}
		};
		setLayout(new TableLayout(data));
		setBorder(new EmptyBorder(10,10,10,10));
		add(showToolBarTextBox,  "0,0");
		add(showToolTipsBox,     "0,1");
		add(showGridLinesBox,    "0,2");
		add(dropFullPathBox,     "0,3");
		add(listFoldersFirstBox, "0,4");
		add(addHiddenFilesBox,   "0,5");
		// The heading spans columns 2 to 3 of row 0, so it starts at the indent column while the
		// column boxes in rows 1 to 7 sit 15 pixels further right in column 3.
		add(new JLabel("Columns:"), "2,0,3,0");
		add(columnBox1, "3,1");
		add(columnBox2, "3,2");
		add(columnBox3, "3,3");
		add(columnBox4, "3,4");
		add(columnBox5, "3,5");
		add(columnBox6, "3,6");
		add(columnBox7, "3,7");
	}


	private void attachListeners() {
		// One listener serves every box and rewrites all thirteen fields, not just the one for the
		// clicked box, so after any click prefs matches the full set of boxes; setPreferences
		// reads the same box-to-field pairs back, so a pairing changed here must be changed there
		// too.
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				prefs.confirmDelete      = showToolBarTextBox.isSelected();
				prefs.showToolbar        = showToolTipsBox.isSelected();
				prefs.showHidden         = showGridLinesBox.isSelected();
				prefs.remember           = dropFullPathBox.isSelected();
				prefs.autoRefresh        = listFoldersFirstBox.isSelected();
				prefs.flatten            = addHiddenFilesBox.isSelected();
				prefs.showDates          = columnBox1.isSelected();
				prefs.sortAscending      = columnBox2.isSelected();
				prefs.openOnDoubleClick  = columnBox3.isSelected();
				prefs.showTypes          = columnBox4.isSelected();
				prefs.showAttributes     = columnBox5.isSelected();
				prefs.confirmOverwrite   = columnBox6.isSelected();
				prefs.useNativeDialogs   = columnBox7.isSelected();
			}
		};
		showToolBarTextBox.addActionListener(listener);
		showToolTipsBox.addActionListener(listener);
		showGridLinesBox.addActionListener(listener);
		dropFullPathBox.addActionListener(listener);
		listFoldersFirstBox.addActionListener(listener);
		addHiddenFilesBox.addActionListener(listener);
		columnBox1.addActionListener(listener);
		columnBox2.addActionListener(listener);
		columnBox3.addActionListener(listener);
		columnBox4.addActionListener(listener);
		columnBox5.addActionListener(listener);
		columnBox6.addActionListener(listener);
		columnBox7.addActionListener(listener);
	}


	/**
	 * Keeps a reference to the caller's Prefs and selects each box from its paired field. Unlike
	 * SaveOptionsPanel, the listener need not be detached first, because setSelected on a check
	 * box fires no ActionEvent, so loading does not write back into prefs.
	 */
	public void setPreferences(Prefs prefs) {
		this.prefs = prefs;

		showToolBarTextBox.setSelected(prefs.confirmDelete);
		showToolTipsBox.setSelected(prefs.showToolbar);
		showGridLinesBox.setSelected(prefs.showHidden);
		dropFullPathBox.setSelected(prefs.remember);
		listFoldersFirstBox.setSelected(prefs.autoRefresh);
		addHiddenFilesBox.setSelected(prefs.flatten);
		columnBox1.setSelected(prefs.showDates);
		columnBox2.setSelected(prefs.sortAscending);
		columnBox3.setSelected(prefs.openOnDoubleClick);
		columnBox4.setSelected(prefs.showTypes);
		columnBox5.setSelected(prefs.showAttributes);
		columnBox6.setSelected(prefs.confirmOverwrite);
		columnBox7.setSelected(prefs.useNativeDialogs);
	}
}
