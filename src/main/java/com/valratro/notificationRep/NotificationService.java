/*
 * Foreground service that shows a media-style notification holding a counter, with quit, reset,
 * minus and plus buttons and an optional blank spacer. Button presses arrive as broadcasts at the
 * nested Receiver. It changes the count through the static service reference set in
 * setNotification, gives vibration and optional sound, and redraws the title through updateText.
 * Shared state lives in statics: me is the live instance used by MainActivity, and the sound
 * player and vibration length are set by updateFromPrefs. The count is saved under myPref() on
 * destroy and, when paid, on screen-off.
 */
package com.valratro.notificationRep;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

public class NotificationService extends Service  {

    int LAYOUT_FLAG;
    SharedPreferences pref;
    BroadcastReceiver screenOff;
    int count;
    NotificationManager notificationManager;
    Notification.Builder notification;
    /**
     * Null until the end of onCreate and again from the start of onDestroy; MainActivity uses this
     * to choose between updating the service and starting it.
     */
    static NotificationService me;
    static MediaActionSound extraAudioFeedback;
    /**
     * Vibration length in milliseconds: 250 with the long-vibrate option, otherwise 100.
     */
    public static int longerVibration;

    @Override
    public void onCreate() {
        super.onCreate();

        pref = getSharedPreferences("shared", MODE_PRIVATE);

        // The count is restored only when paid and the resume option (default true) is set;
        // otherwise it starts at 0.
        if(MainActivity.paid()) {
            if(pref.getBoolean("resume_count",true))
                count = pref.getInt(myPref(),0);
        }

        // Must run in onCreate because it calls startForeground, which a service started with
        // startForegroundService has to do promptly.
        setNotification();

        if(MainActivity.paid()) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            screenOff = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d("counter", Intent.ACTION_SCREEN_OFF);
                    saveValue();
                }
            };
            // Saving on screen-off keeps the count if the process is later killed without
            // onDestroy running.
            registerReceiver(screenOff,filter);
        }

        me = this;
        updateFromPrefs();
    }

    public void updateFromPrefs() {
        // The old player is released before it is replaced, since MainActivity can call this
        // repeatedly on a running service.
        if(extraAudioFeedback!=null) extraAudioFeedback.release();
        if(pref.getBoolean(C.pExtraAudioFeedack,true))
            extraAudioFeedback = new MediaActionSound();
        else
            extraAudioFeedback = null;

        if(pref.getBoolean(C.pLongVibrate,false))
            longerVibration = 250;
        else
            longerVibration = 100;
    }
    public void updateText() {
        notification.setContentTitle(""+count);
        // Uses the same id, 126, as startForeground, so it replaces the existing notification
        // instead of adding one.
        notificationManager.notify(126, notification.getNotification());
    }

    private void resetCount() {
        count = 0;
        updateText();
    }
    public PendingIntent makePendingIntent(String action)
    {
        Intent it = new Intent(this,Receiver.class);
        it.setAction(action);
        // All intents share request code 0 but differ by action, so each button still gets its own
        // PendingIntent.
        return PendingIntent.getBroadcast(this, 0, it, PendingIntent.FLAG_MUTABLE);
    }
    public void setNotification() {
        String id = "a";
        if(Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(id,"status",NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("notifications");
            notificationChannel.setSound(null,null);
            notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        } else {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        // The receiver changes the count through this reference, so it must be set before any
        // button can fire.
        Receiver.service = this;
        Notification.MediaStyle ms = new Notification.MediaStyle();
        notification = new Notification.Builder(this)
                .setSound(null) //sound is disabled
                .setSmallIcon(R.mipmap.icon123)
                .setContentTitle(count+"")
                .setDeleteIntent(makePendingIntent(Receiver.QUIT))
                .setOngoing(false)
                .setStyle(ms)
                .setShowWhen(false)
                .addAction(R.drawable.close_icon,Receiver.QUIT,makePendingIntent(Receiver.QUIT))
                .addAction(R.drawable.reset_icon,Receiver.RESET,makePendingIntent(Receiver.RESET))
                .addAction(R.drawable.minus_icon,Receiver.MINUS,makePendingIntent(Receiver.MINUS));

        // Action indices are 0 quit, 1 reset, 2 minus, then 3 spacer when enabled; plus lands at
        // index 3 or 4, which equals totalActions.
        int totalActions = 3;
        if(pref.getBoolean(C.pSpaceBetweenPM,true)) {
            //spacer
            notification.addAction(R.drawable.empty_icon,"null",makePendingIntent(""));
            totalActions = 4;
        }
        notification.addAction(R.drawable.plus_icon,Receiver.PLUS,makePendingIntent(Receiver.PLUS));
        if(pref.getBoolean(C.pMinusInCollapsed,true)) {
            // With minus shown collapsed: no spacer gives indices 2,3 (minus, plus), and with the
            // spacer 2,3,4 (minus, spacer, plus); otherwise only plus at index totalActions is
            // shown.
            if(totalActions==3) {
                ms.setShowActionsInCompactView(2,3);
            } else {
                ms.setShowActionsInCompactView(2,3,4);
            }
        } else {
            ms.setShowActionsInCompactView(totalActions);
        }

        if(Build.VERSION.SDK_INT >= 26) notification.setChannelId(id);
        startForeground(126,notification.getNotification());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is not recreated after the system kills it.
        return START_NOT_STICKY;
    }
    @Override
    public void onDestroy() {
        // Cleared first, so MainActivity starts a new service instead of updating one that is
        // shutting down.
        me = null;
        saveValue();
        if(screenOff!=null)
            unregisterReceiver(screenOff);
        if(extraAudioFeedback!=null) extraAudioFeedback.release();
        extraAudioFeedback = null;
        super.onDestroy();
    }

    public void saveValue() {
        SharedPreferences pref = getSharedPreferences("shared",MODE_PRIVATE);
        // commit writes synchronously, so the value is stored before the service finishes tearing
        // down.
        pref.edit().putInt(myPref(),count).commit();
    }
    /**
     * Subclasses override this to keep their count under a separate key.
     */
    public String myPref() { return "counter1Value";}



    public static class Receiver extends BroadcastReceiver {
        public static final String PLUS = "plus_action";
        public static final String MINUS = "minus_action";
        public static final String RESET = "reset_action";
        public static final String QUIT = "quit_action";
        static NotificationService service;
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An action that matches no case falls through to updateText.
            switch (action) {
                case PLUS:
                    service.count++;
                    ((Vibrator)context.getSystemService(VIBRATOR_SERVICE)).vibrate(longerVibration);
                    if(extraAudioFeedback!=null) extraAudioFeedback.play(MediaActionSound.SHUTTER_CLICK);
                    break;
                case MINUS:
                    service.count--;
                    ((Vibrator)context.getSystemService(VIBRATOR_SERVICE)).vibrate(longerVibration);
                    if(extraAudioFeedback!=null) extraAudioFeedback.play(MediaActionSound.START_VIDEO_RECORDING);
                    break;
                case RESET:
                    // Reset always uses a fixed 100 ms vibration and plays no sound.
                    service.count = 0;
                    ((Vibrator)context.getSystemService(VIBRATOR_SERVICE)).vibrate(100);
                    break;
                case QUIT:
                    // This is also the delete intent, so swiping the notification away stops the
                    // service; onDestroy then saves the count, and the return skips updateText.
                    service.stopForeground(true);
                    service.stopSelf();
                    return;
            }
            service.updateText();
        }
    }


}
