/*
 * Shows a single-selection list backed by a ReorderableListModel, with buttons and Insert/Delete
 * keys to add, edit, remove and move items up or down. Each action class is handed this panel and
 * works directly on its package-private list, model and handler fields. The handler stays null
 * until setHandler is called, and the add, edit and double-click paths call it, so it must be set
 * before the user interacts with the panel.
 */
package net.zenderen.components;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import info.clearthought.layout.TableLayout;

public class ItemListPanel extends JPanel {
    JList list = new JList();
    ReorderableListModel model = new ReorderableListModel();
    ValueChooser handler;

    private Action moveUpAction;
    private Action moveDownAction;
    private Action addAction;
    private Action editAction;
    private Action removeAction;

/**
 * Order matters: createActions fills the action fields that buildLayout and bindKeys read, and
 * updateButtons(false) starts with only adding enabled, because nothing is selected yet.
 */
public ItemListPanel() {
    super();
    list.setModel(model);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    createActions();
    buildLayout();
    bindKeys();
    addListeners();
    updateButtons(false);
}
/**
 * Assign keystrokes to actions.
 */
private void bindKeys() {
    // This map is consulted while any child, such as the list, has focus; a key bound to a
    // disabled action does nothing.
    InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap am = getActionMap();

    im.put(KeyStroke.getKeyStroke("INSERT"), "insert");
    im.put(KeyStroke.getKeyStroke("DELETE"), "delete");

    am.put("insert", addAction);
    am.put("delete", removeAction);
}
/**
 * Apply listeners to take control after the list widget has received input.
 */
private void addListeners() {
    list.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            if (e.getValueIsAdjusting()) {
                // ignore intermittent events.
                return;
            }

            // Edit, remove and both moves follow the selection, and an index of -1 means nothing
            // is selected.
            updateButtons((list.getSelectedIndex() != -1));
        }
    });

    list.addMouseListener(new ListDoubleClickListener(this));
}
/**
* Designs the Panel's layout
*/
private void buildLayout() {
    JScrollPane scrollPane = new JScrollPane(list);
    scrollPane.setBorder(new ThemeBevelBorder(false, 1));

    JButton moveUpButton = new JButton(moveUpAction);
    JButton moveDownButton = new JButton(moveDownAction);
    JButton addButton = new JButton(addAction);
    JButton editButton = new JButton(editAction);
    JButton removeButton = new JButton(removeAction);

    double preferred = TableLayout.PREFERRED;
    double fill = TableLayout.FILL;

    double[][] buttonSizes = {
            { fill, fill, fill },
            { preferred } };

    TableLayout buttonsLayout = new TableLayout(buttonSizes);
    buttonsLayout.setHGap(5);

    JPanel buttonsPanel = new JPanel(buttonsLayout);

    buttonsPanel.add(addButton, "0,0");
    buttonsPanel.add(editButton, "1,0");
    buttonsPanel.add(removeButton, "2,0");

    // Column 1 and row 2 take the leftover space, so the list grows with the panel while the move
    // buttons keep their preferred size.
    double[][] mainSizes = {
            { preferred, fill, preferred },
            { preferred, preferred, fill,
                    preferred } };

    TableLayout mainLayout = new TableLayout(mainSizes);
    mainLayout.setHGap(5);
    mainLayout.setVGap(5);

    this.setLayout(mainLayout);

    // Constraints are column and row, then either end column and end row or horizontal and
    // vertical alignment: the list spans columns 0-1 and rows 0-2, and the button row sits
    // left-aligned below it.
    this.add(scrollPane, "0,0,1,2");
    this.add(moveUpButton, "2,0");
    this.add(moveDownButton, "2,1");
    this.add(buttonsPanel, "0,3,L,C");

    int height = addButton.getPreferredSize().height;

    // Sizes the list from the button height; for example, a 25-pixel button gives a 325 by 150
    // list.
    scrollPane.setPreferredSize(new Dimension(height * 13, height * 6));

}
private void createActions() {
    addAction = new AddItemAction(this, ButtonLabels.LIST_EDITOR_ADD);
    editAction = new EditItemAction(this, ButtonLabels.LIST_EDITOR_EDIT);
    removeAction = new RemoveItemAction(this, ButtonLabels.LIST_EDITOR_DELETE);
    moveUpAction = new MoveUpAction(this, ButtonLabels.LIST_EDITOR_MOVE_UP);
    moveDownAction = new MoveDownAction(this, ButtonLabels.LIST_EDITOR_MOVE_DOWN);
}
  /**
   * addAction is not touched here, so adding stays enabled with or without a selection.
   */
  private void updateButtons(boolean hasSelection) {
    moveUpAction.setEnabled(hasSelection);
    moveDownAction.setEnabled(hasSelection);
    editAction.setEnabled(hasSelection);
    removeAction.setEnabled(hasSelection);
  }
	/**
	 * Whether new items go at the top of the list instead of the end.
	 */
	public void setInsertAtTop(boolean insertAtTop) {
	    model.setInsertAtTop(insertAtTop);
	}
	public void setHandler(ValueChooser handler) {
	    this.handler = handler;
	}
	public void setCellRenderer(ListCellRenderer r) {
	    list.setCellRenderer(r);
	}
	public void setItems(List l) {
		model.setItems(l);
		list.setModel(model);
	}
}
