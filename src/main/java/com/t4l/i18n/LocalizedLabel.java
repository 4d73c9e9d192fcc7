/*
 * A label showing a strings key's text, looked up once.
 */
package com.t4l.i18n;

import com.t4l.util.Strings;

import javax.swing.JLabel;

public class LocalizedLabel extends JLabel {
	public LocalizedLabel(String key) {
		super(Strings.Get(key));
	}
}
