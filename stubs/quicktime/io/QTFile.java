/*
 * Stand-in for the QuickTime for Java framework (a desktop media framework no registry serves):
 * a file a movie is read from or written to.
 */
package quicktime.io;

import java.io.File;

public class QTFile extends File {
	public QTFile(File f) {
		super(f.getPath());
	}
}
