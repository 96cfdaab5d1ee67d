/*
 * Single main-thread queue of toast views. showNext attaches the head toast to its root view and
 * schedules its removal, and remove detaches it, drops it from the queue and moves on to the next.
 * Callers add to the public toasts list and then call showNext.
 */
package com.pridalio;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

/**
 * Shows queued {@link SuperActivityToast}s one at a time, each in its
 * activity's content view for its duration.
 */
public final class ToastManager {

	private static ToastManager instance;

	public final LinkedList<SuperActivityToast> toasts = new LinkedList<SuperActivityToast>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static ToastManager getInstance() {
		if (instance == null) {
			instance = new ToastManager();
		}
		return instance;
	}

	/**
	 * Shows the toast at the head of the queue unless it is already on
	 * screen, and removes it after its durationMs.
	 */
	public void showNext() {
		final SuperActivityToast toast = toasts.peek();
		// A head that already has a parent is the toast on screen, so calling showNext again
		// neither adds it twice nor schedules a second removal.
		if (toast == null || toast.view.getParent() != null) {
			return;
		}
		toast.rootView.addView(toast.view);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				remove(toast);
			}

		}, toast.durationMs);
	}

	/**
	 * Takes the toast off the screen and out of the queue, then shows the
	 * next one.
	 */
	public void remove(SuperActivityToast toast) {
		if (toast.view.getParent() != null) {
			// Only the toast on screen has a pending removal.
			handler.removeCallbacksAndMessages(null);
			toast.rootView.removeView(toast.view);
		}
		// This also drops a toast that was queued but never shown, and showNext then checks the
		// head again.
		toasts.remove(toast);
		showNext();
	}
}
