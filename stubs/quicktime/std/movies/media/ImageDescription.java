/*
 * Stand-in for the QuickTime for Java framework (a desktop media framework no registry serves):
 * images of a codec type and size.
 */
package quicktime.std.movies.media;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ImageDescription extends SampleDescription {
	int width, height;

	public ImageDescription(int format) {
		super(format);
	}

	ImageDescription(DataInputStream in) throws IOException {
		super(in);
		width = in.readInt();
		height = in.readInt();
	}

	void write(DataOutputStream o) throws IOException {
		super.write(o);
		o.writeInt(width);
		o.writeInt(height);
	}

	public void setWidth(int w) {
		width = w;
	}

	public void setHeight(int h) {
		height = h;
	}
}
