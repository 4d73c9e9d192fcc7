package com.t4l.io.novel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import com.bric.plaf.BasicSaveLocationPaneUI;
import com.bric.swing.io.IOLocation;
import com.t4l.i18n.LocalizedButton;
import com.t4l.io.MiscFileDialog;
import com.t4l.io.location.FileLocation;
import com.t4l.prefs.PreferenceManager;

/**
 * The program's save pane. The preference prefKey set to "os" asks with the plain file dialog
 * instead.
 */
public class NovelSavePaneUI extends BasicSaveLocationPaneUI {
	/** Asks for a file (suffix added when given); accessory is unused. */
	public static IOLocation showDialog(String prefKey, Frame frame, String title, File initDir, String name,
			String suffix, JComponent accessory) {
		final NovelSavePaneUI u = new NovelSavePaneUI();
		JComponent pane = new JComponent() { // (a local named ui would be hidden by JComponent.ui)
			{
				setUI(u);
			}
		};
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
		final BasicSaveLocationPaneUI ui = (BasicSaveLocationPaneUI) pane.getUI();
		if (PreferenceManager.roaming != null && "os".equals(PreferenceManager.roaming.getString(prefKey, "")))
			return MiscFileDialog.saveFileDialog(ui.getFolder(), frame, title, ui.getFileName(), null);
		final JDialog d = new JDialog(frame, title, true);
		d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		final File[] chosen = new File[1];
		JButton save = new LocalizedButton("Save");
		JButton cancel = new LocalizedButton("Cancel");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!ui.getFileName().isEmpty()) {
					chosen[0] = ui.getFile();
					d.dispose();
				}
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				d.dispose();
			}
		});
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
