/*
 * Stand-in for the QuickTime for Java framework (a desktop media framework no registry serves):
 * how a media's samples are coded. A disposed description can't be added with samples.
 */
package quicktime.std.movies.media;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import quicktime.QTException;

public class SampleDescription implements Cloneable {
	int dataFormat;
	boolean disposed;

	public SampleDescription(int format) {
		dataFormat = format;
	}

	SampleDescription(DataInputStream in) throws IOException {
		dataFormat = in.readInt();
	}

	void write(DataOutputStream o) throws IOException {
		o.writeInt(dataFormat);
	}

	SampleDescription copy() {
		try {
			SampleDescription d = (SampleDescription) clone();
			d.disposed = false;
			return d;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public void disposeQTObject() throws QTException {
		disposed = true;
	}
}
