/*
 * Stand-in for the QuickTime for Java framework (a desktop media framework no registry serves):
 * PCM sound: the data format (kTwosComplement signed big-endian, k16BitLittleEndianFormat signed
 * little-endian, kOffsetBinary unsigned) and the sample rate.
 */
package quicktime.std.movies.media;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SoundDescription extends SampleDescription {
	float sampleRate;

	public SoundDescription(int format) {
		super(format);
	}

	SoundDescription(DataInputStream in) throws IOException {
		super(in);
		sampleRate = in.readFloat();
	}

	void write(DataOutputStream o) throws IOException {
		super.write(o);
		o.writeFloat(sampleRate);
	}

	public float getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(float r) {
		sampleRate = r;
	}
}
