package com.t4l.animation.export;

import com.bric.swing.io.IOLocation;
import com.t4l.animation.Animation;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.TaskDescription;

public interface AnimationExporter {
	/** The suffixes this exporter writes, e.g. "GIF". */
	String[] getMovieTypes();

	/** Writes the animation to dest; returns the written location, or null when cancelled. */
	IOLocation exportMovie(Animation animation, String options, TaskDescription task, IOLocation dest,
			PreferenceManager preferences);
}
