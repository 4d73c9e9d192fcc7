/*
 * Stand-in for the QuickTime for Java framework (a desktop media framework no registry serves):
 * a track: its media and the edits that place spans of the media in the movie.
 */
package quicktime.std.movies;

import java.util.ArrayList;
import java.util.List;

import quicktime.QTException;
import quicktime.std.movies.media.Media;

public class Track {
	final Movie movie;
	final float width;
	final float height;
	final float volume;
	Media media;
	/** Each edit: track start (movie units), media time, media duration (media units), rate. */
	final List<double[]> edits = new ArrayList<>();

	Track(Movie m, float w, float h, float v) {
		movie = m;
		width = w;
		height = h;
		volume = v;
	}

	public Media getMedia() {
		return media;
	}

	/** Called by the Media constructor. */
	public void setMedia(Media m) {
		media = m;
	}

	public void insertMedia(int trackStart, int mediaTime, int mediaDuration, float rate) throws QTException {
		if (media == null)
			throw new QTException("Track has no media");
		edits.add(new double[] { trackStart, mediaTime, mediaDuration, rate });
	}

	/** An edit's length in movie units. */
	int length(double[] e) {
		return (int) Math.round(e[2] / media.getTimeScale() / e[3] * movie.timeScale);
	}

	/** The end of its last edit, in movie units. */
	public int getDuration() {
		int d = 0;
		for (double[] e : edits)
			d = Math.max(d, (int) e[0] + length(e));
		return d;
	}

	/** The start of its first edit, in movie units. */
	public int getOffset() {
		if (edits.isEmpty())
			return 0;
		double min = edits.get(0)[0];
		for (double[] e : edits)
			min = Math.min(min, e[0]);
		return (int) min;
	}
}
