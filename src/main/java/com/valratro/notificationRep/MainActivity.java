/*
 * Settings screen that loads saved options into checkboxes and lets the user edit a starting
 * count. On launch it either pushes the settings and count into the running NotificationService or
 * saves the count and starts the service. Because paid() returns false, option loading is skipped
 * and each checkbox click is undone with a toast. savePrefs still runs in onCreate, so the
 * layout's own checkbox states are written to preferences. Launching always finishes the activity.
 */
package com.valratro.notificationRep;

import alan.AlanActivity;
import alan.U;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

public class MainActivity extends AlanActivity {
	private static final int SYSTEM_ALERT_WINDOW_PERMISSION = 2084;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getActionBar().setIcon(R.mipmap.ic_launcher);
		
		if (Build.VERSION.SDK_INT >= 23) {
			Settings.canDrawOverlays(this);
		}
			
		if(paid()) {
			lPrefUI(R.id.resumeBox,"resume_count", true);
			lPrefUI(R.id.minusInCollapsed, C.pMinusInCollapsed, true);
			lPrefUI(R.id.spaceBetweenPM, C.pSpaceBetweenPM, true);
			lPrefUI(R.id.longerVibrate, C.pLongVibrate, false);
			lPrefUI(R.id.audioFeedback, C.pExtraAudioFeedack, false);
			
			int count=0;
			// A running service holds the live count; the stored value is only written on destroy,
			// on screen-off or just before a start, so it can lag behind.
			if(NotificationService.me!=null) {
				count = NotificationService.me.count;
			} else {
				count = getSharedPreferences("shared", MODE_PRIVATE).getInt("counter1Value", 0);
			}
			uiEdit(R.id.counterValue).setText("" + count);
			
			uiText(R.id.tPaidFeatures).setText("Options:");
			uiButt(R.id.purchasePro).setText("If this app has helped you please consider leaving a 5-star review");
		}
		// Runs after loading, so the stored options match what the boxes show; when unpaid, the
		// boxes keep their layout defaults and those overwrite the stored values.
		savePrefs();
	}
	void savePrefs() {
		sPrefUI(R.id.resumeBox,"resume_count");
		sPrefUI(R.id.minusInCollapsed, C.pMinusInCollapsed);
		sPrefUI(R.id.spaceBetweenPM, C.pSpaceBetweenPM);
		sPrefUI(R.id.longerVibrate, C.pLongVibrate);
		sPrefUI(R.id.audioFeedback, C.pExtraAudioFeedack);
	}
	public void onLaunch(View v)
	{
		createNotification(NotificationService.class);
	}

	public void createNotification(Class c) {
		if(NotificationService.me!=null) {
			// Preferences are saved before setNotification and updateFromPrefs, because both read
			// them to rebuild the buttons, sound and vibration length.
			savePrefs();
			NotificationService.me.count = U.atoi(uiEdit(R.id.counterValue).getText().toString());
			NotificationService.me.updateText();
			NotificationService.me.setNotification();
			NotificationService.me.updateFromPrefs();
		} else {
			// Saved under the key the base service reads back in its onCreate, but it is only read
			// when paid() and the resume option both hold.
			getSharedPreferences("shared",MODE_PRIVATE).edit().putInt("counter1Value", U.atoi(uiEdit(R.id.counterValue).getText().toString())).apply();
			if (Build.VERSION.SDK_INT >= 26) {
				// From API 26 a service must be started this way; the service meets the foreground
				// requirement by calling startForeground from setNotification in its onCreate.
				startForegroundService(new Intent(this, c));
			} else {
				startService(new Intent(this,c));
			}
		}
		finish();
	}

	public void onRateApp(View v) {
		openPlaystoreApp("com.example.notificationrep");
	}
	public void onPurchasePro(View v) {
		openPlaystoreApp("com.example.notificationrep.pro");
	}

	public void onTryOtherApp(View v) { openPlaystoreApp("com.example.bubbleCounter");}

	public void onResumeBox(View v) { paidCheckbox(v,"resume_count");}
	
	public void onLongVibrate(View v) {paidCheckbox(v,C.pLongVibrate);}
	public void onAudioFeedback(View v) { paidCheckbox(v, C.pExtraAudioFeedack);}
	
	public void onMinusInCollapsed(View v) { paidCheckbox(v, C.pMinusInCollapsed	);}
	public void onSpace(View v) { paidCheckbox(v, C.pSpaceBetweenPM	);}
	  
	
	/**
	 * When unpaid, the click is reverted by unchecking, which assumes every caller passes a
	 * CheckBox.
	 */
	public void paidCheckbox(View v, String name) {
		if(paid()) {
			sPrefUI(v, name);
		} else {
			((CheckBox) v).setChecked(false);
			Toast.makeText(this,"Paid (pro) feature only, sorry",Toast.LENGTH_SHORT).show();
		}
	}

	static boolean paid() {
		return false;
	}
}
