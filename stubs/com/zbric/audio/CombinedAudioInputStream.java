/*
 * Replacement for an audio helper of a sound library that no registry serves:
 * the frames of one stream followed by those of a second stream of the same format.
 */
package com.zbric.audio;

import java.io.SequenceInputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class CombinedAudioInputStream extends AudioInputStream {
	public CombinedAudioInputStream(AudioInputStream a, AudioInputStream b) {
		super(new SequenceInputStream(a, b), a.getFormat(), a.getFrameLength() == AudioSystem.NOT_SPECIFIED
				|| b.getFrameLength() == AudioSystem.NOT_SPECIFIED ? AudioSystem.NOT_SPECIFIED
						: a.getFrameLength() + b.getFrameLength());
	}
}
