/*
 * Replacement for the save-location pane UI of a small UI/IO library that no registry serves:
 * a file-name field and a folder field, with a folder browser below them when expanded.
 * The pane gets a BorderLayout: the fields NORTH, the browser CENTER, SOUTH left to the pane.
 */
package com.bric.plaf;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

public class BasicSaveLocationPaneUI extends ComponentUI {
	private final JTextField fileName = new JTextField(24);
	private final JTextField folder = new JTextField(24);
	private final JToggleButton browse = new JToggleButton("...");
	private final JFileChooser chooser = new JFileChooser();
	private JComponent pane;

	public void installUI(JComponent c) {
		pane = c;
		fileName.setName("fileName");
		folder.setName("folder");
		folder.setText(chooser.getCurrentDirectory().getPath());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setControlButtonsAreShown(false);
		chooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getNewValue() != null)
					folder.setText(((File) e.getNewValue()).getPath());
			}
		});
		chooser.addPropertyChangeListener(JFileChooser.DIRECTORY_CHANGED_PROPERTY, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				folder.setText(chooser.getCurrentDirectory().getPath());
			}
		});
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setExpanded(browse.isSelected());
			}
		});
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.insets = new Insets(3, 3, 3, 3);
		g.anchor = GridBagConstraints.EAST;
		p.add(new JLabel(UIManager.getString("FileChooser.fileNameLabelText")), g);
		g.gridy = 1;
		p.add(new JLabel(UIManager.getString("FileChooser.saveInLabelText")), g);
		g.fill = GridBagConstraints.HORIZONTAL;
		g.weightx = 1;
		p.add(folder, g);
		g.weightx = 0;
		p.add(browse, g);
		g.gridy = 0;
		p.add(fileName, g);
		c.setLayout(new BorderLayout());
		c.add(p, BorderLayout.NORTH);
	}

	/** Shows or hides the folder browser; hidden, it is not in the pane at all. */
	public void setExpanded(boolean b) {
		browse.setSelected(b);
		if (b) {
			chooser.setCurrentDirectory(getFolder());
			pane.add(chooser, BorderLayout.CENTER);
		} else
			pane.remove(chooser);
		pane.revalidate();
		Window w = SwingUtilities.getWindowAncestor(pane);
		if (w != null)
			w.pack();
	}

	public void setFileName(String s) {
		fileName.setText(s);
	}

	public String getFileName() {
		return fileName.getText().trim();
	}

	/** A null folder keeps the current one. */
	public void setFolder(File f) {
		if (f != null)
			folder.setText(f.getPath());
	}

	public File getFolder() {
		return new File(folder.getText().trim());
	}

	/** The chosen file: the file name in the folder. */
	public File getFile() {
		return new File(getFolder(), getFileName());
	}
}
