package net.zenderen.components;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes a REGEDIT4 file and imports it with regedit.exe, so this only works on Windows.
 */
public class FileTypeRegistrar {
	/**
	 *    Creates a .REG file that registers the file type and executes it.
	 */
	public static boolean registerFileType(String program,
	boolean isJlauncher,
	String openLabel,
	String extensionLabel,
	String iconPath,
	String extension,
	ArrayList alias) {
		boolean valid = true;
		FileWriter writer = null;

		try {
			//-- escape opening JAR path
			program = escapePath(program);

			//-- escape icon path
			iconPath = escapePath(iconPath);

			// A fixed name in the temp directory, overwritten on every call.
			File regFile = new File(System.getProperty("java.io.tmpdir") + File.separator + "dczip.reg");
			writer = new FileWriter(regFile);

			String cr = System.getProperty("line.separator");
			String jex = "javaw.exe -jar ";

      		// When the flag is set, java.exe is used instead of javaw.exe.
      		if (isJlauncher) {
  				jex = "java.exe -jar ";
			}

			//-- File Beginning
			writer.write("REGEDIT4" + cr);
			writer.write(cr);
			writer.write("[HKEY_CLASSES_ROOT\\" + extension + "]" + cr);
			writer.write("@=\"" + extensionLabel + '"' + cr);
			writer.write(cr);
			writer.write("[HKEY_CLASSES_ROOT\\" + extension + "\\DefaultIcon]" + cr);
			writer.write("@=\"" + iconPath + '"' + cr);
			writer.write(cr);
			writer.write("[HKEY_CLASSES_ROOT\\" + extension + "\\shell]" + cr);
			writer.write(cr);
			writer.write("[HKEY_CLASSES_ROOT\\" + extension + "\\shell\\open]" + cr);
			writer.write("@=\"" + openLabel + '"' + cr);
			writer.write(cr);
			writer.write("[HKEY_CLASSES_ROOT\\" + extension + "\\shell\\open\\command]" + cr);
			// For program C:/apps/x.jar the line is @="javaw.exe -jar \"C:\\apps\\x.jar\" \"%1\"".
			// Only program and iconPath are escaped; labels and extension are written as given.
			writer.write("@=\"" + jex + "\\\"" + program + "\\\"" + " \\\"%1\\\"\"" + cr);
			writer.write(cr);

			//-- write out any aliases.
			for (int ptr = 0; ptr < alias.size(); ptr++) {
				writer.write("[HKEY_CLASSES_ROOT\\" + (String) alias.get(ptr) + "]" + cr);
				writer.write("@=\"" + extension + "\"" + cr);
				writer.write(cr);
			}

			// The file is closed before regedit reads it, so all of it is flushed.
			writer.close();

			//-- import the registry file silently.
			Process p = Runtime.getRuntime().exec(new String[] {"regedit.exe", "/s", regFile.getAbsolutePath()});

			// The regedit exit code is not examined. The method returns false only on IOException
			// or interrupt.
			try {
				//-- wait for the registry file to execute
				p.waitFor();
			}
			catch (InterruptedException e) {
				System.out.println("interrupted exception");
				valid = false;
			}
		} catch (IOException e) {
			System.out.println("exception " + e.getMessage());
			valid = false;
			// A failed write leaves the writer open; closing it again after success does nothing.
			try {
				if (writer != null) writer.close();
			} catch (IOException e2) {
			}
		}

		return valid;
	}
/**
 *  Writes every path separator as an escaped backslash for the .reg file format.
 */
  private static String escapePath(String s) {
    // Both slash kinds become a doubled backslash, so "C:/a\b" gives "C:\\a\\b". A null string
    // throws NullPointerException.
    s = s.trim();
    StringBuffer buf = new StringBuffer(s.length() + 30);

    for (int ptr = 0; ptr < s.length(); ptr++) {
      char c = s.charAt(ptr);

      if ((c == '/') || (c == '\\')) {
        buf.append("\\\\");
      }
      else {
        buf.append(c);
      }
    }

    return buf.toString();
  }
}
