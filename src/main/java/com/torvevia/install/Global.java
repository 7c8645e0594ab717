/*
 * Holds shared static colors, fonts and images that stay null until a MainWindow2 is constructed
 * and creates them on its display. Any widget that reads them earlier sees null. Each further
 * construction replaces the references with new objects.
 */
package com.torvevia.install;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Global class to hold all global objects in this app.
 * Can be accessed as Global.object, eg: Global.BLACK.
 *
 */
public class Global
{
    /**
     * Set to a pale fill that is used both for node highlights and for the timeline header text.
     */
    public static Color EVENT_SELECTION_COLOR = null;
    public static Color EVENT_UNSELECTION_COLOR = null;

    public static Color INDIAN_RED = null;
    public static Color GREY = null;
    public static Color PALE_GREEN = null;
    public static Color HONEYDEW = null;
    public static Color LIGHT_SKY_BLUE = null;
    public static Color ALICE_BLUE = null;
    public static Color NAVY = null;
    public static Color FOREST_GREEN = null;
    public static Color BLACK = null;
    public static Color WHITE = null;
    public static Color LIST_HEADER = null;
    public static Color LIST_BODY = null;
    /**
     * Points at the same Color object as INDIAN_RED once set, so both names share one resource.
     */
    public static Color SYSTEM_VIEW_COLOR = null;
    public static Color LIGHT_SYSTEM_VIEW_COLOR = null;

    public static Font BOLD_10 = null;
    public static Font BOLD_11 = null;
    public static Font BOLD_8 = null;
    public static Font BOLD_7 = null;
    public static Font NONE_8 = null;
    public static Font NONE_7 = null;
    public static Font NONE_6 = null;
	public static Font BOLD_ITALIC_7;

    public static Image HISTORY_UNSELECT = null;
	public static Image HISTORY_SELECT = null;
	public static Image ARROW_LINE = null;
	public static Image ARROW_HEAD = null;

    public Global()
    {
    }
}
