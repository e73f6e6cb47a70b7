/*
 * Robolectric tests of the lock path: the service started by the app, the receiver it registers
 * for screen events, the lock activity and the timer that cycles wallpapers. The tests share the
 * app's "app_data" preferences, where keys such as main_ison, screen_open, wallpaper and
 * timer_ison steer the code and hold its results. start_service takes the queued service intent
 * and runs the service's create and start steps by hand. broadcast sends an action and returns the
 * activity the receiver started, if any.
 */
package com.green.lockscreen;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app start, its service, the screen-off receiver and the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class lock_test {
    Application app;
    SharedPreferences pref;

    @Before
    public void prefs() {
        app = RuntimeEnvironment.getApplication();
        pref = app.getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    Intent broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Broadcasts are delivered through the main looper, so idling it runs the receiver before
        // the started-activity queue is read; null means no activity was started.
        shadowOf(app.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts lock_service as the phone does with the intent that the app start sent. */
    lock_service start_service() {
        // Each call consumes one queued start intent, which is why later tests call
        // app.startService before a second start_service.
        Intent started = shadowOf(app).getNextStartedService();
        lock_service service = Robolectric.buildService(lock_service.class, started).create().get();
        // START_STICKY asks the system to recreate the service after it is killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 1));
        return service;
    }

    @Test
    public void screen_off_or_boot_opens_the_lock_screen_while_it_is_on() {
        start_service();
        // With main_ison unset, screen off opens nothing and screen_open stays absent, as the -1
        // default shows.
        assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
        assertEquals(-1, pref.getInt("screen_open", -1));

        // From 13, screen on starts nothing, screen off starts lock in a new task and raises the
        // count to 14, and boot completed also opens lock but resets the count to 0.
        pref.edit().putBoolean("main_ison", true).putInt("screen_open", 13).commit();
        assertNull(broadcast(Intent.ACTION_SCREEN_ON));
        Intent lock_screen = broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(lock.class.getName(), lock_screen.getComponent().getClassName());
        assertTrue((lock_screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(14, pref.getInt("screen_open", -1));
        assertEquals(lock.class.getName(), broadcast(Intent.ACTION_BOOT_COMPLETED).getComponent().getClassName());
        assertEquals(0, pref.getInt("screen_open", -1));
    }

    @Test
    public void lock_screen_shows_the_wallpaper_over_the_keyguard_and_starts_the_service() {
        // Drops services queued by the app start, so the next started service is the one lock
        // starts itself.
        shadowOf(app).clearStartedServices();
        lock screen = Robolectric.buildActivity(lock.class).setup().get();
        // With no wallpaper stored the background falls back to w2; once w7 is stored, a newly
        // built lock shows w7.
        assertEquals(R.drawable.w2, shadowOf(screen.findViewById(R.id.back).getBackground()).getCreatedFromResId());
        int flags = screen.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNull(screen.getSupportActionBar());
        assertEquals(lock_service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        pref.edit().putInt("wallpaper", R.drawable.w7).commit();
        screen = Robolectric.buildActivity(lock.class).setup().get();
        assertEquals(R.drawable.w7, shadowOf(screen.findViewById(R.id.back).getBackground()).getCreatedFromResId());
    }

    @Test
    public void ad_loads_only_for_screen_open_6_9_10_and_14() {
        // Each count from 0 to 14 is stored before a lock is built; only 6, 9, 10 and 14 must
        // leave the ad view with a background, which loadAd sets. Each screen is destroyed before
        // the next count.
        for (int count = 0; count < 15; count++) {
            pref.edit().putInt("screen_open", count).commit();
            ActivityController<lock> screen = Robolectric.buildActivity(lock.class).setup();
            boolean shown = screen.get().findViewById(R.id.adView).getBackground() != null;
            assertEquals("screen_open " + count, count == 6 || count == 9 || count == 10 || count == 14, shown);
            screen.destroy();
        }
    }

    @Test
    public void highlight_moves_along_the_text_until_the_lock_screen_closes() throws Exception {
        ActivityController<lock> controller = Robolectric.buildActivity(lock.class).setup();
        TextView text = controller.get().findViewById(R.id.slide_text);
        // Two different spans in turn show that the highlight moves; the second must be white,
        // three characters long and past the start of the text.
        ForegroundColorSpan first = next_highlight(text, null);
        ForegroundColorSpan second = next_highlight(text, first);
        Spanned shown = (Spanned) text.getText();
        assertEquals(Color.WHITE, second.getForegroundColor());
        assertEquals(shown.getSpanStart(second) + 3, shown.getSpanEnd(second));
        assertTrue(shown.getSpanStart(second) > 0);

        // Destroying the activity must end its MyThread; join waits up to one second, and after
        // that the thread must no longer be alive.
        controller.destroy();
        lock.MyThread thread = controller.get().thread;
        thread.join(1000);
        assertFalse(thread.isAlive());
    }

    /**
     * Polls up to 100 times every 20 ms, about two seconds, idling the main looper so posted text
     * updates land, and returns the first single span that is not the same object as last.
     */
    ForegroundColorSpan next_highlight(TextView text, ForegroundColorSpan last) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(app.getMainLooper()).idle();
            if (text.getText() instanceof Spanned) {
                ForegroundColorSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ForegroundColorSpan.class);
                if (spans.length == 1 && spans[0] != last) {
                    return spans[0];
                }
            }
        }
        throw new AssertionError("the highlight did not move");
    }

    @Test
    public void any_fling_closes_the_lock_screen() {
        lock screen = Robolectric.buildActivity(lock.class).setup().get();
        View root = screen.findViewById(R.id.activity_lock);
        // A 100-pixel horizontal drag over 20 ms makes a fling, and the lock activity is expected
        // to finish.
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 300, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 150, 300, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 200, 300, 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void app_start_starts_the_service_which_registers_one_screen_receiver() {
        // The application must be an OnStart, whose start queued the intent that start_service
        // consumes.
        assertTrue(app instanceof OnStart);
        lock_service service = start_service();
        assertEquals(1, screen_receivers());
        // A second start command, this time with a null intent, must not register a second
        // receiver, and onDestroy must unregister it.
        service.onStartCommand(null, 0, 2);
        assertEquals(1, screen_receivers());
        service.onDestroy();
        assertEquals(0, screen_receivers());
    }

    /**
     * Counts registered lock_receiver instances whose filter holds both the screen-off and the
     * screen-on action.
     */
    int screen_receivers() {
        int found = 0;
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof lock_receiver
                    && registered.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)
                    && registered.intentFilter.hasAction(Intent.ACTION_SCREEN_ON)) {
                found++;
            }
        }
        return found;
    }

    @Test
    public void service_runs_in_the_foreground_only_while_the_lock_screen_is_on() {
        // With main_ison unset the service posts no foreground notification.
        ShadowService off = shadowOf(start_service());
        assertNull(off.getLastForegroundNotification());

        pref.edit().putBoolean("main_ison", true).commit();
        // Queues a fresh intent so start_service builds a second service that sees main_ison true.
        app.startService(new Intent(app, lock_service.class));
        ShadowService on = shadowOf(start_service());
        Notification shown = on.getLastForegroundNotification();
        // The notification is checked field by field: id 9999, title, small icon, minimum priority
        // and the ongoing flag, which keeps the user from dismissing it.
        assertEquals(9999, on.getLastForegroundNotificationId());
        assertEquals("LockScreen", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.mipmap.icon4, shown.getSmallIcon().getResId());
        assertEquals(Notification.PRIORITY_MIN, shown.priority);
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void timer_stores_the_next_wallpaper_every_two_seconds_while_timer_ison() throws Exception {
        start_service();
        // Sleeping past one two-second period with timer_ison unset shows that the timer stores
        // nothing.
        Thread.sleep(2300);
        assertEquals(-1, pref.getInt("wallpaper", -1));

        pref.edit().putBoolean("timer_ison", true).commit();
        app.startService(new Intent(app, lock_service.class));
        start_service();
        try {
            // Starting from no wallpaper the timer stores w1 and then w2 at the next tick; idling
            // the main looper then shows the "changed" toast.
            assertEquals(R.drawable.w1, next_wallpaper(-1));
            assertEquals(R.drawable.w2, next_wallpaper(R.drawable.w1));
            shadowOf(app.getMainLooper()).idle();
            assertEquals("changed", ShadowToast.getTextOfLatestToast());
        } finally {
            // Reset in finally so a failing assertion still leaves timer_ison off.
            pref.edit().putBoolean("timer_ison", false).commit();
        }
    }

    /**
     * Waits up to about five seconds, 100 polls of 50 ms, for the stored wallpaper to differ from
     * last, then returns what is stored; on timeout that is still last.
     */
    int next_wallpaper(int last) throws InterruptedException {
        for (int i = 0; i < 100 && pref.getInt("wallpaper", -1) == last; i++) {
            Thread.sleep(50);
        }
        return pref.getInt("wallpaper", -1);
    }
}
