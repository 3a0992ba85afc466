/*
 * Stand-in for appcompat's ActionBar (appcompat is not served): hands the calls the app makes to the
 * platform action bar.
 */
package android.support.v7.app;

import android.graphics.drawable.Drawable;

public class ActionBar {

	private final android.app.ActionBar platformBar;

	ActionBar(android.app.ActionBar platformBar) {
		this.platformBar = platformBar;
	}

	public void setBackgroundDrawable(Drawable drawable) {
		platformBar.setBackgroundDrawable(drawable);
	}

	public void setHomeButtonEnabled(boolean enabled) {
		platformBar.setHomeButtonEnabled(enabled);
	}
}
