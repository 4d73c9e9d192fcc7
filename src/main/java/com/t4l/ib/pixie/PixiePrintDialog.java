/*
 * Each icon is loaded once, when the class is first used, from a PNG of the same name under
 * ib/pixie/resources, through the shared icon loader.
 */
package com.t4l.ib.pixie;

import com.t4l.Tech4Learning;

import javax.swing.Icon;

/** The page layout icons of the print and image export options. */
public class PixiePrintDialog {
	public static final Icon bigFullPageIcon = icon("bigFullPage");
	public static final Icon bigTableTentIcon = icon("bigTableTent");
	public static final Icon bigBookletIcon = icon("bigBooklet");
	public static final Icon bigComicBook4Icon = icon("bigComicBook4");
	public static final Icon bigComicBook6Icon = icon("bigComicBook6");
	public static final Icon bigTradingCardsIcon = icon("bigTradingCards");

	/**
	 * Builds the resource path from the icon name, so "bigBooklet" becomes
	 * ib/pixie/resources/bigBooklet.png.
	 */
	private static Icon icon(String name) {
		return Tech4Learning.getIcon("ib/pixie/resources/" + name + ".png");
	}
}
