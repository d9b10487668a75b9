/*
 * Supplies a Metal look-and-feel theme whose control, text, menu and window colours are taken from
 * the platform's SystemColor values, with a fixed set of AWT constant colours for the primary and
 * secondary palettes and several remaining roles. Every colour is wrapped in a ColorUIResource, so
 * Swing treats it as a look-and-feel default that is replaced on a later look-and-feel change,
 * while colours set explicitly on components stay. One plain 11-point Dialog font serves every
 * text role. Extra UIDefaults entries turn off menu borders and point a few component keys at
 * theme colours.
 */
package net.zenderen.components;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalTheme;

/*
 * This is a special theme. Use the system-wide color combinations
 */
public class SystemColorTheme extends MetalTheme {
	/**
	 * These four are static, so all instances share them; desktopColor alone is returned by many
	 * roles below, including window titles and disabled controls.
	 */
	private static ColorUIResource desktopColor = new ColorUIResource(Color.red);
	private static ColorUIResource yellowColor = new ColorUIResource(Color.yellow);
	private static ColorUIResource whiteColor = new ColorUIResource(Color.red);
	private static ColorUIResource blackColor = new ColorUIResource(Color.yellow);

	/**
	 * The primary and secondary palettes hold fixed AWT colours and do not follow the system
	 * settings.
	 */
	private final ColorUIResource primary1Color = new ColorUIResource(Color.red);
	private final ColorUIResource primary2Color = new ColorUIResource(Color.cyan);
	private final ColorUIResource primary3Color = new ColorUIResource(Color.yellow);

	private final ColorUIResource secondary1Color = new ColorUIResource(Color.blue);
	private final ColorUIResource secondary2Color = new ColorUIResource(Color.orange);
	private final ColorUIResource secondary3Color = new ColorUIResource(Color.pink);

	/**
	 * SystemColor values are copied into UI resources once, when the theme is built, so a change
	 * of system colours afterwards is seen only by a new instance.
	 */
	private final ColorUIResource controlTextColor = new ColorUIResource(SystemColor.controlText);
	private final ColorUIResource menuTextColor = new ColorUIResource(SystemColor.menuText);
	private final ColorUIResource menuColor = new ColorUIResource(SystemColor.menu);
	private final ColorUIResource windowColor = new ColorUIResource(SystemColor.window);
	private final ColorUIResource windowTextColor = new ColorUIResource(SystemColor.windowText);
	private final ColorUIResource controlColor = new ColorUIResource(SystemColor.control);
	private final ColorUIResource controlHighlightColor = new ColorUIResource(SystemColor.controlHighlight);
	private final ColorUIResource controlLtHighlightColor = new ColorUIResource(SystemColor.controlLtHighlight);
	private final ColorUIResource controlShadowColor = new ColorUIResource(SystemColor.controlShadow);
	private final ColorUIResource controlDkShadowColor = new ColorUIResource(SystemColor.controlDkShadow);
	private final ColorUIResource inactiveCaptionTextColor = new ColorUIResource(SystemColor.inactiveCaptionText);
	private final ColorUIResource infoColor = new ColorUIResource(SystemColor.info);
	private final ColorUIResource textColor = new ColorUIResource(SystemColor.text);
	private final ColorUIResource textHighlightColor = new ColorUIResource(SystemColor.textHighlight);
	private final ColorUIResource textHighlightTextColor = new ColorUIResource(SystemColor.textHighlightText);
	private final ColorUIResource textTextColor = new ColorUIResource(SystemColor.textText);

	/**
	 * Dialog is a logical font, mapped to a physical one by the Java runtime.
	 */
	private final FontUIResource dialogFont = new FontUIResource(new Font("Dialog", Font.PLAIN, 11));
	
	public String getName() { return "System Colours"; }
	public ColorUIResource getPrimary1() { return primary1Color; }
    public ColorUIResource getPrimary2() { return primary2Color; }
    public ColorUIResource getPrimary3() { return primary3Color; }
    public ColorUIResource getSecondary1() { return secondary1Color; }
    public ColorUIResource getSecondary2() { return secondary2Color; }
    public ColorUIResource getSecondary3() { return secondary3Color; }
	public FontUIResource getControlTextFont() { return dialogFont; }
	public FontUIResource getSystemTextFont() { return dialogFont; }
	public FontUIResource getUserTextFont() { return dialogFont; }
	public FontUIResource getMenuTextFont() { return dialogFont; }
	public FontUIResource getWindowTitleFont() { return dialogFont; }
	public FontUIResource getSubTextFont() { return dialogFont; }

	protected ColorUIResource getWhite() { return whiteColor; }
	protected ColorUIResource getBlack() { return blackColor; }
    public ColorUIResource getFocusColor() { return controlTextColor; }
	
	/*
	 * desktop
	 */
	public ColorUIResource getDesktopColor() { return desktopColor; }
	
	/*
	 * control
	 */
	public ColorUIResource getControl() { return controlColor; }
	public ColorUIResource getControlShadow() { return controlShadowColor; }
	public ColorUIResource getControlDarkShadow() { return controlDkShadowColor; }
	public ColorUIResource getControlInfo() { return controlTextColor; }
	/**
	 * The control highlight uses the light highlight, while the primary control highlight below
	 * uses the ordinary highlight.
	 */
	public ColorUIResource getControlHighlight() { return controlLtHighlightColor; }
    public ColorUIResource getControlDisabled() { return desktopColor; }
	
	/**
	 * Primary control roles use the same system colours as the plain control roles above.
	 */
	public ColorUIResource getPrimaryControl() { return controlColor; }
	public ColorUIResource getPrimaryControlShadow() { return controlShadowColor; }
	public ColorUIResource getPrimaryControlDarkShadow() { return controlDkShadowColor; }
	public ColorUIResource getPrimaryControlInfo() { return controlTextColor; }
	public ColorUIResource getPrimaryControlHighlight() { return controlHighlightColor; }
	
	public ColorUIResource getSystemTextColor() { return windowTextColor; }
	
	public ColorUIResource getControlTextColor() { return controlTextColor; }
	public ColorUIResource getInactiveControlTextColor() { return inactiveCaptionTextColor; }
    public ColorUIResource getInactiveSystemTextColor() { return desktopColor; }
    
	/**
	 * User text and system text both use the window text colour.
	 */
	public ColorUIResource getUserTextColor() { return windowTextColor; }
	public ColorUIResource getTextHighlightColor() { return textHighlightColor; }
	public ColorUIResource getHighlightedTextColor() { return textHighlightTextColor; }
	public ColorUIResource getWindowBackground() { return windowColor; }
    public ColorUIResource getWindowTitleBackground() { return desktopColor; }
	public ColorUIResource getWindowTitleForeground() { return desktopColor; }
	public ColorUIResource getWindowTitleInactiveBackground() { return desktopColor; }
	public ColorUIResource getWindowTitleInactiveForeground() { return desktopColor; }
	
	public ColorUIResource getMenuBackground() { return menuColor; }
	public ColorUIResource getMenuForeground() { return menuTextColor; }
	public ColorUIResource getMenuSelectedBackground() { return textHighlightColor; }
	public ColorUIResource getMenuSelectedForeground() { return textHighlightTextColor; }
	/**
	 * Goes through getSecondary2 rather than the field, so a subclass overriding getSecondary2
	 * also changes the disabled menu text colour.
	 */
	public ColorUIResource getMenuDisabledForeground() { return getSecondary2(); }
	/**
	 * Separators draw with the light highlight and shadow, matching the bevel colours of controls.
	 */
	public ColorUIResource getSeparatorBackground() { return controlLtHighlightColor; }
	public ColorUIResource getSeparatorForeground() { return controlShadowColor; }
	public ColorUIResource getAcceleratorForeground() { return menuTextColor; }
	public ColorUIResource getAcceleratorSelectedForeground() { return textHighlightTextColor; }
	
	/**
	 * Metal calls this when building its defaults table after the theme is installed; entries put
	 * here override the defaults Metal would otherwise set for those keys.
	 */
	public void addCustomEntriesToTable(UIDefaults table) {
		// Boolean false for both keys stops menu items and menus from painting their borders.
		table.put("MenuItem.borderPainted", new Boolean(false));
		table.put("Menu.borderPainted", new Boolean(false));
		table.put("CheckBox.foreground", windowTextColor);
		// Scroll bar thumbs take the text selection colour, and pressed buttons and selected
		// toggle buttons take desktopColor.
		table.put("ScrollBar.thumb", textHighlightColor);
		table.put("Button.pressed", desktopColor);
		table.put("ToggleButton.select", desktopColor);
	}
}
