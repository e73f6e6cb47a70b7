/*
 * Registers a lock_receiver on each fresh service instance, optionally starts a thread that
 * rotates the stored wallpaper id, and moves to the foreground with an ongoing notification when
 * the lock screen is enabled. START_STICKY asks the system to recreate the service after it is
 * killed. A recreated instance has a null mReceiver, so the receiver is registered again. State is
 * shared with the activities only through the "app_data" preferences.
 */
package com.green.lockscreen;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

/**
 * Keeps a screen on/off receiver registered while it runs. It runs in the foreground
 * while the lock screen is enabled.
 */
public class lock_service extends Service {
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    private BroadcastReceiver mReceiver;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        pref=getApplicationContext().getSharedPreferences("app_data",MODE_PRIVATE);
        // One receiver per service instance: a later start keeps it, and onDestroy removes it.
        if(mReceiver==null) {
            IntentFilter filter=new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            mReceiver=new lock_receiver();
            registerReceiver(mReceiver,filter);
        }
        timer();
        if(pref.getBoolean("main_ison",false)) {
            startForeground();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * While "timer_ison" is true, writes a new drawable id under "wallpaper" every 2 seconds,
     * cycling w1 through w49. Each call made while the flag is on starts its own thread.
     */
    private void timer() {
        if(pref.getBoolean("timer_ison",false)){
            edit = pref.edit();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    int n = 1;
                    // The preference is re-read on every pass, so turning it off stops the loop
                    // after the current sleep.
                    while (pref.getBoolean("timer_ison",false)) {
                        try {
                            Log.d("time", "start");
                            Thread.sleep(2000);
                            // After writing w49, n becomes 50 and is reset to 1 on the next pass.
                            if (n == 50) {
                                n = 1;
                            }
                            // This thread has no looper to show a toast, so it is posted to the main one.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "changed", Toast.LENGTH_SHORT).show();
                                }
                            });


                                Log.d("time", "start1");
                                String name = "w" + n;
                                // The drawable is looked up by name at run time, and a name with
                                // no match yields 0.
                                int r = getResources().getIdentifier(name, "drawable", getPackageName());
                                edit.putInt("wallpaper", r);
                                edit.commit();
                                edit.apply();
                                n++;

                        } catch (Exception e) {
                        }
                    }

                }
            });
            t.start();
        }
    }

    private void startForeground() {
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.icon4)  // Show a low priority icon in the notification bar

                .setContentTitle("LockScreen")
                .setOngoing(true)      // Make sure that the notification persists
                .build();
        // Lowest priority keeps the ongoing notification as unobtrusive as the platform allows.
        notification.priority = Notification.PRIORITY_MIN;

        // The platform requires a nonzero notification id for a foreground service.
        startForeground(9999,notification);
    }
}
