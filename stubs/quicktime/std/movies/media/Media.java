/*
 * Stand-in for the QuickTime for Java framework (a desktop media framework no registry serves):
 * a track's media: samples in media order, each a run of count samples of one duration.
 */
package quicktime.std.movies.media;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quicktime.QTException;
import quicktime.std.movies.Track;
import quicktime.util.QTHandle;

public class Media {
	final Track track;
	final int timeScale;
	final List<SampleDescription> descs = new ArrayList<>();
	final List<MediaSample> samples = new ArrayList<>();
	int duration;
	boolean editing;

	Media(Track t, int timeScale) {
		track = t;
		this.timeScale = timeScale;
		t.setMedia(this);
	}

	/** kind: 0 sound, 1 music, 2 video */
	public static Media create(int kind, Track t, int timeScale) {
		return kind == 0 ? new SoundMedia(t, timeScale) : kind == 1 ? new MusicMedia(t, timeScale) : new VideoMedia(t, timeScale);
	}

	public int kind() {
		return this instanceof SoundMedia ? 0 : this instanceof MusicMedia ? 1 : 2;
	}

	public Track getTrack() {
		return track;
	}

	public int getTimeScale() {
		return timeScale;
	}

	public int getDuration() {
		return duration;
	}

	public int getSampleCount() {
		int n = 0;
		for (MediaSample s : samples)
			n += s.numberOfSamples;
		return n;
	}

	public void beginEdits() {
		editing = true;
	}

	public void endEdits() {
		editing = false;
	}

	/** Copies size bytes from offset as count samples of durationPerSample; returns their media time. */
	public int addSample(QTHandle data, int offset, int size, int durationPerSample, SampleDescription desc, int count,
			int flags) throws QTException {
		if (!editing || desc.disposed)
			throw new QTException(editing ? "Description disposed" : "Media not in edits");
		if (!descs.contains(desc))
			descs.add(desc);
		int t = duration;
		samples.add(new MediaSample(new QTHandle(Arrays.copyOfRange(data.getBytes(), offset, offset + size)), t,
				durationPerSample, count, flags, desc));
		duration += durationPerSample * count;
		return t;
	}

	/** The stored sample run holding the given media time. */
	public MediaSample getSample(int maxSize, int time, int maxCount) throws QTException {
		for (MediaSample s : samples) {
			if (time >= s.time && time < s.time + s.duration * s.numberOfSamples)
				return new MediaSample(new QTHandle(s.data.getBytes()), s.time, s.duration, s.numberOfSamples, s.flags,
						s.description);
		}
		throw new QTException("No sample at " + time);
	}

	/** index starts at 1 */
	SampleDescription description(int index) throws QTException {
		if (index < 1 || index > descs.size())
			throw new QTException("No description " + index);
		return descs.get(index - 1).copy();
	}

	/**
	 * Adds to dst the samples overlapping media times [from, to), runs cut at sample bounds; returns
	 * the media time of the first copied sample, -1 when none.
	 */
	public int copyTo(Media dst, int from, int to) throws QTException {
		int first = -1;
		dst.beginEdits();
		for (MediaSample s : samples) {
			int n = s.numberOfSamples;
			int d = s.duration;
			if (d < 1)
				continue;
			int a = Math.max(0, (from - s.time) / d);
			int b = Math.min(n, (to - s.time + d - 1) / d);
			int k = s.data.getSize() / n;
			if (a >= b)
				continue;
			if (first < 0)
				first = s.time + a * d;
			dst.addSample(s.data, a * k, (b - a) * k, d, s.description, b - a, s.flags);
		}
		dst.endEdits();
		return first;
	}

	/** Kind, time scale, descriptions, then per sample: description index, duration, count, flags, bytes. */
	public void write(DataOutputStream o) throws IOException {
		o.writeInt(kind());
		o.writeInt(timeScale);
		o.writeInt(descs.size());
		for (SampleDescription d : descs)
			d.write(o);
		o.writeInt(samples.size());
		for (MediaSample s : samples) {
			o.writeInt(descs.indexOf(s.description));
			o.writeInt(s.duration);
			o.writeInt(s.numberOfSamples);
			o.writeInt(s.flags);
			o.writeInt(s.data.getSize());
			o.write(s.data.getBytes());
		}
	}

	public static Media read(DataInputStream in, Track t) throws IOException, QTException {
		int kind = in.readInt();
		Media m = create(kind, t, in.readInt());
		SampleDescription[] d = new SampleDescription[in.readInt()];
		for (int i = 0; i < d.length; i++)
			d[i] = kind == 0 ? new SoundDescription(in) : kind == 2 ? new ImageDescription(in) : new SampleDescription(in);
		m.beginEdits();
		for (int i = in.readInt(); i > 0; i--) {
			SampleDescription sd = d[in.readInt()];
			int dur = in.readInt();
			int n = in.readInt();
			int f = in.readInt();
			byte[] b = new byte[in.readInt()];
			in.readFully(b);
			m.addSample(new QTHandle(b), 0, b.length, dur, sd, n, f);
		}
		m.endEdits();
		return m;
	}
}
