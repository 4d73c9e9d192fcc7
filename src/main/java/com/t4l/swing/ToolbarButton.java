package com.t4l.swing;

import com.t4l.Tech4Learning;
import com.t4l.util.Strings;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A button with its icon above its localized text. */
public class ToolbarButton extends JButton {
	public ToolbarButton(Icon icon, String key) {
		this(icon, key, 5, false, true);
	}

	public ToolbarButton(String iconPath, String key, int padding, boolean framed, boolean focusable) {
		this(Tech4Learning.getIcon(iconPath), key, padding, framed, focusable);
	}

	/**
	 * padding: the margin around icon and text; framed: border and background always drawn (else
	 * only while the mouse is over it); focusable: it can take the keyboard focus.
	 */
	public ToolbarButton(Icon icon, String key, int padding, boolean framed, boolean focusable) {
		super(Strings.Get(key), icon);
		setVerticalTextPosition(BOTTOM);
		setHorizontalTextPosition(CENTER);
		setMargin(new Insets(padding, padding, padding, padding));
		setFocusable(focusable);
		setRolloverEnabled(true);
		frame(framed);
		getModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				frame(framed || getModel().isRollover());
			}
		});
	}

	void frame(boolean b) {
		setBorderPainted(b);
		setContentAreaFilled(b);
	}
}
