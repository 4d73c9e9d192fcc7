package com.t4l.error;

import com.t4l.swing.MessageDialog;
import com.t4l.util.Strings;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.UIManager;

public class ErrorManager {
	public static void println(Throwable t) {
		t.printStackTrace();
	}

	/**
	 * Prints msg to stderr and shows it in a modal dialog; beep sounds the system beep first.
	 * includeStackTrace and modal are unused.
	 */
	public static void showErrorDialog(Component parent, String msg, boolean includeStackTrace, boolean modal,
			boolean beep) {
		System.err.println(msg);
		if (beep)
			Toolkit.getDefaultToolkit().beep();
		MessageDialog.showDialog(parent, Strings.Get("Error"), UIManager.getIcon("OptionPane.errorIcon"), msg, null,
				new String[] { Strings.Get("OK") }, null, null, null, modal);
	}
}
