package com.t4l.ib.pixie;

import com.t4l.Application;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.registration.RegistrationServer;
import com.t4l.swing.MessageDialog;
import com.t4l.util.Strings;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/** Registered only once the registration server has confirmed a registration. */
public class PixieRegistrar {
	public static final PixieRegistrar global = new PixieRegistrar();

	private volatile boolean registered;

	public boolean isRegistered() {
		return registered;
	}

	/** Asks for a name and serial in a modal dialog and returns once it is answered; a refusal is shown. */
	public void showDialog() {
		JTextField name = new JTextField(20);
		JTextField serial = new JTextField(20);
		name.setName("name");
		serial.setName("serial");
		JPanel p = new JPanel(new GridLayout(0, 2, 5, 5));
		for (Component c : new Component[] { new LocalizedLabel("PixieRegistrar.name"), name,
				new LocalizedLabel("PixieRegistrar.serial"), serial })
			p.add(c);
		String title = Strings.Get("PixieRegistrar.title", Application.getApplicationName());
		String[] options = { Strings.Get("PixieRegistrar.register"), Strings.Get("PixieRegistrar.continueUnregistered") };
		if (MessageDialog.showDialog(null, title, null, null, p, options, null, null, null, true) != 0)
			return;
		registered = RegistrationServer.register(Application.getApplicationName(), name.getText(), serial.getText());
		if (!registered)
			MessageDialog.showMessage(null, title, Strings.Get("PixieRegistrar.refused"));
	}
}
