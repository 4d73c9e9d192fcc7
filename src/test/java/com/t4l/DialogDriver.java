package com.t4l;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Answers the dialogs a test opens, as a user would. */
public class DialogDriver {

	/** Sets the program up as Pixie.main does before its tests use preferences, files and strings. */
	public static synchronized void init() {
		if (com.t4l.prefs.PreferenceManager.roaming == null) {
			Application.setApplication("Pixie", "PX", 3.1f);
			com.t4l.prefs.PreferenceManager.initialize("Pixie 3 Prefs.pref", "sysclock.cfg");
			com.t4l.io.FileManager.initialize("Pixie");
		}
	}

	/** Waits for a save dialog and chooses the given file in it. */
	public static void save(File file) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				if (!w.isShowing())
					continue;
				JFileChooser chooser = find(w, JFileChooser.class);
				if (chooser != null) {
					SwingUtilities.invokeAndWait(() -> {
						chooser.setSelectedFile(file);
						chooser.approveSelection();
					});
					return;
				}
				JTextField name = named(w, "fileName"), folder = named(w, "folder");
				if (name != null && folder != null && w instanceof JDialog) {
					SwingUtilities.invokeAndWait(() -> {
						name.setText(file.getName());
						folder.setText(file.getParent());
						((JDialog) w).getRootPane().getDefaultButton().doClick();
					});
					return;
				}
			}
		}
		throw new AssertionError("no save dialog showed");
	}

	/** Waits for a showing button with this text and presses it. */
	public static void press(String text) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				AbstractButton b = w.isShowing() ? button(w, text) : null;
				if (b != null) {
					SwingUtilities.invokeAndWait(b::doClick);
					return;
				}
			}
		}
		throw new AssertionError("no button " + text);
	}

	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				T t = find(k, type);
				if (t != null)
					return t;
			}
		return null;
	}

	static JTextField named(Component c, String name) {
		if (c instanceof JTextField && name.equals(c.getName()))
			return (JTextField) c;
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				JTextField t = named(k, name);
				if (t != null)
					return t;
			}
		return null;
	}

	static AbstractButton button(Component c, String text) {
		if (c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton) c).getText()))
			return (AbstractButton) c;
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				AbstractButton b = button(k, text);
				if (b != null)
					return b;
			}
		return null;
	}
}
