/*
 * Robolectric tests of MainActivity: the 25-row wallpaper list filled from a background thread,
 * the launch counter that decides the ad, the drawer switch, wallpaper taps, sharing and
 * navigation. launch builds the activity and polls the main looper until the list holds 25 rows.
 * open_drawer and drawer_open drive the drawer through a real click and repeated drawing, because
 * the drawer slides open over frames. select fires a drawer menu item directly.
 */
package com.green.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its drawer and its list. */
@RunWith(RobolectricTestRunner.class)
public class main_activity_test {
    SharedPreferences pref;

    @Before
    public void prefs() {
        pref = RuntimeEnvironment.getApplication().getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    /** Launches the main screen and waits for its background thread to fill the list. */
    MainActivity launch() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.main_list);
        // Up to 100 rounds of 20 ms; idling lets rows posted by the list thread reach the adapter.
        // If the list never fills, launch still returns and the caller's count check fails.
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 25; i++) {
            Thread.sleep(20);
            shadowOf(main.getMainLooper()).idle();
        }
        return main;
    }

    /** Opens the drawer as a user does, with the toolbar's navigation button. */
    void open_drawer(MainActivity main) {
        ArrayList<View> found = new ArrayList<>();
        main.findViewById(R.id.toolbar).findViewsWithText(found,
                main.getString(R.string.navigation_drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The toolbar's navigation button is found by its content description, the drawer-open
        // string.
        found.get(0).performClick();
        assertTrue(drawer_open(main));
    }

    /** Draws the window for a second, as the screen does, so that the drawer's slide runs. */
    boolean drawer_open(MainActivity main) {
        // The 320×470 bitmap gives the views a surface; ten draws, each followed by 100 ms of
        // looper time, let the slide run for about a second.
        Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            main.getWindow().getDecorView().draw(screen);
            shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return ((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    void select(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void main_screen_fills_the_list_and_counts_launches_for_the_ad() throws Exception {
        // While this thread holds the main queue, what the list thread posts to the UI thread waits,
        // so the list must stay empty until the queue is let go.
        synchronized (Looper.getMainLooper().getQueue()) {
            MainActivity waiting = Robolectric.buildActivity(MainActivity.class).setup().get();
            Thread.sleep(300);
            // No rows after 300 ms shows the rows reach the adapter only through the held main
            // queue.
            assertEquals(0, ((ListView) waiting.findViewById(R.id.main_list)).getAdapter().getCount());
        }

        // On launch, app_open 15 is reset to 0 and no ad loads; 3 rises to 4 and the ad view gets
        // the background that loadAd sets.
        pref.edit().putInt("app_open", 15).commit();
        MainActivity main = launch();
        assertEquals("Lock Screen", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        assertEquals(25, ((ListView) main.findViewById(R.id.main_list)).getAdapter().getCount());
        assertEquals(0, pref.getInt("app_open", -1));
        assertNull(main.findViewById(R.id.adView1).getBackground());

        pref.edit().putInt("app_open", 3).commit();
        main = launch();
        assertEquals(4, pref.getInt("app_open", -1));
        assertNotNull(main.findViewById(R.id.adView1).getBackground());
    }

    @Test
    public void switch_flips_main_ison_and_opening_the_drawer_sets_it() throws Exception {
        MainActivity main = launch();
        // The switch lives in the action view of the nav_camera menu item, not in the activity
        // layout.
        Switch on = MenuItemCompat.getActionView(((NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_camera)).findViewById(R.id.activate_switch);
        on.performClick();
        assertTrue(pref.getBoolean("main_ison", false));
        on.performClick();
        assertFalse(pref.getBoolean("main_ison", true));
        assertFalse(on.isChecked());

        // A main_ison set directly in the preferences is picked up by the switch when the drawer
        // opens.
        pref.edit().putBoolean("main_ison", true).commit();
        open_drawer(main);
        assertTrue(on.isChecked());
    }

    @Test
    public void tapping_a_wallpaper_stores_it() throws Exception {
        MainActivity main = launch();
        // The second visible row holds w3 and w4, so its second image stores w4 and its first
        // image stores w3.
        View row = ((ListView) main.findViewById(R.id.main_list)).getChildAt(1);
        row.findViewById(R.id.sec_image).performClick();
        assertEquals(R.drawable.w4, pref.getInt("wallpaper", 0));
        row.findViewById(R.id.first_image).performClick();
        assertEquals(R.drawable.w3, pref.getInt("wallpaper", 0));
    }

    @Test
    public void share_offers_the_apk_through_a_chooser() throws Exception {
        MainActivity main = launch();
        select(main, R.id.nav_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share app via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The chooser wraps an ACTION_SEND of any type whose stream is a file URI for the
        // installed APK at sourceDir.
        assertEquals("*/*", send.getType());
        assertEquals(Uri.fromFile(new File(main.getApplicationInfo().sourceDir)),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void drawer_items_close_the_drawer_and_back_closes_it_before_leaving() throws Exception {
        MainActivity main = launch();
        open_drawer(main);
        select(main, R.id.nav_camera);
        assertFalse(drawer_open(main));

        open_drawer(main);
        // The first back only closes the open drawer; the second back finishes the activity.
        main.onBackPressed();
        assertFalse(drawer_open(main));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        main = launch();
        // nav_send finishes the activity with no further step.
        select(main, R.id.nav_send);
        assertTrue(main.isFinishing());
    }
}
