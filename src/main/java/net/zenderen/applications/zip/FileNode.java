/*
 * Builds a file tree whose directories load their contents only when first walked. The tree is
 * walked in pre-order by calling nextChild on the node last returned. A file or an exhausted
 * directory climbs to its parent's next child, and the root returns null when its roots run out.
 * Each path is the parent's path plus the name, with '/' after directories.
 */
package net.zenderen.applications.zip;

import java.io.File;
import java.util.ArrayList;

public class FileNode
{
	/**
	 * This is static, so every tree uses the setting of the most recently built root.
	 */
	private static boolean includeHidden;

	private File file;
	private FileNode parent;
	private FileNode[] children;
	/**
	 * It starts at -1 so that the first increment selects child 0.
	 */
	private int childIndex = -1;
	private boolean directory;
	private boolean root;
	private String path;

	public FileNode (File[] roots, String rootPath, boolean showHidden)
	{
	root = true;
	directory = true;
	includeHidden = showHidden;
	path = rootPath;
	// An empty rootPath adds no slash; for "base", a file "a.txt" gets "base/a.txt" and a
	// directory "sub" gets "base/sub/".
	if (path.length () > 0)
		path = path + '/';
	loadChildren (roots);
	}

	private FileNode (FileNode parent, File file, String parentPath)
	{
	this.parent = parent;
	this.file = file;
	this.path = parentPath + file.getName ();
	directory = file.isDirectory ();
	if (directory)
		path += '/';
	}

	public File getFile ()
	{
	return file;
	}

	public String getPath ()
	{
	return path;
	}

	private void loadChildren (File[] children)
	{
	/*  Construct the array of children.  If this is a root node,
		the parameter is an array of devices or files.  If this node
		is a directory, the parameter is an array of the contained
		members.  */

	if (children != null)
		{
		if (includeHidden)
			{
			this.children = new FileNode[children.length];
			for (int i = 0; i < children.length; i++)
				this.children[i] = new FileNode (this, children[i], path);
			}
		else
			{
			/*  Load only the files that will be displayed.  */

			ArrayList kids = new ArrayList (children.length);
			for (int i = 0; i < children.length; i++)
				if (!children[i].isHidden ())
					kids.add (new FileNode (this, children[i], path));
			this.children = (FileNode[]) kids.toArray (new FileNode [kids.size ()]);
			}
		}
	else
		this.children = new FileNode[0];
	}

	private void loadAllChildren (File[] children)
	{
	if (children != null)
		{
		this.children = new FileNode[children.length];
		for (int i = 0; i < children.length; i++)
			this.children[i] = new FileNode (this, children[i], path);
		}
	else
		this.children = new FileNode[0];
	}
	
	public FileNode nextChild ()
	{
	if (root)
		{
		childIndex++;
		if (childIndex < children.length)
			return children[childIndex];
		}
	else if (directory)
		{
		childIndex++;

		// A null array means not yet loaded, unlike the empty array used for an empty or
		// unreadable directory.
		if (children == null)
			loadChildren (file.listFiles ());
		if (childIndex < children.length)
			return children[childIndex];
		return parent.nextChild ();
		}
	else
		return parent.nextChild ();
	// Only the root reaches this line, after its last root, which ends the walk.
	return null;
	}
}
