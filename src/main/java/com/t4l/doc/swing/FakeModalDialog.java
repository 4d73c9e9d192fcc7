package com.t4l.doc.swing;

import javax.swing.JDialog;
import javax.swing.JFrame;

/** A non-modal dialog that disables its owner while it shows, so the caller is never blocked. */
public class FakeModalDialog extends JDialog {
	public FakeModalDialog(JFrame owner, String title) {
		super(owner, title, false);
	}

	public void setVisible(boolean b) {
		if (b != isVisible())
			getOwner().setEnabled(!b);
		super.setVisible(b);
	}

	public void dispose() {
		setVisible(false);
		super.dispose();
	}
}
