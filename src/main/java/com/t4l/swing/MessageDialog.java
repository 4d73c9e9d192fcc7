package com.t4l.swing;

import com.t4l.awt.MiscAWT;
import com.t4l.i18n.LocalizedCheckBox;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/** Message dialogs (JDialogs with a JButton per option), shown on the event thread. */
public class MessageDialog {
	public static Icon INFORMATION_ICON = UIManager.getIcon("OptionPane.informationIcon");

	public static Icon QUESTION_ICON = UIManager.getIcon("OptionPane.questionIcon");

	static final Icon WARNING_ICON = UIManager.getIcon("OptionPane.warningIcon");

	static volatile int showing;

	/** True while one of these dialogs is shown. */
	public static boolean isMessageShowing() {
		return showing > 0;
	}

	/** An OK warning, skipped once the user ticked its "don't show this again" box. */
	public static void showWarningDialog(Frame host, String msg, String dontShowAgainKey) {
		showDialog(host, Strings.Get("Warning"), WARNING_ICON, msg, null, new String[] { Strings.Get("OK") }, null,
				null, dontShowAgainKey, true);
	}

	/** Proceed/Cancel (or OK alone when !askToProceed); true when Proceed (OK) is pressed. */
	public static boolean showWarningDialog(Frame host, String msg, boolean askToProceed) {
		String[] options = askToProceed ? new String[] { Strings.Get("Proceed"), Strings.Get("Cancel") }
				: new String[] { Strings.Get("OK") };
		return showDialog(host, Strings.Get("Warning"), askToProceed ? QUESTION_ICON : WARNING_ICON, msg, null,
				options, null, null, null, true) == 0;
	}

	public static void showMessage(Frame host, String title, String text) {
		showDialog(host, title, INFORMATION_ICON, text, null, new String[] { Strings.Get("OK") }, null, null, null,
				true);
	}

	/**
	 * Shows text with a button per option in a modal dialog and returns the index pressed; -1 when
	 * closed or skipped.
	 * 
	 * @param text may be null when the accessory says it all
	 * @param accessory shown below the text; may be null
	 * @param defaultOption unused: Enter presses the first option
	 * @param details unused
	 * @param dontShowAgainKey with it, a "don't show this again" box stored as this roaming key;
	 *            once ticked the dialog is skipped
	 * @param modal unused: the dialog is always modal
	 */
	public static int showDialog(final Component host, final String title, final Icon icon, final String text,
			final JComponent accessory, final String[] options, String defaultOption, String details,
			final String dontShowAgainKey, boolean modal) {
		if (dontShowAgainKey != null && PreferenceManager.roaming.getBoolean(dontShowAgainKey, false))
			return -1;
		final int[] choice = { -1 };
		MiscAWT.runInEventDispatchThread(true, new Runnable() {
			public void run() {
				List<Object> parts = new ArrayList<Object>();
				if (text != null)
					parts.add(text);
				if (accessory != null)
					parts.add(accessory);
				final JCheckBox again = new LocalizedCheckBox("DontShowAgain");
				if (dontShowAgainKey != null)
					parts.add(again);
				JOptionPane pane = new JOptionPane(parts.toArray(), JOptionPane.PLAIN_MESSAGE,
						JOptionPane.DEFAULT_OPTION, icon, options, options[0]) {
					public int getMaxCharactersPerLineCount() {
						return 70;
					}
				};
				final JDialog d = pane.createDialog(host, title);
				d.addComponentListener(new ComponentAdapter() {
					public void componentHidden(ComponentEvent e) {
						if (again.isSelected())
							PreferenceManager.roaming.setString(dontShowAgainKey, "true");
						showing--;
						d.dispose();
					}
				});
				showing++;
				d.setVisible(true);
				choice[0] = Arrays.asList(options).indexOf(pane.getValue());
			}
		});
		return choice[0];
	}
}
