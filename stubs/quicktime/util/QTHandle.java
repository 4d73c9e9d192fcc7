/*
 * Stand-in for the QuickTime for Java framework (a desktop media framework no registry serves):
 * a block of bytes.
 */
package quicktime.util;

import quicktime.QTException;

public class QTHandle {
	byte[] data;

	public QTHandle(byte[] data) {
		this.data = data;
	}

	public byte[] getBytes() {
		return data;
	}

	public int getSize() {
		return data.length;
	}

	public void disposeQTObject() throws QTException {
		data = null;
	}
}
