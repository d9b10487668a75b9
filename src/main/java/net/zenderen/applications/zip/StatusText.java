/*
 * Builds localized status bar strings from counter arrays, using Messages keys for the words and
 * one shared DecimalFormat for the numbers. The class is static only. DecimalFormat is not
 * synchronized, so formatting should happen on one thread at a time.
 */
package net.zenderen.applications.zip;

import java.io.File;
import java.text.DecimalFormat;

public class StatusText
{
	private static DecimalFormat formatter = new DecimalFormat ();

	private StatusText ()
	{
	}

	/**
	Describe the total number of entries and size of an archive.
	*/

	public static String describeTotals (long[] totals)
	{
	StringBuffer text = new StringBuffer (40);
	text.append (Messages.getText ("statusBar.total.total"));
	text.append (": ");

	// totals[0] is the file count and totals[2] the byte total; totals[1] is not read here.
	text.append (formatter.format (totals[0]));
	text.append (' ');
	text.append (Messages.getText ("statusBar.word.files"));
	text.append ("  ");
	text.append (formatter.format (totals[2]));
	text.append (' ');
	text.append (Messages.getText ("statusBar.word.bytes"));

	return text.toString ();
	}

	/**
	Describe the compressed size of an archive.
	*/

	public static String describeCompressedSize (File file, long[] totals)
	{
	// The division is done in float; a 512-byte file over 2048 total bytes gives 25, the cast cuts
	// off any fraction, and a null file counts as 0 bytes.
	float totalSize = totals[2];
	long fileSize = 0L;
	if (file != null)
		fileSize = file.length ();
	int percent = 0;

	// A zero total leaves the percentage at 0 instead of dividing by zero.
	if (totalSize != 0.0f)
		percent = (int) (fileSize / totalSize * 100.0f);

	StringBuffer text = new StringBuffer (40);
	text.append (Messages.getText ("statusBar.action.compressedSize"));
	text.append (": ");

	text.append (formatter.format (fileSize));
	text.append (' ');
	text.append (Messages.getText ("statusBar.word.bytes"));
	text.append ("  [");
	text.append (percent);
	text.append ("%]");

	return text.toString ();
	}

	public static String describeDeleted (int deleted)
	{
	StringBuffer text = new StringBuffer (40);
	text.append (Messages.getText ("statusBar.action.delete"));
	text.append (": ");
	text.append (formatter.format (deleted));
	text.append (' ');
	text.append (Messages.getText ("statusBar.word.deleted"));
	return text.toString ();
	}

	public static String describeExtract (long[] counters)
	{
	StringBuffer text = new StringBuffer (40);
	text.append (Messages.getText ("statusBar.action.extract"));
	text.append (": ");
	// counters[0], [1] and [2] are the created, updated and rejected counts, in that order.
	text.append (formatter.format (counters[0]));
	text.append (' ');
	text.append (Messages.getText ("statusBar.word.created"));
	text.append (", ");
	text.append (formatter.format (counters[1]));
	text.append (' ');
	text.append (Messages.getText ("statusBar.word.updated"));
	text.append (", ");
	text.append (formatter.format (counters[2]));
	text.append (' ');
	text.append (Messages.getText ("statusBar.word.rejected"));
	return text.toString ();
	}

	public static String describeAdd (int[] counters, int mode)
	{
	StringBuffer text = new StringBuffer (40);
	text.append (Messages.getText ("statusBar.action.add"));
	text.append (": ");
	// Unlike the other methods, the add counts are appended without grouping, and counters[0] is
	// not read.
	text.append (counters[1]);
	text.append (' ');
	text.append (Messages.getText ("statusBar.word.added"));
	text.append (", ");

	// counters[2] is labelled merged for the two merge modes and replaced for any other mode
	// except delete, which shows counters[4]; counters[3] is always the rejected count.
	if (mode == AddFilePanel.ACTION_MERGE || mode == AddFilePanel.ACTION_ADD_AND_MERGE)
		{
		text.append (counters[2]);
		text.append (' ');
		text.append (Messages.getText ("statusBar.word.merged"));
		}
	else if (mode == AddFilePanel.ACTION_DELETE)
		{
		text.append (counters[4]);
		text.append (' ');
		text.append (Messages.getText ("statusBar.word.deleted"));
		}
	else
		{
		text.append (counters[2]);
		text.append (' ');
		text.append (Messages.getText ("statusBar.word.replaced"));
		}
	text.append (", ");

	text.append (counters[3]);
	text.append (' ');
	text.append (Messages.getText ("statusBar.word.rejected"));

	return text.toString ();
	}
}
