/*
 * Preference key names shared by the settings screen and the notification service, so both read
 * and write the same entries.
 */
package com.valratro.notificationRep;

public class C {
	public static final String pResume_count = "resume_count";
	public static String pMinusInCollapsed = "minus_in_collapsed";
	public static String pSpaceBetweenPM = "space_between_PM";
	public static String pLongVibrate = "long_vibrate_on_touch";
	public static String pExtraAudioFeedack = "extra_audio_feedback";
}
