/*
 * Produces an icon whose pure black pixels are swapped for a given colour, by running an
 * RGBImageFilter over the image's producer.
 */
package net.zenderen.components;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

import javax.swing.ImageIcon;

public class RecolorFilter extends RGBImageFilter {
	// make black of image to given colour
	public static ImageIcon recolorIcon(Image icon, Color colour) {
		RecolorFilter filter = new RecolorFilter(colour);
		FilteredImageSource fis = new FilteredImageSource(icon.getSource(), filter);
		return new ImageIcon(Toolkit.getDefaultToolkit().createImage(fis));
	}

	private int blackRgb = Color.black.getRGB();
	private int replacementRgb;
	
	public RecolorFilter(Color replacement) {
		replacementRgb = replacement.getRGB();
		canFilterIndexColorModel = true;
	}

	/**
	 * The test compares the whole ARGB int, so only fully opaque pure black matches; near-black or
	 * translucent pixels pass through unchanged.
	 */
	public int filterRGB(int x, int y, int rgb) {
		// Change any black pixels to the replacement rgb colour
		if(rgb == blackRgb)
			return replacementRgb;
		return rgb;
	}
}
