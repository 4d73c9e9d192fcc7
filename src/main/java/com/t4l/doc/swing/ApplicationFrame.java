package com.t4l.doc.swing;

import com.t4l.swing.TaskDescription;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public abstract class ApplicationFrame extends JFrame {
	/** The strip at the bottom holding a progress bar (with title and note) for each unfinished task. */
	private final JPanel tasks = new JPanel(new GridLayout(0, 1));

	public ApplicationFrame() {
		getContentPane().add(tasks, BorderLayout.SOUTH);
	}

	public abstract void open(File file);

	/** A task shown as a progress bar in this frame until it finishes; may be called on any thread. */
	public TaskDescription createTaskDescription(int min, int max, String title, String note) {
		TaskDescription td = new TaskDescription(min, max, title, note);
		JProgressBar bar = new JProgressBar(min, max);
		bar.setStringPainted(true);
		Runnable update = () -> {
			bar.setString(td.getTitle() + "  " + td.getNote());
			bar.setValue(td.getValue());
			if (td.isFinished())
				tasks.remove(bar);
			tasks.revalidate();
			tasks.repaint();
		};
		td.addChangeListener(e -> SwingUtilities.invokeLater(update));
		SwingUtilities.invokeLater(() -> {
			tasks.add(bar);
			update.run();
		});
		return td;
	}
}
