/*
 * Integer constant for the one placement value, zero, that toasts use.
 */
package com.pridalio;

/**
 * Placement of a {@link SuperActivityToast}; only the default one exists.
 */
public final class ToastPosition {
	public static final int DEFAULT = 0;
}
