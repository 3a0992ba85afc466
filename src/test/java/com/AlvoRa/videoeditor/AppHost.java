package com.AlvoRa.videoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Host that starts the app in Robolectric as a launcher does: each screen that the manifest lists
 * under the launcher is opened from its launcher intent, and what it shows is printed. Not a test
 * (its name keeps it out of the test run); the README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		// Restricting the query to this package skips launcher screens of other apps.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
			Intent intent = new Intent(launcher).setClassName(context, info.activityInfo.name);
			// asSubclass throws if a launcher entry does not name an Activity.
			Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			// setup() runs create, start and resume, as a launch from the launcher would.
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			System.out.println("== " + info.activityInfo.name + " \"" + activity.getTitle() + "\"");
			print(activity.getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		// Buttons are TextViews too, so their labels print; hidden views are skipped.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("   [" + ((TextView) view).getText() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
