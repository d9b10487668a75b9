/*
 * Builds the menu bar, toolbar and popup menu from one set of named commands and forwards each
 * chosen command to the ArchiveFrame. Every command is a SelectableActionListener created with
 * this object as its listener and a key such as "open". The create methods look up its text,
 * mnemonic, accelerator, tooltip and icon under "action.<key>." message keys and link the
 * components they build to it. actionPerformed tells commands apart by event source and calls the
 * matching frame method, and the recent-files menu feeds the same method with a path. The
 * constructor must create every command before building the menus, since those methods read the
 * fields.
 */
package net.zenderen.applications.zip;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.zenderen.components.ActionButton;
import net.zenderen.components.SelectableActionListener;
import net.zenderen.components.SystemResource;
import net.zenderen.components.ToolBar;

public class MainMenuController implements ActionListener {

    /**
     * Receives every command; this class keeps no archive state of its own.
     */
    private ArchiveFrame controller;

    /**
     * actionPerformed matches events by comparing the source to these objects, so each one must be
     * the source of the events it fires.
     */
    private SelectableActionListener openAction;
    private SelectableActionListener saveAction;
    private SelectableActionListener saveAsAction;
    private SelectableActionListener newAction;

    private SelectableActionListener exitAction;
    private SelectableActionListener addAction;
    private SelectableActionListener deleteAction;
    private SelectableActionListener extractAction;
    private SelectableActionListener viewAction;
    private SelectableActionListener selectAllAction;
    private SelectableActionListener testAction;
    private SelectableActionListener commentAction;
    private SelectableActionListener propertiesAction;

    /**
     * Created as toggles, these two get check-box menu items, and their selected state is read
     * back by isShowFolders and isShowToolBar.
     */
    private SelectableActionListener showFoldersAction;
    private SelectableActionListener showToolBarAction;
    private SelectableActionListener preferencesAction;

    /**
     * The menus list CRC fifth, but actionPerformed sends it to column 7, while Packed, Ratio and
     * Modified take columns 4 to 6.
     */
    private SelectableActionListener sortByNameAction;
    private SelectableActionListener sortByTypeAction;
    private SelectableActionListener sortByPathAction;
    private SelectableActionListener sortBySizeAction;
    private SelectableActionListener sortByCrcAction;
    private SelectableActionListener sortByPackedAction;
    private SelectableActionListener sortByRatioAction;
    private SelectableActionListener sortByModifiedAction;

    private SelectableActionListener helpAction;
    private SelectableActionListener aboutAction;
    private SelectableActionListener memoryAction;

    /**
     * Sized and placed in the toolbar by createToolBar; this class adds no listener to it, and
     * callers reach it through getSearchField.
     */
    private JTextField searchField = new JTextField();

    private ToolBar toolBar;
    private JMenuBar menuBar;
    /**
     * Added to the menu bar as a top-level menu of its own; its events carry the chosen path in
     * the action command.
     */
    private RecentFilesMenu recentFiles = new RecentFilesMenu();

    /**
     * Set by createToolBar so that setDirty can swap its icon; it is null until the constructor
     * has built the toolbar.
     */
    private ActionButton saveButton;
    private Icon dirtyIcon;  // Initialized during constructor.
    private Icon saveIcon;   // Initialized during constructor.
    private JPopupMenu popupMenu;


    public MainMenuController(ArchiveFrame controller) {
        // Both save icons are loaded once, so setDirty only swaps references.
        dirtyIcon = SystemResource.loadImageIcon(Messages.getText("action.save.icon.dirty"));
        saveIcon = SystemResource.loadImageIcon(Messages.getText("action.save.icon"));
        this.controller = controller;

        newAction = new SelectableActionListener(this, "new");
        openAction = new SelectableActionListener(this, "open");
        saveAction = new SelectableActionListener(this, "save");
        saveAsAction = new SelectableActionListener(this, "saveAs");

        exitAction = new SelectableActionListener(this, "exit");

        addAction = new SelectableActionListener(this, "add");
        deleteAction = new SelectableActionListener(this, "delete");
        extractAction = new SelectableActionListener(this, "extract");
        viewAction = new SelectableActionListener(this, "view");
        selectAllAction = new SelectableActionListener(this, "selectAll");
        testAction = new SelectableActionListener(this, "test");
        commentAction = new SelectableActionListener(this, "comment");
        propertiesAction = new SelectableActionListener(this, "properties");

        showFoldersAction = new SelectableActionListener(this, "showFolders", true);
        showToolBarAction = new SelectableActionListener(this, "showToolBar", true);
        preferencesAction = new SelectableActionListener(this, "preferences");

        helpAction = new SelectableActionListener(this, "help");
        aboutAction = new SelectableActionListener(this, "about");
        memoryAction = new SelectableActionListener(this, "memory");

        sortByNameAction = new SelectableActionListener(this, "sortByName");
        sortByTypeAction = new SelectableActionListener(this, "sortByType");
        sortByPathAction = new SelectableActionListener(this, "sortByPath");
        sortBySizeAction = new SelectableActionListener(this, "sortBySize");
        sortByCrcAction = new SelectableActionListener(this, "sortByCrc");
        sortByPackedAction = new SelectableActionListener(this, "sortByPacked");
        sortByRatioAction = new SelectableActionListener(this, "sortByRatio");
        sortByModifiedAction = new SelectableActionListener(this, "sortByModified");

        // The menu bar, toolbar and popup each build their own components for the shared commands,
        // and createToolBar also fills saveButton.
        menuBar = createMenuBar();
        toolBar = createToolBar();
        popupMenu = createPopupMenu();

        // The initial toggle states come from these preference fields.
        showToolBarAction.setSelected(Prefs.getInstance().showStatusBar);
        showFoldersAction.setSelected(Prefs.getInstance().useLargeIcons);

        // The recent list is seeded from the preferences, and then this object is registered to
        // receive its selections.
        recentFiles.addFiles(Prefs.getInstance().skippedItems);
        recentFiles.addActionListener(this);
    }


    /**
     * Handle action events from the SelectableActionListeners and the recent files menu.
     */
    public void actionPerformed(ActionEvent ev) {
        // Exactly one branch runs per event, chosen by object identity, and events from any other
        // source are ignored. Sort commands pass a fixed column index, e.g. sortBySize gives 3.
        Object source = ev.getSource();
        if (source == newAction) {
            controller.newArchive();
        } else if (source ==  openAction) {
            controller.chooseOpen();
        } else if (source == saveAction) {
            controller.saveArchive();
        } else if (source == saveAsAction) {
            controller.saveArchiveAs();
        } else if (source == exitAction) {
            controller.requestExit();
        } else if (source == addAction) {
            controller.addFiles();
        } else if (source == deleteAction) {
            controller.deleteSelected();
        } else if (source == extractAction) {
            controller.extractFiles();
        } else if (source == viewAction) {
            controller.viewEntry();
        } else if (source == selectAllAction) {
            controller.selectAllEntries();
        } else if (source == testAction) {
            controller.testArchive();
        } else if (source == commentAction) {
            controller.editComment();
        } else if (source == propertiesAction) {
            controller.showProperties();
        } else if (source ==  showFoldersAction) {
            controller.applyShowFolders();
        } else if (source ==  showToolBarAction) {
            controller.updateToolbarVisibility();
        } else if (source ==  preferencesAction) {
            controller.editPreferences();
        } else if (source ==  helpAction) {
            controller.showHelp();
        } else if (source ==  memoryAction) {
            controller.showMemory();
        } else if (source ==  aboutAction) {
            controller.showAbout();
        } else if (source == recentFiles) {
            // The action command from the recent-files menu is the path to open.
            controller.openPath(ev.getActionCommand());
        } else if (source == sortByNameAction) {
            controller.sortByColumn(0);
        } else if (source == sortByTypeAction) {
            controller.sortByColumn(1);
        } else if (source == sortByPathAction) {
            controller.sortByColumn(2);
        } else if (source == sortBySizeAction) {
            controller.sortByColumn(3);
        } else if (source == sortByPackedAction) {
            controller.sortByColumn(4);
        } else if (source == sortByRatioAction) {
            controller.sortByColumn(5);
        } else if (source == sortByModifiedAction) {
            controller.sortByColumn(6);
        } else if (source == sortByCrcAction) {
            controller.sortByColumn(7);
        }

    }

    /**
     * Returns the paths held by the recent-files menu, as a raw list.
     */
    public ArrayList getRecentFiles() {
        return recentFiles.getPaths();
    }

    /**
     * Delegates to the recent-files menu, which decides how duplicates and list length are
     * handled.
     */
    public void addRecentFile(File f) {
        recentFiles.addRecent(f);
    }

    public boolean isShowFolders() {
        return showFoldersAction.isSelected();
    }

    public boolean isShowToolBar() {
        return showToolBarAction.isSelected();
    }

    /**
     * Relies on saveButton, which exists once the constructor has run; true shows the dirty icon
     * and false the normal one.
     */
    public void setDirty(boolean isDirty) {
        if (isDirty) {
            saveButton.setIcon(dirtyIcon);
        } else {
            saveButton.setIcon(saveIcon);
        }
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    public JMenuBar getMenuBar() {
        return menuBar;
    }

    public ToolBar getToolBar() {
        return toolBar;
    }


    /**
     * Popup entries use createSimpleMenuItem, so they show only their text and are linked through
     * setSecondButton; mnemonics and accelerators stay on the menu bar items.
     */
    private JPopupMenu createPopupMenu() {
        JPopupMenu popup = new JPopupMenu();
        popup.add(createSimpleMenuItem(viewAction));
        popup.add(createSimpleMenuItem(extractAction));
        popup.add(createSimpleMenuItem(deleteAction));
        popup.addSeparator();
        popup.add(createSimpleMenuItem(addAction));
        popup.add(createSimpleMenuItem(commentAction));
        popup.add(createSimpleMenuItem(propertiesAction));

        popup.addSeparator();

        // A second sort menu is built because a Swing component can sit in only one parent, and
        // the menu bar has a sort menu of its own.
        JMenu sortMenu = createMenu("sort");
        sortMenu.add(createMenuItem(sortByNameAction));
        sortMenu.add(createMenuItem(sortByTypeAction));
        sortMenu.add(createMenuItem(sortByPathAction));
        sortMenu.add(createMenuItem(sortBySizeAction));
        sortMenu.add(createMenuItem(sortByCrcAction));
        sortMenu.add(createMenuItem(sortByPackedAction));
        sortMenu.add(createMenuItem(sortByRatioAction));
        sortMenu.add(createMenuItem(sortByModifiedAction));
        popup.add(sortMenu);

        return popup;
    }

    private JMenuBar createMenuBar() {
        JMenuBar result = new JMenuBar();

        JMenu fileMenu = createMenu("file");
        // The recent-files menu takes its label and mnemonic from the "menu.history" keys and sits
        // between Options and Help.
        configureMenu(recentFiles, "history");
        JMenu editMenu = createMenu("edit");
        JMenu optionsMenu = createMenu("options");
        JMenu helpMenu = createMenu("help");

        result.add(fileMenu);
        result.add(editMenu);
        result.add(optionsMenu);
        result.add(recentFiles);
        result.add(helpMenu);

        fileMenu.add(createMenuItem(newAction));
        fileMenu.addSeparator();
        fileMenu.add(createMenuItem(openAction));
        fileMenu.addSeparator();
        fileMenu.add(createMenuItem(saveAction));
        fileMenu.add(createMenuItem(saveAsAction));
        fileMenu.addSeparator();
        fileMenu.add(createMenuItem(exitAction));

        editMenu.add(createMenuItem(addAction));
        editMenu.add(createMenuItem(deleteAction));
        editMenu.add(createMenuItem(extractAction));
        editMenu.add(createMenuItem(viewAction));

        editMenu.addSeparator();
        editMenu.add(createMenuItem(selectAllAction));
        editMenu.addSeparator();
        editMenu.add(createMenuItem(testAction));
        editMenu.add(createMenuItem(commentAction));
        editMenu.add(createMenuItem(propertiesAction));
        editMenu.addSeparator();

        JMenu sortMenu = createMenu("sort");
        sortMenu.add(createMenuItem(sortByNameAction));
        sortMenu.add(createMenuItem(sortByTypeAction));
        sortMenu.add(createMenuItem(sortByPathAction));
        sortMenu.add(createMenuItem(sortBySizeAction));
        sortMenu.add(createMenuItem(sortByCrcAction));
        sortMenu.add(createMenuItem(sortByPackedAction));
        sortMenu.add(createMenuItem(sortByRatioAction));
        sortMenu.add(createMenuItem(sortByModifiedAction));
        editMenu.add(sortMenu);

        optionsMenu.add(createMenuItem(showFoldersAction));
        optionsMenu.add(createMenuItem(showToolBarAction));
        optionsMenu.addSeparator();
        optionsMenu.add(createMenuItem(preferencesAction));

        helpMenu.add(createMenuItem(helpAction));
        helpMenu.addSeparator();
        helpMenu.add(createMenuItem(memoryAction));
        helpMenu.addSeparator();
        helpMenu.add(createMenuItem(aboutAction));

        return result;
    }

    /**
     * Create a new menu with the contents of the resource file.
     */
    private JMenu createMenu(String key) {
        return configureMenu(new JMenu(), key);
    }

    /**
     * Populate the attributes of a <code>JMenu</code> using the specified
     * key to look up the required values in the resource file.
     */
    private JMenu configureMenu(JMenu menu, String key) {
        // Only the first character of the mnemonic text is used; a null or empty value leaves the
        // menu without one.
        String name = "menu." + key;                                        // example: "menu.file"
        String displayName = Messages.getText(name + ".name");
        String mnemonic = Messages.getText(name + ".mnemonic");

        menu.setText(displayName);
        if (mnemonic != null && mnemonic.length() > 0) {
            menu.setMnemonic(mnemonic.charAt(0));
        }

        return menu;
    }


    /**
     * Create a new menu item with the text from the resource file.
     */
    private JMenuItem createSimpleMenuItem(SelectableActionListener sal) {
        // Toggle commands get a JCheckBoxMenuItem so their state shows as a tick; all others get a
        // plain item.
        JMenuItem item = sal.isToggle() ? new JCheckBoxMenuItem() : new JMenuItem();
        String name = "action." + sal.getName();                                                // example: "action.open"
        String displayName = Messages.getText(name + ".name");

        item.setText(displayName);

        // add link between this component and it's associated action.
        sal.setSecondButton(item);

        return item;
    }

    /**
     * Create a new menu item with the attributes from the resource file.
     */
    private JMenuItem createMenuItem(SelectableActionListener sal) {
        // Menu bar items also read the mnemonic and accelerator keys, and they are linked through
        // setButton, the same link createToolBarButton uses.
        JMenuItem item = sal.isToggle() ? new JCheckBoxMenuItem() : new JMenuItem();
        String name = "action." + sal.getName();                                                // example: "action.open"
        String displayName = Messages.getText(name + ".name");
        String mnemonic = Messages.getText(name + ".mnemonic");
        String accelerator = Messages.getText(name + ".accelerator");

        item.setText(displayName);
        if (mnemonic != null && mnemonic.length() > 0) {
            item.setMnemonic(mnemonic.charAt(0));
        }

        if (accelerator != null && accelerator.length() > 0) {
            // A one-character accelerator is widened to an int key code and combined with Shift,
            // e.g. "N" gives VK_N (78) plus Shift. Longer text is parsed by
            // KeyStroke.getKeyStroke(String), e.g. "control O"; text it cannot parse yields null,
            // which leaves no accelerator.
            if (accelerator.length() == 1) {
                item.setAccelerator(KeyStroke.getKeyStroke(accelerator.charAt(0), KeyEvent.SHIFT_MASK));
            } else {
                item.setAccelerator(KeyStroke.getKeyStroke(accelerator));
            }
        }

        // add link between this component and it's associated action.
        sal.setButton(item);

        return item;
    }

    private ToolBar createToolBar() {
        // The search field is sized here, just before it is added at the end of the toolbar.
        searchField.setColumns(20);
        ToolBar toolBar = new ToolBar();
        toolBar.addComponent(createToolBarButton(newAction));
        toolBar.addComponent(createToolBarButton(openAction));
        saveButton = createToolBarButton(saveAction);
        toolBar.addComponent(saveButton);

        // Each spacer, separator, spacer run marks off a group, giving four groups in all.
        toolBar.addSpacer(10);
        toolBar.addSeparator();
        toolBar.addSpacer(10);

        toolBar.addComponent(createToolBarButton(addAction));
        toolBar.addComponent(createToolBarButton(deleteAction));
        toolBar.addComponent(createToolBarButton(viewAction));
        toolBar.addComponent(createToolBarButton(extractAction));

        toolBar.addSpacer(10);
        toolBar.addSeparator();
        toolBar.addSpacer(10);

        toolBar.addComponent(createToolBarButton(propertiesAction));
        toolBar.addComponent(createToolBarButton(showFoldersAction));
        toolBar.addComponent(createToolBarButton(helpAction));

        toolBar.addSpacer(10);
        toolBar.addSeparator();
        toolBar.addSpacer(10);

        // This label text is fixed here rather than read from the message keys.
        toolBar.addComponent(new JLabel("Find:"));
        toolBar.addComponent(searchField);
        toolBar.addSpacer(5);
        return toolBar;
    }

    /**
     * Text, tooltip and icon come from the "action.<key>." message keys, and an icon is loaded
     * only when its name is non-empty.
     */
    private ActionButton createToolBarButton(SelectableActionListener sal) {
        ActionButton button = new ActionButton();
        String name = "action." + sal.getName();                                                // example: "action.open"
        String toolBarText = Messages.getText(name + ".toolBarText");
        String iconName = Messages.getText(name + ".icon");
        String toolTip = Messages.getText(name + ".toolTip");

        button.setText(toolBarText);
        button.setToolTipText(toolTip);
        if (iconName != null && iconName.length() > 0) {
            button.setIcon(SystemResource.loadImageIcon(iconName));
        }

        // add link between this component and it's associated action.
        sal.setButton(button);

        return button;
    }

    public JTextField getSearchField() {
        return searchField;
    }
}
