/*
 * Supplies two lazily created, cached cursors, SINGLE and DOUBLE, built from images with hot spots
 * at 16,16 and 14,16. A custom cursor is made only when the toolkit's best size for a 32x32
 * request is exactly 32x32. Otherwise, or if creation throws, the predefined east-resize cursor is
 * cached instead. Any other type returns null.
 */
package net.zenderen.components;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

//-------------------------------------------------------------------------
public class SplitCursors
{
	public static final int SINGLE = 0;
	public static final int DOUBLE = 1;

	private static Cursor singleCursor;
	private static Cursor doubleCursor;

	//---------------------------------------------------------------------
	public static Cursor getCursor(int type)
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		switch(type)
		{
			case SINGLE:
				if(singleCursor == null)
				{
					Image cursorImage = SystemResource.loadImage("img/singlesplit.gif");
					// The hot spot points are given for a 32-pixel image, so any other best size
					// falls back to the predefined cursor.
					Dimension bestSize = toolkit.getBestCursorSize(32, 32);
					if(bestSize.width == 32 && bestSize.height == 32)
						try
						{
							singleCursor = toolkit.createCustomCursor(cursorImage, new Point(16, 16), "singlesplit");
						}
						catch(Exception e)
						{
							// The fallback is cached too, so a failed creation is not retried on
							// later calls.
							singleCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
						}
					else
						singleCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
				}
				return singleCursor;
			case DOUBLE:
				if(doubleCursor == null)
				{
					Image cursorImage = SystemResource.loadImage("img/doublesplit.gif");
					Dimension bestSize = toolkit.getBestCursorSize(32, 32);
					if(bestSize.width == 32 && bestSize.height == 32)
						try
						{
							doubleCursor = toolkit.createCustomCursor(cursorImage, new Point(14, 16), "doublesplit");
						}
						catch(Exception e)
						{
							doubleCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
						}
					else
						doubleCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
				}
				return doubleCursor;
			default:
				return null;
		}
	}

}
