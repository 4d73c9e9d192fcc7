package com.t4l.ib.pixie;

import com.t4l.Application;
import com.t4l.awt.MiscAWT;
import com.t4l.registration.RegistrationServer;
import com.t4l.swing.MessageDialog;
import com.t4l.util.Strings;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Registered only once the registration server has confirmed a registration. */
public class PixieRegistrar {
	public static final PixieRegistrar global = new PixieRegistrar();

	private volatile boolean registered;

	public boolean isRegistered() {
		return registered;
	}

	/** Asks for a name and serial in a modal dialog and returns once it is answered. */
	public void showDialog() {
		MiscAWT.runInEventDispatchThread(true, () -> {
			JDialog d = new JDialog((Frame) null, Strings.Get("PixieRegistrar.title", Application.getApplicationName()), true);
			JTextField name = new JTextField(20), serial = new JTextField(20);
			name.setName("name");
			serial.setName("serial");
			JButton register = new JButton(Strings.Get("PixieRegistrar.register")),
					skip = new JButton(Strings.Get("PixieRegistrar.continueUnregistered"));
			register.addActionListener(e -> {
				registered = RegistrationServer.register(Application.getApplicationName(), name.getText(), serial.getText());
				if (!registered)
					MessageDialog.showMessage(null, d.getTitle(), Strings.Get("PixieRegistrar.refused"));
				d.dispose();
			});
			skip.addActionListener(e -> d.dispose());
			JPanel p = new JPanel(new GridLayout(0, 2, 5, 5));
			p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			for (Component c : new Component[] { new JLabel(Strings.Get("PixieRegistrar.name")), name,
					new JLabel(Strings.Get("PixieRegistrar.serial")), serial, register, skip })
				p.add(c);
			d.setContentPane(p);
			d.pack();
			d.setLocationRelativeTo(null);
			d.setVisible(true);
		});
	}
}
