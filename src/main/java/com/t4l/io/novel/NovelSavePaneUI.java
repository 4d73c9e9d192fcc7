package com.t4l.io.novel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import com.bric.plaf.BasicSaveLocationPaneUI;
import com.bric.swing.io.IOLocation;
import com.t4l.io.MiscFileDialog;
import com.t4l.io.location.FileLocation;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;

/**
 * The program's save pane. The preference prefKey set to "os" asks with the plain file dialog
 * instead.
 */
public class NovelSavePaneUI extends BasicSaveLocationPaneUI {
	/** Asks for a file (suffix added when given); accessory, if any, shows below the fields. */
	public static IOLocation showDialog(String prefKey, Frame frame, String title, File initDir, String name,
			String suffix, JComponent accessory) {
		NovelSavePaneUI u = new NovelSavePaneUI();
		JComponent pane = new JComponent() { // (a local named ui would be hidden by JComponent.ui)
			{
				setUI(u);
			}
		};
		if (accessory != null)
			pane.add(accessory, BorderLayout.SOUTH);
		u.setFolder(initDir);
		u.setFileName(name);
		File f = showPaneDialog(prefKey, frame, title, pane);
		return f == null ? null : new FileLocation(MiscFileDialog.withSuffix(f, suffix));
	}

	/** Asks for a new folder: the chosen folder and name. */
	public static IOLocation showFolderDialog(String prefKey, Frame frame, String title, File initDir, String name,
			JComponent accessory) {
		return showDialog(prefKey, frame, title, initDir, name, null, accessory);
	}

	/**
	 * Shows a pane whose UI is a BasicSaveLocationPaneUI in a modal dialog with Save (the default
	 * button) and Cancel; returns the chosen file (folder + name) or null when cancelled.
	 */
	public static File showPaneDialog(String prefKey, Frame frame, String title, JComponent pane) {
		BasicSaveLocationPaneUI ui = (BasicSaveLocationPaneUI) pane.getUI();
		if (PreferenceManager.roaming != null && "os".equals(PreferenceManager.roaming.getString(prefKey, "")))
			return MiscFileDialog.saveFileDialog(ui.getFolder(), frame, title, ui.getFileName(), null);
		JDialog d = new JDialog(frame, title, true);
		d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		File[] chosen = new File[1];
		JButton save = new JButton(Strings.Get("Save")), cancel = new JButton(Strings.Get("Cancel"));
		save.addActionListener(e -> {
			if (!ui.getFileName().isEmpty()) {
				chosen[0] = ui.getFile();
				d.dispose();
			}
		});
		cancel.addActionListener(e -> d.dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancel);
		buttons.add(save);
		d.add(pane);
		d.add(buttons, BorderLayout.SOUTH);
		d.getRootPane().setDefaultButton(save);
		d.pack();
		d.setLocationRelativeTo(frame);
		d.setVisible(true);
		return chosen[0];
	}
}
