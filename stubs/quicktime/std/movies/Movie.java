/*
 * Stand-in for the QuickTime for Java framework (a desktop media framework no registry serves):
 * a movie of tracks kept in memory. Its plain file form (writeTo, fromFile) is a DataOutputStream:
 * "QTSM", time scale, track count, then per track: width, height, volume, whether it
 * has media, the media (see Media.write), the edit count and each edit (track start, media time,
 * media duration, rate).
 */
package quicktime.std.movies;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import quicktime.QTException;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.StdQTConstants;
import quicktime.std.movies.media.Media;

public class Movie implements StdQTConstants {
	static final int MAGIC = 0x5154534D; // 'QTSM'
	int timeScale = 600;
	int selStart;
	int selDuration;
	boolean active;
	final List<Track> tracks = new ArrayList<>();

	/** An empty movie, written at once to f. */
	public static Movie createMovieFile(QTFile f, int creator, int flags) throws QTException {
		if ((flags & createMovieFileDeleteCurFile) != 0)
			f.delete();
		else if (f.exists())
			throw new QTException("File exists: " + f);
		Movie m = new Movie();
		m.writeTo(f, null);
		return m;
	}

	public static Movie fromFile(OpenMovieFile omf) throws QTException {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(omf.getFile())))) {
			if (in.readInt() != MAGIC)
				throw new QTException("Not a movie: " + omf.getFile());
			Movie m = new Movie();
			m.timeScale = in.readInt();
			for (int i = in.readInt(); i > 0; i--) {
				Track t = m.addTrack(in.readFloat(), in.readFloat(), in.readFloat());
				if (in.readBoolean())
					Media.read(in, t);
				for (int j = in.readInt(); j > 0; j--)
					t.edits.add(new double[] { in.readInt(), in.readInt(), in.readInt(), in.readFloat() });
			}
			return m;
		} catch (IOException e) {
			throw new QTException(e.toString());
		}
	}

	/** Writes the plain file form (only the given track when it is not null). */
	public void writeTo(File f, Track only) throws QTException {
		try (DataOutputStream o = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)))) {
			o.writeInt(MAGIC);
			o.writeInt(timeScale);
			List<Track> l = only == null ? tracks : List.of(only);
			o.writeInt(l.size());
			for (Track t : l) {
				o.writeFloat(t.width);
				o.writeFloat(t.height);
				o.writeFloat(t.volume);
				o.writeBoolean(t.media != null);
				if (t.media != null)
					t.media.write(o);
				o.writeInt(t.edits.size());
				for (double[] e : t.edits) {
					for (int i = 0; i < 3; i++)
						o.writeInt((int) e[i]);
					o.writeFloat((float) e[3]);
				}
			}
		} catch (IOException e) {
			throw new QTException(e.toString());
		}
	}

	public int getTimeScale() {
		return timeScale;
	}

	/** The end of the last edit of any track. */
	public int getDuration() {
		int d = 0;
		for (Track t : tracks)
			d = Math.max(d, t.getDuration());
		return d;
	}

	public int getTrackCount() {
		return tracks.size();
	}

	/** index starts at 1 */
	public Track getIndTrack(int index) {
		return tracks.get(index - 1);
	}

	public Track addTrack(float width, float height, float volume) {
		Track t = new Track(this, width, height, volume);
		tracks.add(t);
		return t;
	}

	public void setSelection(int time, int duration) {
		selStart = time;
		selDuration = duration;
	}

	/** A new movie holding the selected span of each track, its media cut to that span. */
	public Movie copySelection() throws QTException {
		Movie m = new Movie();
		m.timeScale = timeScale;
		int end = selStart + selDuration;
		for (Track t : tracks) {
			Track c = null;
			for (double[] e : t.edits) {
				int s = (int) e[0];
				int len = t.length(e);
				int a = Math.max(s, selStart);
				int b = Math.min(s + len, end);
				if (a >= b)
					continue;
				if (c == null) {
					c = m.addTrack(t.width, t.height, t.volume);
					Media.create(t.media.kind(), c, t.media.getTimeScale());
				}
				double k = e[2] / len;
				int from = (int) (e[1] + (a - s) * k);
				int to = (int) Math.min(e[1] + e[2], Math.ceil(e[1] + (b - s) * k));
				int mt = c.media.getDuration();
				int first = t.media.copyTo(c.media, from, to);
				if (first >= 0)
					c.insertMedia(a - selStart, mt + from - first, to - from, (float) e[3]);
			}
		}
		return m;
	}

	public void setActive(boolean b) {
		active = b;
	}

	public void disposeQTObject() {
		tracks.clear();
	}
}
