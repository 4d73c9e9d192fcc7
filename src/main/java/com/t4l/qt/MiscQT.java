/*
 * Turns MIDI, sound or movie files into QuickTime movies and writes movies out through an
 * exporter. readMovie first makes a movie with one track, then add fills it: a single sample run
 * goes into the track's media, and that media is inserted at time 0. Files javax.sound can't read
 * fall back to QuickTime's movie reader, with getQTFile wrapping the plain file. createTempFile
 * gives names movie, movie-1 and so on in the application temp folder.
 */
package com.t4l.qt;

import com.t4l.Cancellable;
import com.t4l.io.FileManager;
import com.t4l.io.MiscIO;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioFormat.Encoding;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import quicktime.QTException;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.StdQTConstants;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.Media;
import quicktime.std.movies.media.MusicMedia;
import quicktime.std.movies.media.SampleDescription;
import quicktime.std.movies.media.SoundDescription;
import quicktime.std.movies.media.SoundMedia;
import quicktime.std.qtcomponents.MovieExporter;
import quicktime.util.QTHandle;

public class MiscQT implements StdQTConstants {
	/**
	 * A MIDI file becomes one music track (time scale 600), a sound file javax.sound.sampled reads one
	 * sound track (its PCM frames as one sample run, time scale = sample rate); any other file is read
	 * as a movie file.
	 */
	public static Movie readMovie(File f) throws IOException, QTException {
		Movie m = new Movie();
		Track t = m.addTrack(0, 0, 1);
		String s = MiscIO.getSuffix(f);
		if (s.equals("mid") || s.equals("midi")) {
			int d;
			try {
				// Converts the length to units of 600 per second, microseconds times
				// 600/1,000,000; a 2,500,000 µs sequence gives 1500.
				d = (int) Math.round(MidiSystem.getSequence(f).getMicrosecondLength() * 6e-4);
			} catch (InvalidMidiDataException e) {
				throw new QTException(e.toString());
			}
			add(new MusicMedia(t, 600), Files.readAllBytes(f.toPath()), d, 1, new SampleDescription(kMusicComponentType));
			return m;
		}
		AudioInputStream in;
		try {
			in = AudioSystem.getAudioInputStream(f);
		} catch (UnsupportedAudioFileException e) {
			return Movie.fromFile(OpenMovieFile.asRead(getQTFile(f, false)));
		}
		AudioFormat a = in.getFormat();
		// Input that is not PCM is converted to 16-bit signed little-endian PCM with the same rate
		// and channel count.
		if (a.getEncoding() != Encoding.PCM_SIGNED && a.getEncoding() != Encoding.PCM_UNSIGNED) {
			a = new AudioFormat(a.getSampleRate(), 16, a.getChannels(), true, false);
			in = AudioSystem.getAudioInputStream(a, in);
		}
		byte[] b = in.readAllBytes();
		in.close();
		// Picks the sample format from the PCM kind: unsigned becomes offset binary, signed
		// big-endian becomes two's complement, and signed little-endian becomes 16-bit
		// little-endian.
		SoundDescription d = new SoundDescription(a.getEncoding() == Encoding.PCM_UNSIGNED ? kOffsetBinary
				: a.isBigEndian() ? kTwosComplement : k16BitLittleEndianFormat);
		d.setSampleRate(a.getSampleRate());
		// Each frame is one sample of duration 1 on the sample-rate time scale; with 4 bytes per
		// frame (16-bit stereo), 176,400 bytes give 44,100 samples, one second at 44.1 kHz.
		add(new SoundMedia(t, Math.round(a.getSampleRate())), b, 1, b.length / a.getFrameSize(), d);
		return m;
	}

	private static void add(Media m, byte[] b, int duration, int count, SampleDescription d) throws QTException {
		m.beginEdits();
		m.addSample(new QTHandle(b), 0, b.length, duration, d, count, 0);
		m.endEdits();
		// Track length is duration times count: 1500 in the MIDI example, or the frame count for
		// sound.
		m.getTrack().insertMedia(0, 0, duration * count, 1);
	}

	public static QTFile createTempFile(String suffix) {
		return new QTFile(FileManager.createTempFile(-1, null, "movie", suffix, true));
	}

	public static QTFile getQTFile(File f, boolean deleteOnExit) {
		QTFile q = f instanceof QTFile ? (QTFile) f : new QTFile(f);
		if (deleteOnExit)
			q.deleteOnExit();
		return q;
	}

	/**
	 * Writes the movie (only onlyThisTrack when not null) to out through the exporter; false, with
	 * nothing written, when the task is already cancelled.
	 */
	public static boolean convertMovie(QTFile out, Movie movie, Track onlyThisTrack, MovieExporter exporter,
			Cancellable task) throws QTException {
		if (task != null && task.isCancelled())
			return false;
		exporter.toFile(out, movie, onlyThisTrack);
		return true;
	}
}
