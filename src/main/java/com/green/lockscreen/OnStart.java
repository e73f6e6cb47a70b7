/*
 * Starts lock_service as soon as the application process is created, before any activity runs.
 */
package com.green.lockscreen;

import android.app.Application;
import android.content.Intent;

public class OnStart extends Application {
    public OnStart() {
    }

    public void onCreate() {
        Intent i = new Intent(this, lock_service.class);
        this.startService(i);
        super.onCreate();
    }
}
