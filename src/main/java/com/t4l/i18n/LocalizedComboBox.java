package com.t4l.i18n;

import com.t4l.util.Strings;

import javax.swing.JComboBox;

/** A combo box whose tool tip is the text of a strings key. */
public class LocalizedComboBox extends JComboBox<String> {
	public LocalizedComboBox(String tooltipKey) {
		setToolTipText(Strings.Get(tooltipKey));
	}
}
