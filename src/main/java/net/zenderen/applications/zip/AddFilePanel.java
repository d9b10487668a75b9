/*
 * Lets the user choose how files are added to an archive: one row pairs an action choice with a
 * filter box, the other pairs a path mode with a prefix box, and OK and Cancel sit in a right-hand
 * column. The enclosing dialog reads the choices through the getters. The panel listens to its own
 * editable boxes, so a committed filter is remembered in its list and a typed prefix is normalised
 * before it is read.
 */
package net.zenderen.applications.zip;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import info.clearthought.layout.TableLayout;
import net.zenderen.components.AutoCompleteComboBox;
import net.zenderen.components.ButtonLabels;

/**
 * A component containing some labels and choices and buttons, to be used inside a dialog.
 */
public class AddFilePanel extends JComponent
						implements ActionListener {
	/**
	 * Each value is the index of its label in pathModeBox, because the paths array is built in the
	 * same order; reordering either side changes what getPathModeIndex means.
	 */
	public static final int	PATH_NORMAL = 0,
							PATH_FULL = 1,
							PATH_PARENT = 2;
	/**
	 * Each value is the index of its label in actionBox, so getActionIndex can go straight to
	 * ZipTableModel.applyAction, which tests against these constants.
	 */
	public static final int ACTION_ADD = 0,
							ACTION_ADD_AND_REPLACE = 1,
							ACTION_ADD_AND_MERGE = 2,
							ACTION_REPLACE = 3,
							ACTION_MERGE = 4,	// replace only older files
							ACTION_DELETE = 5;


	public JLabel actionLabel = new JLabel (Messages.getText("addFileDialog.action"));
	public JLabel filterLabel = new JLabel (Messages.getText("addFileDialog.filter"));
	public JLabel pathLabel = new JLabel (Messages.getText("addFileDialog.path"));
	public JLabel prefixLabel = new JLabel (Messages.getText("addFileDialog.prefix"));

	public JComboBox actionBox;
	public JComboBox pathModeBox;
	public AutoCompleteComboBox pathBox = new AutoCompleteComboBox();
	public AutoCompleteComboBox filterBox = new AutoCompleteComboBox();
	public JButton okButton = new JButton(ButtonLabels.BUTTON_OK);
	public JButton cancelButton = new JButton(ButtonLabels.BUTTON_CANCEL);
	
	public AddFilePanel() {
		super();
		
		// localize combo-boxes
		String[] paths = new String[] {
			Messages.getText("addFileDialog.paths.normal"),
			Messages.getText("addFileDialog.paths.full"),
			Messages.getText("addFileDialog.paths.parent")
		};
		
		String[] actions = new String[] {
			Messages.getText("addFileDialog.action.add"),
			Messages.getText("addFileDialog.action.addAndReplace"),
			Messages.getText("addFileDialog.action.addAndMerge"),
			Messages.getText("addFileDialog.action.replace"),
			Messages.getText("addFileDialog.action.merge"),
			Messages.getText("addFileDialog.action.delete")
		};
		actionBox = new JComboBox(actions);
		actionBox.setSelectedIndex(0);	// Add is first
		pathModeBox = new JComboBox(paths);
		pathModeBox.setSelectedIndex(0);	// Normal is first
		filterBox.setEditable(true);
		pathBox.setEditable(true);
		
		// constrain a sub-panel
		double[][] size00 = {{	TableLayout.PREFERRED, 
				20,
				TableLayout.PREFERRED, 
				TableLayout.FILL },
		{TableLayout.PREFERRED}}; 
		// Columns hold the combo box at its preferred width, a fixed 20-pixel spacer, the label,
		// and then the editable box, which takes all remaining width.
		TableLayout layout = new TableLayout(size00);
		layout.setHGap(5);
		JPanel actionPanel = new JPanel(layout);
		actionPanel.add(actionBox, "0,0");
		actionPanel.add(filterLabel, "2,0");
		actionPanel.add(filterBox, "3,0");
		
		// constrain a different sub-panel
		double[][] size01 = {{	TableLayout.PREFERRED, 
				20,
				TableLayout.PREFERRED, 
				TableLayout.FILL },
		{TableLayout.PREFERRED}}; 
		layout = new TableLayout(size01);
		layout.setHGap(5);
		JPanel pathPanel = new JPanel(layout);
		pathPanel.add(pathModeBox, "0,0");
		pathPanel.add(prefixLabel, "2,0");
		pathPanel.add(pathBox, "3,0");
		
		// constrain the outer panel.
		double[][] size0 = {{	TableLayout.PREFERRED, 
						TableLayout.FILL,
						TableLayout.PREFERRED }, 
					{TableLayout.PREFERRED, TableLayout.PREFERRED}} ; 
		layout = new TableLayout(size0);
		layout.setHGap(5);
		layout.setVGap(5);
		setLayout(layout);
		add(actionLabel, "0,0");
		// The middle column is FILL, so each sub-panel stretches horizontally with the dialog
		// while the labels and buttons keep their preferred widths.
		add(actionPanel, "1,0,F,C");
		add(okButton, "2,0");
		add(pathLabel, "0,1");
		add(pathPanel, "1,1,F,C");
		add(cancelButton, "2,1");
		
		// to know when the user has finished editing.
		filterBox.addActionListener(this);
		pathBox.addActionListener(this);
	}
	
	public String getFilter() {
		// This may be null.
		Object obj = filterBox.getModel().getSelectedItem();
		if (obj == null) return null;
		return obj.toString();
	}


	public int getActionIndex() {
		return actionBox.getSelectedIndex();
	}

	public int getPathModeIndex() {
		return pathModeBox.getSelectedIndex();
	}

	// This may be null.
	public String getPath() {
		// Once actionPerformed has run, typed text has been replaced by its normalised form, so a
		// committed prefix like /docs\x/ reads back as docs/x.
		Object obj = pathBox.getSelectedItem();
		if (obj == null) return null;
		return obj.toString();
		
	}


	public void actionPerformed(ActionEvent evt) {
		Object src = evt.getSource();
		// A committed filter text is added to the list so it can be picked again later, once.
		if (src == filterBox) {
			Object item = filterBox.getSelectedItem();
			// getIndexOf compares with equals, so the same text committed again is not added a
			// second time; the cast relies on the combo box holding a DefaultComboBoxModel.
			if (item != null && ((DefaultComboBoxModel) filterBox.getModel()).getIndexOf(item) < 0)
				filterBox.addItem(item);
		}
		if (src == pathBox) {
			Object path = pathBox.getSelectedItem();
			// With nothing selected there is nothing to normalise.
			if (path == null) return;
			// normalise the prefix: forward slashes, no leading or trailing slash, no doubled slashes
			String s = path.toString().replace('\\','/').trim();
			while (s.length()>0 && s.charAt(0)=='/') s = s.substring(1);
			while (s.length()>0 && s.charAt(s.length()-1)=='/') s = s.substring(0, s.length()-1);
			// Each pass removes one slash from the first doubled pair and then rescans from the
			// start until a pass finds none, so a///b becomes a//b and then a/b.
			boolean go = true;
			while (go) {
				go = false;
				boolean previous = false;
				for(int i=0; i<s.length(); i++) {
					boolean next = s.charAt(i)=='/';
					if (next && previous) {
						// Drops the character at i-1, the first slash of the pair, and keeps the
						// one at i.
						s = s.substring(0, i-1) + s.substring(i);
						go = true;
						break;
					}
					previous = next;
				}
			}
			// Input made only of slashes or spaces ends up as an empty string, which is still
			// added and selected.
			pathBox.addItem(s);
			// the normalised prefix takes the place of the text typed
			pathBox.setSelectedItem(s);
		}
	}
}
