package com.t4l.error;

import com.t4l.swing.MessageDialog;
import com.t4l.util.Strings;

import java.awt.Component;
import java.awt.Toolkit;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.UIManager;

public class ErrorManager {
	public static void println(Throwable t) {
		t.printStackTrace();
	}

	/**
	 * Prints msg to stderr and shows it. includeStackTrace adds the calling stack to the dialog; a
	 * modal dialog returns once closed; beep sounds the system beep first.
	 */
	public static void showErrorDialog(Component parent, String msg, boolean includeStackTrace, boolean modal,
			boolean beep) {
		System.err.println(msg);
		StringWriter trace = new StringWriter();
		new Throwable().printStackTrace(new PrintWriter(trace));
		if (beep)
			Toolkit.getDefaultToolkit().beep();
		MessageDialog.showDialog(parent, Strings.Get("Error"), UIManager.getIcon("OptionPane.errorIcon"), msg, null,
				new String[] { Strings.Get("OK") }, null, includeStackTrace ? trace.toString() : null, null, modal);
	}
}
