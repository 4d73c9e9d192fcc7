/*
 * A modal dialog offers a format and a pixel size, then closes and calls the simple dialog's
 * export with them. Formats are gathered from every exporter the simple dialog lists, in their
 * order and without duplicates. The size spinners start at the animation's own size. Cancel only
 * hides the dialog.
 */
package com.t4l.animation.export;

import com.t4l.animation.Animation;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.util.Strings;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** Expert export settings: any exporter's format at any size; Export hands them to the simple dialog. */
public class AnimationExportDialog extends JDialog {
	JComboBox<String> format;
	JSpinner width;
	JSpinner height;
	int mode;

	public AnimationExportDialog(JFrame owner, Animation animation, SimpleAnimationExportDialog simpleDialog) {
		super(owner, Strings.Get("AnimationExport.ExpertTitle"), true);
		// The LinkedHashSet keeps the exporters' order and drops a suffix that a second exporter
		// also offers, so it appears once in the list.
		Set<String> types = new LinkedHashSet<>();
		for(AnimationExporter e : simpleDialog.getAnimationExporters())
			types.addAll(Arrays.asList(e.getMovieTypes()));
		format = new JComboBox<>(types.toArray(new String[0]));
		// Each spinner starts at the animation's size and is bounded from 1 to 8192 in steps of 1,
		// so its value is always a positive Integer that the casts below can read.
		width = new JSpinner(new SpinnerNumberModel(animation.getWidth(), 1, 8192, 1));
		height = new JSpinner(new SpinnerNumberModel(animation.getHeight(), 1, 8192, 1));
		LocalizedButton export = new LocalizedButton("AnimationExport.Export");
		LocalizedButton cancel = new LocalizedButton("AnimationExport.Cancel");
		JPanel p = new JPanel(new GridLayout(0, 2, 5, 5));
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		p.add(new LocalizedLabel("AnimationExport.Format"));
		p.add(format);
		p.add(new LocalizedLabel("AnimationExport.Width"));
		p.add(width);
		p.add(new LocalizedLabel("AnimationExport.Height"));
		p.add(height);
		p.add(export);
		p.add(cancel);
		setContentPane(p);
		// Enter triggers Export.
		getRootPane().setDefaultButton(export);
		export.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog is hidden before export runs.
				setVisible(false);
				// The selected item is one of the gathered suffixes, and the spinners' number
				// models yield Integer values.
				simpleDialog.export((String)format.getSelectedItem(), "presentation", true, (Integer)width.getValue(),
						(Integer)height.getValue(), true);
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		// Packed to fit the grid, then centred over the owner.
		pack();
		setLocationRelativeTo(owner);
	}
	/** The caller's mode (the simple dialog passes 44), kept as it is. */
	public void setMode(int mode) {
		this.mode = mode;
	}
}
