package com.pridalio.library.core.util;

/**
 * Type of {@link com.pridalio.SuperActivityToast}'s manager field, which nothing sets.
 */
public class ToastHelper {
}
