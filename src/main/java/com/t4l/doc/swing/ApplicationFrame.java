package com.t4l.doc.swing;

import com.t4l.i18n.LocalizedButton;
import com.t4l.swing.TaskDescription;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class ApplicationFrame extends JFrame {
	/**
	 * The strip at the bottom holding a progress bar (with title and note) and a Cancel button for
	 * each unfinished task.
	 */
	private final JPanel tasks = new JPanel(new GridLayout(0, 1));

	public ApplicationFrame() {
		getContentPane().add(tasks, BorderLayout.SOUTH);
	}

	public abstract void open(File file);

	/** A task shown as a progress bar in this frame until it finishes; may be called on any thread. */
	public TaskDescription createTaskDescription(int min, int max, String title, String note) {
		final TaskDescription td = new TaskDescription(min, max, title, note);
		final JProgressBar bar = new JProgressBar(min, max);
		bar.setStringPainted(true);
		JButton cancel = new LocalizedButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				td.cancel();
			}
		});
		final JPanel row = new JPanel(new BorderLayout());
		row.add(bar);
		row.add(cancel, BorderLayout.EAST);
		final Runnable update = new Runnable() {
			public void run() {
				bar.setString(td.getTitle() + "  " + td.getNote());
				bar.setValue(td.getValue());
				if (td.isFinished())
					tasks.remove(row);
				tasks.revalidate();
				tasks.repaint();
			}
		};
		td.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				SwingUtilities.invokeLater(update);
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tasks.add(row);
				update.run();
			}
		});
		return td;
	}
}
