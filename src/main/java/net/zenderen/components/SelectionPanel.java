/*
 * Builds a panel for toggling the selected flag on a list of SelectableItem objects. Clicking a
 * row flips the flag of the row the JList has just selected, and All or None set every flag; in
 * each case the items are changed in place and the model is refreshed afterwards. OK and Cancel
 * only pass their code to the IntCallback given to setStatus, which must be called before either
 * is pressed. Callers read the results back through getItems.
 */
package net.zenderen.components;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import info.clearthought.layout.TableLayout;

/**
 * Shows a title, a list of SelectableItem entries toggled by clicking, and four buttons. OK and
 * Cancel are reported to the IntCallback as ACTION_OK and ACTION_CANCEL.
 */
public class SelectionPanel implements ActionListener, MouseListener, ItemView {
	public static final int ACTION_OK = 0;
	public static final int ACTION_CANCEL = 1;
		
	private IntCallback listener;
	private int index;
	private JPanel panel;
	private JLabel titleLabel = new JLabel();
	private JButton firstActionButton = new JButton(ButtonLabels.BUTTON_OK), secondActionButton = new JButton(ButtonLabels.BUTTON_CANCEL),
		selectAllButton = new JButton(ButtonLabels.BUTTON_ALL), deselectAllButton = new JButton(ButtonLabels.BUTTON_NONE);
	private JList list = new JList();
	private JScrollPane scrollPane = new JScrollPane();
	private ObservableListModel model = new ObservableListModel();
	private ItemRenderer renderer = new ItemRenderer();

	public SelectionPanel() {
		list.setModel(model);
		list.setCellRenderer(renderer);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Fifteen rows set the list's preferred viewport height, which the scroll pane uses to
		// size itself.
		list.setVisibleRowCount(15);
		list.addMouseListener(this);
		scrollPane.setViewportView(list);
		
		double tableProperties[][];
		double f = TableLayout.FILL, p = TableLayout.PREFERRED;	// fill and preferred sizes
		double r = 20.0;
		
		// One row of four equal fill columns, so the four buttons share the row's width evenly.
		tableProperties = new double[][] { { f, f, f, f },
										 { p, } };
		TableLayout fourColumnLayout = new TableLayout(tableProperties);
		fourColumnLayout.setHGap(5);
		fourColumnLayout.setVGap(5);
		JPanel buttonPanel = new JPanel(fourColumnLayout);
		buttonPanel.add(selectAllButton, "0,0");
		buttonPanel.add(deselectAllButton, "1,0");
		buttonPanel.add(firstActionButton, "2,0");
		buttonPanel.add(secondActionButton, "3,0");
		
		// Two columns, fill then preferred, and rows for title, list and buttons; the middle row
		// fills the remaining height.
		tableProperties = new double[][] { { f, p },
										 { p, f, p } };
		TableLayout tableLayout = new TableLayout(tableProperties);
		tableLayout.setHGap(5);
		tableLayout.setVGap(5);
		panel = new JPanel(tableLayout);
		panel.add(titleLabel, "0,0,1,0");
		panel.add(scrollPane, "0,1,1,1");
		// The button panel sits in the preferred-width column of the last row, aligned right and
		// centred vertically.
		panel.add(buttonPanel, "1,2,R,C");
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		
		selectAllButton.addActionListener(this);
		deselectAllButton.addActionListener(this);
		firstActionButton.addActionListener(this);
		secondActionButton.addActionListener(this);
	}

	/**
	 * Every element of the list must be a SelectableItem, since the click and All/None handlers
	 * cast to it.
	 */
	public void setItems(String title, ArrayList a) {
		titleLabel.setText(title);
		model.setItems(a);
	}
	
	private void showError(String message) {
		DialogUtils.showError(panel, message);
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		
		if(source == selectAllButton)
			setAllSelected(true);
		else if(source == deselectAllButton)
			setAllSelected(false);
		else if(source == firstActionButton)
			listener.accept(ACTION_OK);
		else if(source == secondActionButton)
			listener.accept(ACTION_CANCEL);
	}
	
	private void setAllSelected(boolean selected) {
		ArrayList a = model.getItems();
		for(int i = 0; i < a.size(); ++i)
			((SelectableItem)a.get(i)).selected = selected;
		// Flags are changed directly on the items, not through the model, so the refresh is needed
		// before the list shows the new state.
		model.refresh();
	}
	
	public ArrayList getItems() {
		return model.getItems();
	}

	// MouseListener Interface Methods
	public void mouseClicked(MouseEvent event) {
		// The JList updates its selection on press, before this click event arrives, so this reads
		// the row just clicked; clicking the same row again toggles it back.
		SelectableItem item = (SelectableItem)list.getSelectedValue();
		if(item != null) {
			item.selected = !item.selected;
			model.refresh();
		}
	}

	public void mousePressed(MouseEvent event) { }
	public void mouseReleased(MouseEvent event) { }
	public void mouseEntered(MouseEvent event) { }
	public void mouseExited(MouseEvent event) { }
	
	// ItemView
	public Rectangle getBounds() { return null; }
	public void setBounds(Rectangle bounds) { }
	public JButton getButton() { return firstActionButton; }
	public JComponent getView() { return panel; }
	/**
	 * Reports ACTION_CANCEL, the same as Cancel.
	 */
	public void refresh() {
		listener.accept(ACTION_CANCEL);
	}
	public void setStatus(IntCallback listener) { this.listener = listener; }
}
