/*
 * Joins a multi-select FileSelection model, the ArchiveTable over it and an AddFilePanel toolbar.
 * Model events and button clicks all reach the single callback set by setStatus. That callback
 * must be set before any event arrives or the table is refreshed, because the handlers call it
 * without a null check. Bounds are only stored here.
 */
package net.zenderen.applications.zip;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

import net.zenderen.components.IntCallback;
import net.zenderen.components.ItemView;
import net.zenderen.components.files.ArchiveEvent;
import net.zenderen.components.files.ArchiveListener;
import net.zenderen.components.files.ArchiveTable;
import net.zenderen.components.files.FileSelection;

/**
 * Wraps an ArchiveTable over a FileSelection and reports toolbar and archive events to one
 * IntCallback as ACTION_OK or ACTION_CANCEL.
 */
public class ZipView
		implements ItemView
{
	public static final int ACTION_OK = 0;
	public static final int ACTION_CANCEL = 1;

	private ArchiveTable view;
	/**
	 * The model is created with the field, because initComponents builds the table over it.
	 */
	private FileSelection model = new FileSelection ();
	private IntCallback listener;
	private AddFilePanel toolbar = new AddFilePanel ();
	private Rectangle bounds;

	public ZipView ()
	{
	initComponents ();
	bindListeners ();
	}

	private void initComponents ()
	{
	model.setMultipleSelection (true);

	// OK starts disabled. Event id 0 then enables it only while the model has at least one
	// selected file.
	toolbar.okButton.setEnabled (false);
	view = new ArchiveTable (model);
	view.setBorder (new EmptyBorder (5, 5, 5, 5));
 	view.setPanel (toolbar);
	}

	public void refreshTable ()
	{
	view.refresh ();
	}
	
	private void bindListeners ()
	{
	model.addListener (new ArchiveListener () {
		public void onFileEvent (ArchiveEvent evt)
			{
			int id = evt.getID ();

			// Any event id other than 0 and 1 is ignored.
			if (id == 0)
				{
				boolean allowArchive = model.getSelectedFiles ().length > 0;
				toolbar.okButton.setEnabled (allowArchive);
				}
			else if (id == 1)
				listener.accept (ACTION_OK);
			}
 		});

	// One listener serves both buttons and tells them apart by the event source.
	ActionListener buttonListener = new ActionListener () {
		public void actionPerformed (ActionEvent evt)
			{
			Object src = evt.getSource ();

			if (src == toolbar.okButton)
				listener.accept (ACTION_OK);
			else if (src == toolbar.cancelButton)
				listener.accept (ACTION_CANCEL);
			}
		};
	toolbar.okButton.addActionListener (buttonListener);
	toolbar.cancelButton.addActionListener (buttonListener);
	}

	public void setRecentFolders (ArrayList folders)
	{
	model.setRecentFolders (folders);
	}

	public ArrayList getRecentFolders ()
	{
	return model.getRecentFolders ();
	}

	public void setRootFolder (File folder)
	{
	model.setRootFolder (folder);
	}

	public void setDisplayedFiles (ArrayList files)
	{
	view.setFiles (files);
	}

	public AddFilePanel getToolbar ()
	{
	return toolbar;
	}

	public File getRootFolder ()
	{
	return model.getRootFolder ();
	}

	public File[] getSelectedFiles ()
	{
	return model.getSelectedFiles ();
	}

	public JComponent getView ()
	{
	return view;
	}

	/**
	 * Does not redraw. It fires ACTION_CANCEL through the callback. refreshTable redraws the table.
	 */
	public void refresh ()
	{
	listener.accept (ACTION_CANCEL);
	}

	public void setStatus (IntCallback run)
	{
	listener = run;
	}

	public Rectangle getBounds ()
	{
	return bounds;
	}

	public void setBounds (Rectangle bounds)
	{
	// The rectangle is only stored and is not applied to the view.
	this.bounds = bounds;
	}

	public JButton getButton ()
	{
	return toolbar.okButton;
	}
}
