/*
 * Stand-in for com.genonbeta.android.framework.ui.callback.SnackbarSupport, which no registry serves:
 * what a screen offers to show a message at its bottom. The screen implements it.
 */
package com.genonbeta.android.framework.ui.callback;

import com.google.android.material.snackbar.Snackbar;

public interface SnackbarSupport
{
	Snackbar createSnackbar(int resId, Object... formatArgs);
}
