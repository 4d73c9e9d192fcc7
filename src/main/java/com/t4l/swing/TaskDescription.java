/*
 * Tracks a task's progress for a worker and its listeners. Each setter stores its value and then
 * calls every listener in turn on the calling thread. Fields are volatile and the listener list is
 * copy-on-write, so other threads see the latest values, and listeners can be added while a
 * notification is running.
 */
package com.t4l.swing;

import com.t4l.Cancellable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The progress of a task: title, note, value between minimum and maximum; listeners hear every change. */
public class TaskDescription implements Cancellable {
	final int min;
	final int max;
	volatile int value;
	volatile String title;
	volatile String note;
	volatile boolean cancelled;
	volatile boolean finished;
	volatile Cancellable bound;
	final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

	public TaskDescription() {
		this(0, 100, "", "");
	}

	public TaskDescription(int min, int max, String title, String note) {
		this.min = min;
		this.max = max;
		this.title = title;
		this.note = note;
		// Progress starts at the minimum; setValue does not clamp later values to the
		// minimum..maximum range.
		value = min;
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	void changed() {
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener l : listeners)
			l.stateChanged(e);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String s) {
		title = s;
		changed();
	}

	public String getNote() {
		return note;
	}

	public void setNote(String s) {
		note = s;
		changed();
	}

	public int getValue() {
		return value;
	}

	public void setValue(int v) {
		value = v;
		changed();
	}

	public int getMinimum() {
		return min;
	}

	public int getMaximum() {
		return max;
	}

	public void cancel() {
		cancelled = true;
		changed();
	}

	/** True once cancelled, or once the bound Cancellable is. */
	public boolean isCancelled() {
		// Asks the bound Cancellable on every call, so its cancellation shows here, but listeners
		// are not notified of it.
		return cancelled || (bound != null && bound.isCancelled());
	}

	/**
	 * Replaces any earlier bound Cancellable; null unbinds it.
	 */
	public void bind(Cancellable c) {
		bound = c;
	}

	public void finish() {
		finished = true;
		changed();
	}

	public boolean isFinished() {
		return finished;
	}
}
