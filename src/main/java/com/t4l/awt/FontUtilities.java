package com.t4l.awt;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

public class FontUtilities {
	static Font defaultFont;

	/** That family at size 12 when it is installed, else a plain sans font. */
	public static Font findFont(String name) {
		for (String f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
			if (f.equalsIgnoreCase(name))
				return new Font(f, Font.PLAIN, 12);
		}
		return new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	}

	public static void setDefaultFont(Font f) {
		defaultFont = f;
	}
}
