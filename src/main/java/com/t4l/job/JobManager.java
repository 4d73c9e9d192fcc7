/*
 * Each manager starts one worker thread in its constructor, and that thread blocks on the queue
 * and runs jobs in turn. Being a daemon, it does not keep the program alive while jobs wait.
 */
package com.t4l.job;

import com.t4l.error.ErrorManager;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/** Runs queued jobs one at a time on a daemon thread, highest priority first. */
public class JobManager {
	public static final JobManager initializer = new JobManager("initializer");

	final PriorityBlockingQueue<Job> queue = new PriorityBlockingQueue<>(11, new Comparator<Job>() {
		public int compare(Job a, Job b) {
			// Compares b to a so that the higher priority is taken first; jobs of equal priority
			// come out in no set order.
			return Integer.compare(b.getPriority(), a.getPriority());
		}
	});

	JobManager(String name) {
		Thread worker = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						queue.take().run();
					} catch (InterruptedException e) {
						return;
					} catch (Throwable t) {
						// A failing job is logged and the loop goes on to the next one; only an
						// interrupt ends the thread.
						ErrorManager.println(t);
					}
				}
			}
		}, name);
		worker.setDaemon(true);
		worker.start();
	}

	public void addJob(Job job) {
		queue.add(job);
	}
}
