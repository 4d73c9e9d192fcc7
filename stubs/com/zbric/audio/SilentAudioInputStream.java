/*
 * Replacement for an audio helper of a sound library that no registry serves:
 * a number of frames of silence (zero for signed PCM, the mid value for unsigned PCM).
 */
package com.zbric.audio;

import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

public class SilentAudioInputStream extends AudioInputStream {
	public SilentAudioInputStream(AudioFormat f, int frames) {
		super(silence(f, (long) frames * f.getFrameSize()), f, frames);
	}

	private static InputStream silence(AudioFormat f, long length) {
		byte[] frame = new byte[f.getFrameSize()];
		if (f.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED) {
			int n = (f.getSampleSizeInBits() + 7) / 8;
			for (int i = 0; i < frame.length; i += n)
				frame[f.isBigEndian() ? i : i + n - 1] = (byte) 0x80;
		}
		return new InputStream() {
			long pos;

			public int read() {
				return pos < length ? frame[(int) (pos++ % frame.length)] & 0xff : -1;
			}

			public int read(byte[] b, int off, int len) {
				if (pos >= length)
					return -1;
				len = (int) Math.min(len, length - pos);
				for (int i = 0; i < len; i++)
					b[off + i] = frame[(int) (pos++ % frame.length)];
				return len;
			}
		};
	}
}
