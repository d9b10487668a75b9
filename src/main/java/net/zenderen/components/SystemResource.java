package net.zenderen.components;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

public class SystemResource {
	/**
	 * Resolved on first use; its class loader is used to look up the resources.
	 */
	static Class systemResourceClass;
	
	private SystemResource() {
	}
	
	/**
	 * Loads an resource image from the classpath.
	 */
	public static Image loadImage(String filename) {
		URL url;

		// A null filename or a missing resource gives null rather than an exception.
		if (filename == null) return null;
		if (systemResourceClass == null)
			systemResourceClass = classForName("net.zenderen.components.SystemResource");
		// Class loader resource names are relative to the classpath root and take no leading
		// slash.
		url = systemResourceClass.getClassLoader().getResource(filename);

		if (url == null) return null;
		return Toolkit.getDefaultToolkit().createImage(url);
	}

	/**
	 * Loads an resource icon from the classpath.
	 */
	public static ImageIcon loadImageIcon(String filename) {
		URL url;

		if (filename == null) return null;
		if (systemResourceClass == null)
			systemResourceClass = classForName("net.zenderen.components.SystemResource");
		url = systemResourceClass.getClassLoader().getResource(filename);

		if (url == null) return null;
		return new ImageIcon(url);
	}
	
	public static ImageIcon loadTintedIcon(String filename, Color color) {
		ImageIcon icon = loadImageIcon(filename);
		// A missing resource gives null, as loadImageIcon does.
		if (icon == null) return null;
		return RecolorFilter.recolorIcon(icon.getImage(),color);
	}
	
	/**
	 * Extracts a file from the classpath into a directory on the local filesystem.
	 */
	public static File extractResource(String resoureName, String directory, String filename) {
		File dir;
		File file;
		ClassLoader loader;
		InputStream in = null;
		FileOutputStream out = null;
		byte[] buff = new byte[2046];
		int length;

		dir = new File(directory);
		if (!dir.exists()) dir.mkdirs();
		file = new File(directory, filename);
		// An existing file is returned as is and never overwritten, even if its contents differ
		// from the resource.
		if (file.exists()) return file;

		try {
			if (systemResourceClass == null) 
				systemResourceClass = classForName("net.zenderen.components.SystemResource");
			loader = systemResourceClass.getClassLoader();
			in = loader.getResourceAsStream(resoureName);
			out = new FileOutputStream(file);
			length = in.read(buff);

			while (length != -1) {
				out.write(buff,0,length);
				length = in.read(buff);
			}

			in.close();
			out.flush();
			out.close();
		} catch (Exception e) {
			// A failed copy closes both streams and removes the partial file, so the caller's
			// existence check sees the failure and a later call copies again.
			try {
				if (out != null) out.close();
				if (in != null) in.close();
			} catch (Exception e2) {
			}
			file.delete();
		}

		// The File is returned whether or not the copy succeeded; after a failure it does not exist.
		return file;
	}
	
	/**
	 * Returns a Class object from a class name.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Converts the checked exception into an Error so callers need not declare it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
