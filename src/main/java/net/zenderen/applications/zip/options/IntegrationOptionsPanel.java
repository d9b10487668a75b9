/*
 * Offers one button that registers archive file extensions with the operating system for this
 * application. The button's action opens a modal list of extensions. On OK, the chosen labels go
 * to FileTypeRegistrar together with the application's jar path and an icon extracted under the
 * user's home folder. getApplicationDirectory finds the jar's folder from the code source of a
 * lazily loaded class. The button is disabled unless os.name contains "windows".
 */
package net.zenderen.applications.zip.options;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URLDecoder;
import java.security.CodeSource;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import info.clearthought.layout.TableLayout;
import net.zenderen.applications.zip.Messages;
import net.zenderen.components.DialogUtils;
import net.zenderen.components.FileTypeRegistrar;
import net.zenderen.components.ModalDialog;
import net.zenderen.components.SelectableItem;
import net.zenderen.components.SelectionPanel;
import net.zenderen.components.SystemResource;

public class IntegrationOptionsPanel extends JPanel {

	private Action associateAction;


	public IntegrationOptionsPanel() {
		createActions();
		buildLayout();
	}


	private void createActions() {
		associateAction = new AbstractAction(Messages.getText("integrationOptionPanel.windows.associations")) {
			public void actionPerformed(ActionEvent evt) {
				associateFileTypes();
			}
		};
	}


	private void buildLayout() {
		double A = TableLayout.PREFERRED, B = TableLayout.FILL;
		double[][] data = {
			{A, B}, {A, B}
		};
		setLayout(new TableLayout(data));
		setBorder(new EmptyBorder(10, 10, 10, 10));
		add(new JButton(associateAction), "0,0");

		// The name is lower-cased first so values such as "Windows 10" match; on any other system
		// the action stays disabled and the button cannot reach associateFileTypes.
		String osName = System.getProperty("os.name").toLowerCase();
		if (osName.indexOf("windows") == -1) {
			associateAction.setEnabled(false);
		}
	}


	final void associateFileTypes() {
		// Every extension starts unselected, so the dialog never shows an earlier choice.
		ArrayList items = new ArrayList();
		items.add(new SelectableItem(".zip",  false));
		items.add(new SelectableItem(".tar",  false));
		items.add(new SelectableItem(".gzip", false));
		items.add(new SelectableItem(".tgz",  false));
		items.add(new SelectableItem(".gz",   false));
		items.add(new SelectableItem(".tz",   false));
		items.add(new SelectableItem(".war",  false));
		items.add(new SelectableItem(".ear",  false));
		items.add(new SelectableItem(".tbz",  false));
		items.add(new SelectableItem(".bzip2",false));
		items.add(new SelectableItem(".bz2",  false));
		items.add(new SelectableItem(".bz",   false));

		SelectionPanel panel = new SelectionPanel();
		panel.setItems(Messages.getText("integrationOptionPanel.windows.editor.text"), items);
		String title = Messages.getText("integrationOptionPanel.windows.editor.title");
		int option = ModalDialog.show(this, panel, title);
		// Any result other than ACTION_OK leaves file types unregistered.
		if (option == SelectionPanel.ACTION_OK) {
			items = panel.getItems();
			ArrayList selected = new ArrayList(items.size());
			// Only the labels of ticked items are kept; ticking .zip and .tgz, for example, yields
			// [".zip", ".tgz"], and with none ticked the registration block below is skipped.
			for (int i = 0; i < items.size(); ++i) {
				SelectableItem item = (SelectableItem) items.get(i);
				if (item.selected) {
					selected.add(item.label);
				}
			}

			if (selected.size() > 0) {
				// Extract the application directory
				File app = getApplicationDirectory();
				// A null directory (no code source, or a location that fails to decode or resolve)
				// ends the method with no error dialog.
				if (app != null) {
					app = new File(app, "dczip.jar");
					// The icon resource is extracted into the .dczip folder under user.home as
					// dczip.ico; the File returned is checked for existence below along with the
					// jar.
					File ico = SystemResource.extractResource("img/dczip.ico", new StringBuffer()
							.append(System.getProperty("user.home")).append(File.separator)
							.append(".dczip").append(File.separator).toString(),
							"dczip.ico");
					if (app.exists() && ico.exists()) {
						FileTypeRegistrar.registerFileType(
								app.getAbsolutePath(),
								false,
								Messages.getText("integrationOptionPanel.windows.registery.openWithMenuText"),
								Messages.getText("integrationOptionPanel.windows.registery.fileTypeDescription"),
								ico.getAbsolutePath(),
								"dczip",
								selected
							);
					} else {
						// One extra line is appended per missing file, giving its absolute path;
						// with both missing, the jar path comes first, then the icon path.
						String msg = Messages.getText("integrationOptionPanel.windows.registery.errorMessage");
						if (!app.exists()) {
							msg = new StringBuffer().append(msg).append("\n").append(app.getAbsolutePath()).toString();
						}
						if (!ico.exists()) {
							msg = new StringBuffer().append(msg).append("\n").append(ico.getAbsolutePath()).toString();
						}
						DialogUtils.showError(this, msg);
					}
				}
			}
		}
	}


	/**
	 * Cached after the first lookup so later calls skip Class.forName.
	 */
	private static Class dczipClass;
	/**
	 * The code source location is URL-decoded (so %20 becomes a space) and made canonical. A jar
	 * file is replaced by its parent, so .../lib/dczip.jar gives .../lib, while a classes
	 * directory is returned as is. Any exception while decoding or resolving yields null.
	 */
	private static File getApplicationDirectory() {
		if (dczipClass == null) {
			dczipClass = loadClass("net.zenderen.applications.zip.dczip");
		}

		CodeSource source = dczipClass.getProtectionDomain().getCodeSource();
		if (source == null) {
			return null;
		}

		File path = null;

		try {
			String fileName = URLDecoder.decode(source.getLocation().getPath());
			path = new File(fileName).getCanonicalFile();
		} catch (IllegalArgumentException e) {
			return null;
		} catch (Exception e) {
			return null;
		}

		if (!path.isDirectory()) {
			// Jar file, get the parent as the destination
			path = path.getParentFile();
		}

		return path;
	}


	/**
	 * A missing class becomes NoClassDefFoundError, an Error that getApplicationDirectory does not
	 * catch.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
