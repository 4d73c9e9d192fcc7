package com.t4l.util;

/** Warns on stderr while more than 90% of the maximum heap is in use. */
public class MemoryMonitor {
	public static void initialize() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				Runtime r = Runtime.getRuntime();
				while (true) {
					long used = r.totalMemory() - r.freeMemory();
					long max = r.maxMemory();
					if (used > max * .9)
						System.err.println("MemoryMonitor: " + (used >> 20) + " MB of " + (max >> 20) + " MB in use");
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "MemoryMonitor");
		t.setDaemon(true);
		t.start();
	}
}
