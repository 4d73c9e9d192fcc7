/*
 * Names the six Swing text style keys that Paragraph turns into font attributes, and filters
 * attribute sets down to those keys. The constants are the StyleConstants objects themselves,
 * which lets Paragraph match keys by identity.
 */
package com.t4l.text;

import java.util.Enumeration;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/** The character attributes a Paragraph supports. */
public class BasicElement {
	public static final Object Foreground = StyleConstants.Foreground;
	public static final Object FontFamily = StyleConstants.FontFamily;
	public static final Object FontSize = StyleConstants.FontSize;
	public static final Object Bold = StyleConstants.Bold;
	public static final Object Italic = StyleConstants.Italic;
	public static final Object Underline = StyleConstants.Underline;
	/**
	 * List.of gives a fixed list; contains compares with equals.
	 */
	static final List<Object> KEYS = List.of(Foreground, FontFamily, FontSize, Bold, Italic, Underline);

	public static boolean supportsAttribute(Object key) {
		return KEYS.contains(key);
	}

	/** The supported attributes of a. */
	public static AttributeSet filter(AttributeSet a) {
		// Builds a new set, leaving a unchanged, and drops every key that is not supported.
		SimpleAttributeSet s = new SimpleAttributeSet();
		for (Enumeration<?> e = a.getAttributeNames(); e.hasMoreElements();) {
			Object k = e.nextElement();
			if (supportsAttribute(k))
				s.addAttribute(k, a.getAttribute(k));
		}
		return s;
	}
}
