/*
 * Runs the app outside a device and prints its main screen as text. main runs this class's single
 * test through JUnitCore. show takes the launch intent from the package manager, builds that
 * activity, waits for the list rows, then prints the toolbar title and each row's two names.
 */
package com.green.lockscreen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (mvn -q test-compile exec:exec), no test: Robolectric, standing in for the phone,
 * creates the app from its manifest and launches the activity that the manifest names as
 * launcher. What the screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class start {
    public static void main(String[] args) {
        // Exits with 0 on success and 1 on failure, so a build can treat a failed run as an error.
        System.exit(JUnitCore.runClasses(start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName turns the intent's component name into a class Robolectric can build;
        // asSubclass throws if that class is not an Activity.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        ListView list = screen.findViewById(R.id.main_list);
        ListAdapter rows = list.getAdapter();
        // Same wait as in the tests: up to 100 rounds of 20 ms until 25 rows are present.
        for (int i = 0; i < 100 && rows.getCount() < 25; i++) {
            Thread.sleep(20);
            shadowOf(screen.getMainLooper()).idle();
        }
        System.out.println(((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        for (int i = 0; i < rows.getCount(); i++) {
            // Passing null makes the adapter inflate a fresh row for each index, a view not
            // attached to the list.
            View row = rows.getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.first_name)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.sec_name)).getText());
        }
    }
}
