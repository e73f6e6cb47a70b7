/*
 * On screen-off or boot, and only while "main_ison" is true, opens the lock screen activity and
 * advances the "screen_open" counter that lock uses to decide whether to load an ad. Screen-on
 * broadcasts also arrive here but take neither step.
 */
package com.green.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class lock_receiver extends BroadcastReceiver {
    SharedPreferences pref;
    lock_service service;
    public void onReceive(Context context, Intent intent) {
        service=new lock_service();
        pref = context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
       if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)||intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
           SharedPreferences.Editor edit=pref.edit();
           if(pref.getBoolean("main_ison",false)){
           Intent i = new Intent(context, lock.class);
           // A receiver's context has no task of its own, so the activity needs a new task to
           // start.
           i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           context.startActivity(i);
               int j=pref.getInt("screen_open",0);
               j++;
               // The counter cycles 0 to 14: from a stored 14, the next screen-off computes 15 and
               // writes 0.
               if(j>14){j=0;}
               edit.putInt("screen_open",j);
               edit.commit();
               edit.apply();}

        }
    }}
