package com.t4l;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.function.Predicate;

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
				JFileChooser chooser = find(w, JFileChooser.class, c -> true);
				if (chooser != null) {
					SwingUtilities.invokeAndWait(() -> {
						chooser.setSelectedFile(file);
						chooser.approveSelection();
					});
					return;
				}
				JTextField name = find(w, JTextField.class, f -> "fileName".equals(f.getName())),
						folder = find(w, JTextField.class, f -> "folder".equals(f.getName()));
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
		SwingUtilities.invokeAndWait(find(AbstractButton.class, k -> k.isShowing() && text.equals(k.getText()))::doClick);
	}

	/** Waits for a component of this type that p accepts in a showing window. */
	public static <T> T find(Class<T> type, Predicate<T> p) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100))
			for (Window w : Window.getWindows()) {
				T t = w.isShowing() ? find(w, type, p) : null;
				if (t != null)
					return t;
			}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The first component in c (c included) of this type that p accepts; null when none. */
	public static <T> T find(Component c, Class<T> type, Predicate<T> p) {
		if (type.isInstance(c) && p.test(type.cast(c)))
			return type.cast(c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				T t = find(k, type, p);
				if (t != null)
					return t;
			}
		return null;
	}
}
