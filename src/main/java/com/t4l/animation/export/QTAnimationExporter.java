/*
 * Builds a movie in memory, adds the animation's frames as a video track and then its sound, and
 * converts the result into the destination file through the movie library. A cancel seen after the
 * video pass returns null without adding sound or writing. Any exception is logged, shown in an
 * error dialog and reported as null.
 */
package com.t4l.animation.export;

import com.bric.swing.io.IOLocation;
import com.t4l.animation.Animation;
import com.t4l.error.ErrorManager;
import com.t4l.prefs.PreferenceManager;
import com.t4l.qt.MiscQT;
import com.t4l.qt.QTSoundData;
import com.t4l.qt.QTVideoData;
import com.t4l.swing.TaskDescription;
import com.t4l.util.Strings;

import java.io.File;
import java.util.Vector;

import quicktime.std.StdQTConstants;
import quicktime.std.movies.Movie;
import quicktime.std.qtcomponents.MovieExporter;

/** Writes an animation as a movie: its frames as a video track plus its sounds. */
public class QTAnimationExporter implements AnimationExporter, StdQTConstants {
	public String[] getMovieTypes() {
		return new String[] { "MOV", "MP4", "M4V" };
	}

	public IOLocation exportMovie(Animation animation, String options, TaskDescription task, IOLocation dest,
			PreferenceManager preferences) {
		try {
			Movie m = new Movie();
			QTVideoData.addVideoTrack(m, animation, task, new Vector<Double>());
			if (task != null && task.isCancelled())
				return null;
			QTSoundData.addAudioTrackToMovie(animation.getAudioTrack(), m, true, null);
			// A false result from the conversion also gives null.
			return MiscQT.convertMovie(MiscQT.getQTFile(new File(dest.getPath()), false), m, null,
					new MovieExporter(kQTFileTypeMovie), task) ? dest : null;
		} catch (Exception e) {
			ErrorManager.println(e);
			ErrorManager.showErrorDialog(null, Strings.Get("MovieExportError", e.toString()), false, true, true);
			return null;
		}
	}
}
