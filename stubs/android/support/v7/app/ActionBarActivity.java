/*
 * Stand-in for appcompat's ActionBarActivity (appcompat is not served): an Activity whose support
 * action bar drives the platform action bar of the activity's theme.
 */
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {

	public ActionBar getSupportActionBar() {
		// Never null, unlike appcompat.
		return new ActionBar(getActionBar());
	}
}
