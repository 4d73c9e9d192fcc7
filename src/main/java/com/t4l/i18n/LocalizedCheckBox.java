/*
 * A check box labelled with a strings key's text.
 */
package com.t4l.i18n;

import com.t4l.util.Strings;

import javax.swing.JCheckBox;

public class LocalizedCheckBox extends JCheckBox {
	public LocalizedCheckBox(String key) {
		super(Strings.Get(key));
	}
}
