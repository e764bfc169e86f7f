/*
 * Base activity that gives subclasses shortcuts. onCreate opens one preferences store and keeps it
 * in a static field. The class offers typed view lookups, message dialogs, and helpers that copy a
 * checkbox or text field to and from a named preference. It also opens store links through the
 * store app, unless the device reports the test-lab setting, and it requests runtime permissions.
 * The preference helpers rely on onCreate having run first, because pref is null until then.
 */
package alan;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

public class AlanActivity extends Activity {
	/**
	 * Static, so every subclass instance shares the one store; each onCreate assigns it again.
	 */
	public static SharedPreferences pref;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = getSharedPreferences("shared", MODE_PRIVATE);
	}
	
	public void msgBox(String ms)
	{
		new AlertDialog.Builder(this)
				.setMessage(ms)
				.setPositiveButton("ok",null)
				.create().show();		
	}
	public void msgBox(String ms,String title,String button)
	{
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(ms)
				.setPositiveButton(button,null)
				.create().show();		
	}
	
	public EditText uiEdit(int id) {
		return findViewById(id);
	}
	public TextView uiText(int id) {
		return findViewById(id);
	}
	public CheckBox uiCheck(int id) {
		return findViewById(id);
	}
	public Switch uiSwitch(int id) {
		return findViewById(id);
	}
	public Button uiButt(int id) {
		return findViewById(id);
	}
	public int getTextInt(int id)
	{
		try {
			// Text that is empty or not a whole number gives 0, e.g. "12a" returns 0 and "12"
			// returns 12.
			return Integer.valueOf( ((TextView)findViewById(id)).getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	public void lPrefUI(int id,String pref_name,boolean dflt) {
		uiCheck(id).setChecked(pref.getBoolean(pref_name,dflt));
	}
	public void lPrefUI(int id,String pref_name,String dflt) {
		uiEdit(id).setText(pref.getString(pref_name,dflt));
	}
	public void sPrefUI(int id, String pref_name) {
		sPrefUI(findViewById(id),pref_name);
	}

	/**
	 * Only CheckBox and EditText are handled: a checkbox saves a boolean and an edit field saves
	 * its text; any other view throws.
	 */
	public void sPrefUI(View v,String pref_name) {
		if(v instanceof CheckBox)  {
			pref.edit().putBoolean(pref_name, ((CheckBox)v).isChecked()).apply();
		} else if(v instanceof EditText) {
			pref.edit().putString(pref_name, ((EditText)v).getText().toString()).apply();
		} else {
			throw new RuntimeException("unknown view");
		}
	}
	
	
	
	//non UI code
	public boolean isTestDevice() {
		// Only the exact string "true" counts, so a missing setting (null) gives false.
		String testLabSetting = Settings.System.getString(getContentResolver(), "firebase.test.lab");
		return "true".equals(testLabSetting); 
	}
	
	public void openPlaystoreURL(String myApp) {
		// On a test-lab device no store activity is started at all.
		if(!isTestDevice()) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(myApp));
				intent.setPackage("com.android.vending");
				startActivity(intent);
			} catch (IllegalStateException e) {
				ToastE(e);
			}		
		}
	}
	
	public void openPlayStoreMyApps() {
		openPlaystoreURL("market://search?q=pub:Sample+Studio");
	}
	public void openPlaystoreApp(String app) {
		openPlaystoreURL("market://details?id=" + app);
	}
 
	@TargetApi(23)
	public void reqPermissions(String[] permissions,int permRequestID) {
		try {
			requestPermissions(permissions,permRequestID);
		} catch(Throwable e) {// if the request fails, report a granted result instead
			// The request code passed here is 0 rather than permRequestID, and the permissions
			// array is empty.
			onRequestPermissionsResult(0,new String [] {},new int [] {PackageManager.PERMISSION_GRANTED});
		}
	}	
	
	public void ToastE(Exception e) {Toast.makeText(this, e.toString(),Toast.LENGTH_LONG).show();}
		
}
