/*
 * Integer constants, zero to three, that select a toast's layout when it is constructed.
 */
package com.pridalio;

/**
 * Layouts a {@link SuperActivityToast} can take.
 */
public final class ToastType {
	public static final int STANDARD = 0;
	public static final int BUTTON = 1;
	public static final int BUTTON_LAYOUT = 2;
	public static final int BUTTON_LAYOUT_ALT = 3;
}
