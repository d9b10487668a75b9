package net.zenderen.components.files;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import net.zenderen.components.DateCellRenderer;
import net.zenderen.components.FolderCellRenderer;
import net.zenderen.components.ShortcutList;
import net.zenderen.components.SimpleScroller;
import net.zenderen.components.folder.FolderModelEntry;

/**
 * A file browser over a FileSelection: a combo of the folder shown, the folders above it and the
 * recent folders at the top, the shortcut list at the side, the folder's folders and files in a
 * table, and the caller's panel at the bottom.
 */
public class ArchiveTable extends JPanel
		implements ActionListener, ArchiveListener, ListSelectionListener
{
	private static final String[] COLUMN_NAMES = { "Name", "Size", "Modified" };

	// Folders before files, each in name order
	private static final Comparator FOLDERS_FIRST = new Comparator()
	{
		public int compare(Object o1, Object o2)
		{
			File f1 = (File) o1;
			File f2 = (File) o2;
			if(f1.isDirectory() != f2.isDirectory())
				return f1.isDirectory() ? -1 : 1;
			return f1.getName().compareToIgnoreCase(f2.getName());
		}
	};

	private FileSelection model;

	// The files shown, one a row
	private File[] files = new File[0];

	private JComboBox folderBox = new JComboBox();
	private ShortcutList shortcutList = new ShortcutList();
	private SimpleScroller shortcutScroller = new SimpleScroller();
	private JTable table;

	private AbstractTableModel tableModel = new AbstractTableModel()
	{
		public int getRowCount()
		{
			return files.length;
		}

		public int getColumnCount()
		{
			return COLUMN_NAMES.length;
		}

		public String getColumnName(int column)
		{
			return COLUMN_NAMES[column];
		}

		public Class getColumnClass(int column)
		{
			if(column == 1)
				return Long.class;
			if(column == 2)
				return Date.class;
			return String.class;
		}

		public Object getValueAt(int row, int column)
		{
			File file = files[row];
			if(column == 0)
				return file.getName();
			if(column == 1)
				// folders show no size
				return file.isDirectory() ? null : new Long(file.length());
			return new Date(file.lastModified());
		}
	};

	public ArchiveTable(FileSelection model)
	{
		super(new BorderLayout(5, 5));
		this.model = model;

		table = new JTable(tableModel);
		table.setShowGrid(false);
		table.setDefaultRenderer(Date.class, new DateCellRenderer());
		folderBox.setRenderer(new FolderCellRenderer());
		shortcutScroller.setView(shortcutList);

		add(folderBox, BorderLayout.NORTH);
		add(shortcutScroller, BorderLayout.WEST);
		add(new JScrollPane(table), BorderLayout.CENTER);

		// Enter opens the selection instead of moving to the next row.
		table.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put
			(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "open");
		table.getActionMap().put("open", new AbstractAction()
		{
			public void actionPerformed(ActionEvent evt)
			{
				if(ArchiveTable.this.model.getSelectedFiles().length > 0)
					ArchiveTable.this.model.open();
			}
		});

		// A double-click goes into a folder and opens a file.
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				int row = table.rowAtPoint(evt.getPoint());
				if(evt.getClickCount() != 2 || row == -1)
					return;
				if(files[row].isDirectory())
					ArchiveTable.this.model.setRootFolder(files[row]);
				else
					ArchiveTable.this.model.open();
			}
		});

		table.getSelectionModel().addListSelectionListener(this);
		folderBox.addActionListener(this);
		shortcutList.addActionListener(this);
		model.addListener(this);
	}

	/**
	 * Places a component below the files.
	 */
	public void setPanel(JComponent panel)
	{
		add(panel, BorderLayout.SOUTH);
	}

	/**
	 * Shows the given files instead of the folder's.
	 */
	public void setFiles(ArrayList list)
	{
		showFiles((File[]) list.toArray(new File[list.size()]));
	}

	/**
	 * Reads the folder shown again.
	 */
	public void refresh()
	{
		File[] list = model.getRootFolder().listFiles();
		// A folder that is gone or cannot be read lists nothing.
		showFiles(list == null ? new File[0] : list);
	}

	/**
	 * Shows the files sorted, only the folders when a single folder is chosen.
	 */
	private void showFiles(File[] list)
	{
		boolean multiple = model.isMultipleSelection();
		ArrayList shown = new ArrayList(list.length);
		for(int i = 0; i < list.length; i++)
			if(multiple || list[i].isDirectory())
				shown.add(list[i]);
		files = (File[]) shown.toArray(new File[shown.size()]);
		Arrays.sort(files, FOLDERS_FIRST);
		table.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
				: ListSelectionModel.SINGLE_SELECTION);
		tableModel.fireTableDataChanged();
	}

	/**
	 * Fills the folder combo: the folder shown and each folder above it, indented from the top
	 * down, then the recent folders not among them.
	 */
	private void updateFolderBox()
	{
		ArrayList chain = new ArrayList();
		for(File folder = model.getRootFolder(); folder != null; folder = folder.getParentFile())
			chain.add(0, folder);
		DefaultComboBoxModel boxModel = new DefaultComboBoxModel();
		for(int i = 0; i < chain.size(); i++)
		{
			File folder = (File) chain.get(i);
			// A file system root has no name but its path.
			String name = folder.getName().length() > 0 ? folder.getName() : folder.getPath();
			boxModel.addElement(new FolderModelEntry(name, i, folder));
		}
		boxModel.setSelectedItem(boxModel.getElementAt(chain.size() - 1));
		ArrayList recent = model.getRecentFolders();
		for(int i = 0; i < recent.size(); i++)
		{
			File folder = new File((String) recent.get(i));
			if(!chain.contains(folder))
				boxModel.addElement(new FolderModelEntry(folder.getPath(), 0, folder));
		}
		folderBox.setModel(boxModel);
	}

	/**
	 * A folder picked in the combo or a shortcut clicked goes there.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();
		if(source == folderBox)
		{
			File folder = ((FolderModelEntry) folderBox.getSelectedItem()).folder;
			if(!folder.equals(model.getRootFolder()))
				model.setRootFolder(folder);
		}
		else
		if(source == shortcutList)
		{
			// the command is the shortcut's path
			model.setRootFolder(new File(evt.getActionCommand()));
		}
	}

	/**
	 * Shows the folder again when it or the recent folders change.
	 */
	public void onFileEvent(ArchiveEvent evt)
	{
		if(evt.getID() == ArchiveEvent.FOLDER_CHANGED)
		{
			refresh();
			updateFolderBox();
		}
	}

	/**
	 * Hands the rows selected to the FileSelection.
	 */
	public void valueChanged(ListSelectionEvent evt)
	{
		int[] rows = table.getSelectedRows();
		File[] selected = new File[rows.length];
		for(int i = 0; i < rows.length; i++)
			selected[i] = files[rows[i]];
		model.setSelectedFiles(selected);
	}
}
