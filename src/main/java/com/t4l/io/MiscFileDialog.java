package com.t4l.io;

import java.awt.Frame;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;

import com.t4l.swing.MessageDialog;
import com.t4l.util.Strings;

/** Save dialogs (JFileChooser); each title remembers the folder last chosen with it. */
public class MiscFileDialog {
	private static final Map<String, File> dirs = new HashMap<>();

	public static void setDefaultDirectory(String title, File dir) {
		dirs.put(title, dir);
	}

	/** The chosen file with the suffix added unless it has it; null when cancelled. */
	public static File saveFileDialog(File initDir, Frame frame, String title, String name, String suffix) {
		JFileChooser c = new JFileChooser(initDir != null ? initDir : dirs.get(title));
		c.setDialogTitle(title);
		if (name != null)
			c.setSelectedFile(withSuffix(new File(c.getCurrentDirectory(), name), suffix));
		if (c.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION)
			return null;
		File f = withSuffix(c.getSelectedFile(), suffix);
		dirs.put(title, f.getParentFile());
		return f;
	}

	/** The new folder to write into: the chosen parent folder and name. */
	public static File saveFolderDialog(File initDir, Frame frame, String title, String name) {
		return saveFileDialog(initDir, frame, title, name, null);
	}

	public static File withSuffix(File f, String suffix) {
		return suffix == null || MiscIO.getSuffix(f).equalsIgnoreCase(suffix) ? f : new File(f.getPath() + "." + suffix);
	}

	/** One warning listing the given content folders missing from the application folder. */
	public static void showMissingFilesDialog(Frame frame, String appName, String[] folders) {
		StringBuilder missing = new StringBuilder();
		for (String s : folders) {
			if (!new File(FileManager.getApplicationFolder(), s).isDirectory())
				missing.append(missing.length() > 0 ? ", " : "").append(s);
		}
		if (missing.length() > 0)
			MessageDialog.showWarningDialog(frame, Strings.Get("missingFilesWarning", appName, missing.toString(),
					FileManager.getApplicationFolder().getPath()), "missingFiles");
	}
}
