/*
 * Stand-in for the QuickTime for Java framework (a desktop media framework no registry serves):
 * its checked exception.
 */
package quicktime;

public class QTException extends Exception {
	public QTException(String msg) {
		super(msg);
	}
}
