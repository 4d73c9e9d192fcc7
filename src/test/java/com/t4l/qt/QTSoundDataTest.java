/*
 * Checks how sound files and timed audio entries become tracks of a QuickTime movie. ramp writes
 * 16-bit mono files in which frame i holds the value i, so a sample read back from a track shows
 * which point of the source it came from. movie builds a temporary movie whose only track is video
 * of the given length. spans prints each track's offset and duration figure. The 4 s video reads
 * 0-2400, so the figures are in 600ths of a second, and for each sound the second figure matches
 * the time it ends.
 */
package com.t4l.qt;

import static org.junit.jupiter.api.Assertions.*;

import com.t4l.DialogDriver;
import com.t4l.animation.DummyAnimation;
import com.t4l.audio.AudioEntry;
import com.t4l.audio.AudioTrack;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.Vector;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import quicktime.std.StdQTConstants;
import quicktime.std.movies.Movie;
import quicktime.std.movies.media.MusicMedia;
import quicktime.std.movies.media.SoundMedia;

public class QTSoundDataTest {
	/**
	 * Every test shares this folder, so each test gives its ramp files distinct names.
	 */
	@TempDir
	static File dir;

	@BeforeAll
	static void init() {
		DialogDriver.init();
	}

	// a ramp: frame i holds the value i
	public static File ramp(File dir, String name, float rate, double secs) throws Exception {
		// The frame count is rate times seconds, truncated: 8000 Hz for 1 s gives 8000 frames and
		// 16000 bytes.
		int n = (int) (rate * secs);
		ByteBuffer b = ByteBuffer.allocate(2 * n);
		// ByteBuffer writes big-endian by default, which matches the signed big-endian format
		// passed to AudioSystem.write.
		for (int i = 0; i < n; i++)
			b.putShort((short) i);
		File f = new File(dir, name);
		// The name's ending picks the container: a name ending in wav is written as WAVE, and any
		// other name as AIFF.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b.array()), new AudioFormat(rate, 16, 1, true, true), n),
				name.endsWith("wav") ? AudioFileFormat.Type.WAVE : AudioFileFormat.Type.AIFF, f);
		return f;
	}

	static AudioEntry entry(String name, float rate, double secs, double start, double duration) throws Exception {
		AudioEntry e = new AudioEntry(start, ramp(dir, name, rate, secs), null);
		e.setDuration(duration);
		return e;
	}

	static Movie movie(double secs) throws Exception {
		Movie m = Movie.createMovieFile(MiscQT.createTempFile("mov"), StdQTConstants.kMoviePlayer,
				StdQTConstants.createMovieFileDeleteCurFile);
		QTVideoData.addVideoTrack(m, new DummyAnimation() {
			public double getDuration() {
				return secs;
			}
		}, null, new Vector<>());
		return m;
	}

	public static String spans(Movie m) {
		String s = "";
		for (int i = 1; i <= m.getTrackCount(); i++)
			s += " " + m.getIndTrack(i).getOffset() + "-" + m.getIndTrack(i).getDuration();
		return s.trim();
	}

	static int first(Movie m, int track) throws Exception {
		byte[] b = m.getIndTrack(track).getMedia().getSample(Integer.MAX_VALUE, 0, 1).data.getBytes();
		// The high byte keeps its sign and the low byte is masked, so the two big-endian bytes
		// give the signed 16-bit sample, which for a ramp is the source frame number.
		return b[0] << 8 | b[1] & 255;
	}

	@Test
	void addAudioTrackToMovie() throws Exception {
		Movie m = movie(4);
		AudioTrack t = new AudioTrack();
		t.add(entry("a.wav", 8000, 1, 0.5, -1));
		t.add(entry("b.wav", 8000, 1, 2, -1));
		AudioEntry loop = entry("loop.aif", 8000, 1, 1, 2.5);
		loop.setLooping(true);
		t.add(loop);
		t.add(entry("late.wav", 11025, 1, 5, -1));
		t.add(entry("early.aif", 8000, 1, -0.5, -1));
		QTSoundData.addAudioTrackToMovie(t, m, true, null);
		// a.wav (0.5 to 1.5 s) and b.wav (2 to 3 s) share one track, 300-1800. The looping 1 s
		// file stretched to 2.5 s shows as three spans ending at 2, 3 and 3.5 s. late.wav starts
		// at 5 s in a 4 s movie and adds no track. early.aif starts at -0.5 s and ends at 0.5 s
		// (300).
		assertEquals("0-2400 300-1800 600-1200 1200-1800 1800-2100 0-300", spans(m));
		// The shared track runs from 0.5 to 3 s, which is 2.5 s at 8000 Hz, so it holds 20000
		// samples.
		assertEquals(20000, m.getIndTrack(2).getMedia().getSampleCount());
		// early.aif loses its first half second, so its track starts at source frame 0.5 × 8000 =
		// 4000.
		assertEquals(4000, first(m, 6));
	}

	@Test
	void addToMovie() throws Exception {
		Movie m = movie(4);
		QTSoundData s = new QTSoundData(ramp(dir, "s.wav", 8000, 1));
		// A 1 s sound placed at 1 s with 2 as the fourth argument ends at 1.5 s (900).
		assertEquals(900, s.addToMovie(m, 1, -1, 2, null, true, 1).getDuration());
		// With the sixth argument true, a sound starting at 3.5 s ends at the movie's 4 s (2400),
		// and one starting at 4 s gives null.
		assertEquals(2400, s.addToMovie(m, 3.5, -1, 1, null, true, 1).getDuration());
		assertNull(s.addToMovie(m, 4, -1, 1, null, true, 1));
		// With false, a 0.25 s duration ends at 150, and the sound at 3.5 s runs its full second,
		// to 4.5 s (2700).
		assertEquals(150, s.addToMovie(m, 0, 0.25, 1, null, false, 1).getDuration());
		assertEquals(2700, s.addToMovie(m, 3.5, -1, 1, null, false, 1).getDuration());
	}

	@Test
	void flatteningRules() throws Exception {
		Movie m = movie(4);
		AudioTrack t = new AudioTrack();
		t.add(entry("f1.wav", 8000, 1, 0, -1));
		t.add(entry("f2.wav", 8000, 1, 0.5, -1));
		t.add(entry("stretched.wav", 8000, 1, 2, 0.5));
		t.add(entry("sameStart.wav", 8000, 1, 0, -1));
		QTSoundData.addAudioTrackToMovie(t, m, true, null);
		// f1 and sameStart both read 0-600, and stretched, cut to 0.5 s at 2 s, reads 1200-1500.
		assertEquals("0-2400 0-600 300-900 1200-1500 0-600", spans(m)); // overlapping sounds keep their own times
	}

	@Test
	void addAudioEntryToMovie() throws Exception {
		Movie m = movie(4);
		AudioEntry e = entry("e.aif", 8000, 1, 1, 2);
		QTSoundData.addAudioEntryToMovie(e, m, true, "music");
		e.setDuration(0);
		QTSoundData.addAudioEntryToMovie(e, m, true, null);
		// Neither the call marked music on a sampled file nor the zero-length entry adds a track.
		assertEquals(1, m.getTrackCount());
		e.setDuration(2);
		QTSoundData.addAudioEntryToMovie(e, m, true, "sound");
		Sequence seq = new Sequence(Sequence.PPQ, 480);
		seq.createTrack().add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 60, 90), 0));
		seq.getTracks()[0].add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 60, 0), 960));
		File mid = new File(dir, "e.mid");
		MidiSystem.write(seq, 0, mid);
		QTSoundData.addAudioEntryToMovie(new AudioEntry(0.5, mid, null), m, true, null);
		// The MIDI note lasts 960 ticks at 480 per quarter note, two beats, which is 1 s at the
		// default 120 beats a minute, so starting at 0.5 s it reads 300-900.
		assertEquals("0-2400 600-1800 300-900", spans(m));
		assertTrue(m.getIndTrack(3).getMedia() instanceof MusicMedia);
	}

	@Test
	void convertAudioFile() throws Exception {
		File wav = ramp(dir, "c.wav", 8000, 1);
		// A WAVE file comes back unchanged, while an AIFF is turned into a .mov holding one sound
		// track 1 s long (0-600).
		assertEquals(wav, QTSoundData.convertAudioFile(wav));
		File mov = QTSoundData.convertAudioFile(ramp(dir, "c.aif", 8000, 1));
		assertTrue(mov.getName().endsWith(".mov"));
		Movie m = MiscQT.readMovie(mov);
		assertEquals("0-600", spans(m));
		assertTrue(m.getIndTrack(1).getMedia() instanceof SoundMedia);
	}

	@Test
	void mergeAudioEntries() throws Exception {
		AudioEntry e = QTSoundData.mergeAudioEntries(
				new AudioEntry[] { entry("m1.aif", 8000, 1, 1, -1), entry("m2.wav", 8000, 1, 2.5, -1) }, null);
		// The merged entry starts at 0 and keeps each part at its own time: m1 at 1 to 2 s and m2
		// at 2.5 to 3.5 s.
		assertEquals(0, e.getStartTime());
		assertEquals("0-2160000 600-1200 1500-2100", spans(MiscQT.readMovie(e.getFile())));
	}
}
