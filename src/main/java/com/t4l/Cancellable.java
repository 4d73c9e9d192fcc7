/*
 * A task that can be told to stop and asked whether it was.
 */
package com.t4l;

public interface Cancellable {
	void cancel();

	boolean isCancelled();
}
