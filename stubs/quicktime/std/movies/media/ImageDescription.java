/*
 * Stand-in for the QuickTime for Java framework (a desktop media framework no registry serves):
 * images of a codec type.
 */
package quicktime.std.movies.media;

import java.io.DataInputStream;
import java.io.IOException;

public class ImageDescription extends SampleDescription {
	public ImageDescription(int format) {
		super(format);
	}

	ImageDescription(DataInputStream in) throws IOException {
		super(in);
	}
}
