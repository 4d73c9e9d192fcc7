/*
 * A daemon thread that runs while Debugger reports debugging. It posts an empty task to the event
 * queue, waits up to the interval for it, and prints a warning if the task is late. It then waits
 * for that task and prints the full stall time.
 */
package com.t4l.debug;

import java.awt.EventQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** While debugging, warns on stderr when the event thread doesn't run a posted task within PING_INTERVAL ms. */
public class AWTBlockChangeListener extends Thread {
	public static int PING_INTERVAL = 2000;

	public AWTBlockChangeListener() {
		super("AWTBlockChangeListener");
		setDaemon(true);
	}

	public void run() {
		try {
			while (Debugger.isDebugging()) {
				// A new latch each round, since a latch can't be reset.
				CountDownLatch ran = new CountDownLatch(1);
				// Copied so that the message reports the interval actually waited, even if
				// PING_INTERVAL changes meanwhile.
				int wait = PING_INTERVAL;
				long start = System.currentTimeMillis();
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						ran.countDown();
					}
				});
				if (!ran.await(wait, TimeUnit.MILLISECONDS)) {
					System.err.println("AWTBlockChangeListener: the event thread is blocked for more than " + wait + " ms");
					// Waits without limit for the late task, so one stall gives one pair of
					// messages rather than a warning every round.
					ran.await();
					System.err.println("AWTBlockChangeListener: the event thread was blocked for "
							+ (System.currentTimeMillis() - start) + " ms");
				}
				Thread.sleep(PING_INTERVAL);
			}
		} catch (InterruptedException e) {
		}
	}
}
