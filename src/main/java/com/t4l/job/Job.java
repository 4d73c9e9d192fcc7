package com.t4l.job;

public interface Job extends Runnable {
	/** Higher runs first. */
	int getPriority();
}
