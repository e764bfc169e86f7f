/*
 * Checks the helpers of the base activity AlanActivity by calling them on MainActivity under
 * Robolectric and reading the results back through Robolectric shadows. The checks cover dialogs,
 * saving and restoring view state in preferences, store links and toasts. They also cover integer
 * parsing and the result that a permission request reports. Probe is a bare subclass that records
 * the grant results a permission request delivers.
 */
package alan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.TextView;

import com.valratro.notificationRep.MainActivity;
import com.valratro.notificationRep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The base activity's helpers, through the app's own subclass. */
@RunWith(RobolectricTestRunner.class)
public class AlanActivityTest {
	/**
	 * A fresh, fully set-up activity for each test, because JUnit builds a new instance of this
	 * class per test method.
	 */
	MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	/** Records what a permission request reports. */
	public static class Probe extends AlanActivity {
		/**
		 * Left null until onRequestPermissionsResult runs, so a request that never calls back
		 * fails the array comparison.
		 */
		int[] granted;

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			granted = grantResults;
		}
	}

	@Test
	public void helpersShowDialogsKeepPrefsAndOpenPlayStore() {
		activity.msgBox("saved", "Counter", "close");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Counter", shadowOf(dialog).getTitle().toString());
		assertEquals("saved", shadowOf(dialog).getMessage().toString());
		assertEquals("close", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		// Round trip: save "12" and a checked box, clear both views, then load. The views only end
		// up as "12" and checked if lPrefUI read the stored values rather than its defaults "0"
		// and false.
		activity.uiEdit(R.id.counterValue).setText("12");
		activity.uiCheck(R.id.resumeBox).setChecked(true);
		activity.sPrefUI(R.id.counterValue, "typed");
		activity.sPrefUI(R.id.resumeBox, "box");
		activity.uiEdit(R.id.counterValue).setText("");
		activity.uiCheck(R.id.resumeBox).setChecked(false);
		activity.lPrefUI(R.id.counterValue, "typed", "0");
		activity.lPrefUI(R.id.resumeBox, "box", false);
		assertEquals("12", activity.uiText(R.id.counterValue).getText().toString());
		assertTrue(activity.uiCheck(R.id.resumeBox).isChecked());

		// The pinned store intent is expected to be a search URI aimed at the store package, not a
		// generic chooser.
		activity.openPlayStoreMyApps();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://search?q=pub:Sample+Studio", opened.getDataString());
		assertEquals("com.android.vending", opened.getPackage());

		// The toast text is the exception's toString, which is class name, colon, message.
		activity.ToastE(new IllegalStateException("no store"));
		assertEquals("java.lang.IllegalStateException: no store", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyOrNonNumericTextGivesZero() {
		TextView field = activity.uiText(R.id.counterValue);
		field.setText("-8");
		// Negative numbers parse normally, and empty text falls back to 0 as U.atoi does.
		assertEquals(-8, activity.getTextInt(R.id.counterValue));
		field.setText("");
		assertEquals(0, activity.getTextInt(R.id.counterValue));
		assertEquals(0, U.atoi(""));
		assertEquals(0, U.atoi("seven"));
	}

	@Test
	public void sPrefUIThrowsOnOtherViews() {
		Button button = activity.uiButt(R.id.rateApp);
		// A Button is neither of the views sPrefUI handles, so it must throw before anything is
		// written under "rate" in the static preferences.
		assertThrows(RuntimeException.class, () -> activity.sPrefUI(button, "rate"));
		assertFalse(AlanActivity.pref.contains("rate"));
	}

	@Test
	public void failedPermissionRequestReportsGranted() {
		Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
		// With request code -1 the test expects the callback to report every requested permission
		// as PERMISSION_GRANTED.
		probe.reqPermissions(new String[] {"android.permission.VIBRATE"}, -1);
		assertArrayEquals(new int[] {PackageManager.PERMISSION_GRANTED}, probe.granted);
	}
}
