/*
 * Builds a toast view from the activity's content view, with the type choosing the layout, and
 * shows or hides it through the ToastManager singleton queue. The constructor only inflates; show
 * queues the toast and asks the manager to display the next one. A down touch inside the width and
 * height area hides the toast, and the action button removes it through the manager.
 */
package com.pridalio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cleaner.battery.security.optimize.speed.R;
import com.pridalio.library.core.util.ToastHelper;

/**
 * A toast whose view is inflated against an {@link Activity}'s content view
 * and shown through the {@link ToastManager} queue.
 */
public final class SuperActivityToast {

	// Essential Members
	public Activity activity;
	public int duration = ToastPosition.DEFAULT;
	private int type = ToastType.STANDARD;

	// Optional Members
	public int durationMs = 2000;
	public String text;
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Set on every down touch, before the hit test.
				isCancelable = true;

				if (type == ToastType.STANDARD) {
					// Raw screen coordinates are tested against width by height from the origin;
					// with width 1080 and height 200, a touch at (500, 150) hides and one at (500,
					// 300) does not.
					Rect r = new Rect(0, 0, width, height);
					if (r.contains((int) event.getRawX(), (int) event.getRawY())) {
						hide();
					}
				}

				else {
					// For non-standard types the view's own height is taken off the bottom edge:
					// with height 300 and a view 100 tall, only raw y below 200 hides.
					Rect r = new Rect(0, 0, width, height - view.getHeight());
					if (r.contains((int) event.getRawX(), (int) event.getRawY())) {
						hide();
					}
				}
			}

			// Every event is consumed, whether or not it hides the toast.
			return true;
		}

	};
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			ToastManager manager = ToastManager.getInstance();
			// The same removal path as hide.
			manager.remove(SuperActivityToast.this);
		}

	};
	private int backgroundRes =  R.drawable.background_kitkat_blue;
	private int iconRes = R.drawable.icon_dark_info;
	private int textColor = Color.LTGRAY;
	private int animationType = 0;

	// Internal Members
	public ToastHelper manager;
	public int width;
	public int height;
	private int priority = 1;
	public TextView messageView;
	Button actionButton;
	private View divider;
	View view;
	ViewGroup rootView;
	private LinearLayout rootLayout;
	private LayoutInflater inflater;

	boolean isCancelable;
	boolean isVisible;

	/**
	 * Public constructor for creating {@link SuperActivityToast} objects
	 *
	 * @param activity
	 *            the {@link Activity} who's {@link Context} will be used to
	 *            display the
	 *            {@link SuperActivityToast}.
	 */
	public SuperActivityToast(Activity activity, int type) {
		if (activity != null) {
			this.activity = activity;
		} else {
			throw new IllegalArgumentException("SuperActivityToast - You cannot pass a null Activity as a parameter.");
		}

		this.type = type;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The content view is used as the parent for inflation so layout params resolve, but
		// attachToRoot is false, so nothing is added here.
		rootView = (ViewGroup) activity.findViewById(android.R.id.content);

		// BUTTON_LAYOUT and BUTTON_LAYOUT_ALT inflate the button layout without looking up the
		// button or divider, so actionButton stays null for them; a type outside these four leaves
		// view null and the lookups below throw NullPointerException.
		if (type == ToastType.STANDARD) {
			view = inflater.inflate(R.layout.supertoast, rootView, false);
		}

		else {
			if (type == ToastType.BUTTON) {
				view = inflater.inflate(R.layout.superactivitytoast_button, rootView, false);
				actionButton = (Button) view.findViewById(R.id.button);
				divider = view.findViewById(R.id.divider);
				actionButton.setOnClickListener(clickListener);
			}

			else if (type == ToastType.BUTTON_LAYOUT) {
				view = inflater.inflate(R.layout.superactivitytoast_button, rootView, false);
			}

			else if (type == ToastType.BUTTON_LAYOUT_ALT) {
				view = inflater.inflate(R.layout.superactivitytoast_button, rootView, false);
			}
		}

		messageView = (TextView) view.findViewById(R.id.message_textview);
		rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
	}

	/**
	 * Adds this toast to the {@link ToastManager} queue and lets the manager
	 * show the next queued toast.
	 */
	public final void show() {
		ToastManager manager = ToastManager.getInstance();
		// The toast must be in the queue before showNext runs, or the manager would not find it.
		manager.toasts.add(this);
		manager.showNext();
	}

	/**
	 * Removes this toast through the {@link ToastManager}.
	 */
	public final void hide() {
		ToastManager manager = ToastManager.getInstance();
		manager.remove(this);
	}

	public final boolean isShowing() {
		// isShown is true only while the view is attached and it and every ancestor are visible.
		return view != null && view.isShown();
	}
}
