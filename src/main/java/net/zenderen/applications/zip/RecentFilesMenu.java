package net.zenderen.applications.zip;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The recently accessed files. Selecting a path from the menu fires an action event on this menu,
 * whose action command is the absolute path of the file.
 * Note: a JMenu is a JMenuItem so we can access this like any other menu item from the menus.
 */
public class RecentFilesMenu extends JMenu
								implements ActionListener {
	
	private JMenu parentMenu;
	
	/**
	 * Item clicks are fired again as this menu's own event, whose action command is the item's
	 * path.
	 */
	public void actionPerformed(ActionEvent evt) {
		fireActionPerformed(evt);
	}
	
	/**
	 * Paths of files that exist and are not in the menu yet are added at the end.
	 */
	public void addFiles(List files) {
		for (int i=0; i<files.size(); i++) {
			String path = (String)files.get(i);
			File f = new File(path);
			if (!f.exists()) continue;
			// Absolute paths are compared, not canonical ones, so two spellings of one file can
			// both be listed.
			String absolutePath = f.getAbsolutePath();
			String label = f.getName();
			// if it is not present then add it to the menu
			boolean present = false;
			// Every item is scanned and paths must match exactly. addFiles never removes items to
			// make room.
			for (int j=0; j<getItemCount(); j++) {
				if (getItem(j).getActionCommand().equals(absolutePath)) {
					present = true;
				}
			}
			if (!present) {
				JMenuItem menuItem = new JMenuItem(label);
				menuItem.setActionCommand(absolutePath);
				menuItem.addActionListener(this);
				add(menuItem);
			}
		}
	}
	
	/**
	 * This is a list of strings representing absolute paths of the files.
	 */
	public ArrayList getPaths() {
		ArrayList paths = new ArrayList(getItemCount());
		for (int i=0; i<getItemCount(); i++) {
			paths.add(getItem(i).getActionCommand());
		}
		return paths;
	}
	
	
	/**
	 * If the file exists it is moved to the top of the menu, or added at the top.
	 * The java.io.File passed in may be a directory.
	 */
	public void addRecent(File f) {
		if (!f.exists()) return;
		String absolutePath = f.getAbsolutePath();
		String label = f.getName();
		
		// if it is present then remove it and re-add it at the top.
		JMenuItem menuItem = null;
		for (int i=0; i<getItemCount(); i++) {
			JMenuItem item = getItem(i);
			if (item.getActionCommand().equals(absolutePath)) menuItem = item;
		}
		if (menuItem != null) {
			remove(menuItem);
			insert(menuItem, 0);
		}
		else {
			// it is not present, but is the menu getting too big?
			int nbItems = getItemCount();
			// With 16 or more items the last one is removed first, so addRecent never grows the
			// menu beyond 16 items.
			if (nbItems > 15) remove(nbItems-1);
			menuItem = new JMenuItem(label);
			menuItem.setActionCommand(absolutePath);
			menuItem.addActionListener(this);
			insert(menuItem, 0);
		}
	}

}
