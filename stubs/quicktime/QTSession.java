/*
 * Stand-in for the QuickTime for Java framework (a desktop media framework no registry serves):
 * the session. Opening it checks that what the stand-in needs (PNG encoding for video samples) is there.
 */
package quicktime;

import javax.imageio.ImageIO;

public final class QTSession {
	public static void open() throws QTException {
		if (!ImageIO.getImageWritersByFormatName("png").hasNext())
			throw new QTException("No PNG writer");
	}
}
