/*
 * A button labelled with a strings key's text, taken from the default strings or from a given set.
 */
package com.t4l.i18n;

import com.t4l.util.Strings;

import javax.swing.JButton;

public class LocalizedButton extends JButton {
	public LocalizedButton(String key) {
		this(Strings.getDefaultStrings(), key);
	}

	public LocalizedButton(Strings strings, String key) {
		super(strings.get(key));
	}
}
