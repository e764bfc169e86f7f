/*
 * Launches whatever activity the manifest marks as launcher, found by class name so nothing is
 * hard-coded, and prints its title and screen contents. print walks the view tree depth-first and
 * outputs one line per text-bearing view. That includes buttons, fields and checkboxes, with check
 * state and hint.
 */
package com.valratro.notificationRep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, from the manifest's launcher activity, and prints what its
 * screen holds. Not a test: run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Class.forName plus asSubclass fails fast if the launcher component is not an Activity.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println(launch.getComponent().getShortClassName() + ", action bar: " + activity.getTitle());
		print(activity.findViewById(android.R.id.content));
	}

	static void print(View v) {
		if (v instanceof ViewGroup) {
			// Only leaf views are printed; a ViewGroup just recurses into its children in order.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		} else if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Button and EditText are TextView subclasses and are printed too; only CheckBox gets
			// an "[x]" or "[ ]" prefix.
			String state = v instanceof CheckBox ? (((CheckBox) v).isChecked() ? "[x] " : "[ ] ") : "";
			System.out.println(v.getClass().getSimpleName() + ": " + state + t.getText()
					+ (t.getHint() != null ? "(" + t.getHint() + ")" : ""));
		}
	}
}
