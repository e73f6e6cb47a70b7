/*
 * Main screen of the lock screen app. It has a navigation drawer with the on/off switch, share and
 * exit items, and a list of paired wallpapers filled from a background thread. Each launch
 * advances an "app_open" counter in the "app_data" preferences, and that counter decides whether
 * an ad loads. The switch writes "main_ison", the flag that lock_receiver and lock_service read to
 * decide whether to show the lock screen and run in the foreground. A screen on/off receiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.green.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    SharedPreferences pref;
    /**
     * One editor is shared by onCreate and the switch listener, so every write in this activity
     * goes through it.
     */
    SharedPreferences.Editor edit;
    Switch main_switch;
    /**
     * Backing list handed to the adapter; it starts empty and is filled only on the UI thread by
     * populate_list.
     */
    ArrayList<list_datamanager> data;
    main_adapter adapter;
    private AdView mAdView;
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        pref=getApplicationContext().getSharedPreferences("app_data",MODE_PRIVATE);
        edit=pref.edit();
        // Launch counter: the stored value goes 1, 2 … 15, then the next launch computes 16, which
        // wraps to 0.
        int x = pref.getInt("app_open",0);
        x++;
        if(x>15){x=0;}
        edit.putInt("app_open",x);
        edit.commit();
        edit.apply();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close){
            // Copies the stored flag into the switch each time the drawer opens; main_switch is
            // assigned later in onCreate, but the field is read only when the drawer actually
            // opens.
            public void onDrawerOpened(View drawerView){
                ison(main_switch,"main_ison");
            }
        };
        drawer.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match whether the drawer is currently open.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Ads load only when the stored counter is 4 to 15, so the first three launches after each
        // wrap to 0 show none.
        if(pref.getInt("app_open",1)>3) {
            MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
            mAdView = findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        // Screen on/off broadcasts reach only receivers registered at runtime, so one is
        // registered here in code, until onDestroy.
        IntentFilter filter=new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver=new lock_receiver();
        registerReceiver(mReceiver,filter);
        data = new ArrayList<>();
        // The adapter is bound to the empty list first, and the rows appear once the background
        // thread delivers them.
        adapter = new main_adapter(this, data);
        final ListView main_list=findViewById(R.id.main_list);
        main_list.setAdapter(adapter);

        populate_list();

        MenuItem on_switch = navigationView.getMenu().findItem(R.id.nav_camera);
       // The switch lives inside the action view of the nav_camera menu item, so it is looked up
       // in that view rather than in the activity layout.
       main_switch = MenuItemCompat.getActionView(on_switch).findViewById(R.id.activate_switch);

        main_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag rather than reading the switch's checked state;
                // onDrawerOpened later copies the flag back into the switch.
                if(!pref.getBoolean("main_ison",false)){
                    edit.putBoolean("main_ison",true);
                    edit.commit();
                    edit.apply();
                }else{
                    edit.putBoolean("main_ison",false);
                    edit.commit();
                    edit.apply();
                }
            }
        });

    }
    /**
     * Sets the switch to the stored boolean under key, treating a missing key as off.
     */
    private void ison(Switch main_switch, String key){
        if(!pref.getBoolean(key,false)){
            main_switch.setChecked(false);
        }else{
            main_switch.setChecked(true);
        }
    }
    @Override
    protected void onDestroy() {
        // Balances the registerReceiver call in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
    /**
     * Builds 25 rows on a new thread, each pairing two titled wallpapers, w1 to w50 in order, and
     * hands them to the adapter on the UI thread.
     */
    private void populate_list() {
        Thread back=new Thread(new Runnable() {
            @Override
            public void run() {
                // The adapter's list may change only on the UI thread, so the rows are built in
                // this local list, which hides the field, and added to the field's list there.
                final ArrayList<list_datamanager> data = new ArrayList<>();

                data.add(new list_datamanager("Cup Cake Wallpaper",R.drawable.w1,"Mountain View Wallpaper",R.drawable.w2));
                data.add(new list_datamanager("Love Wallpaper",R.drawable.w3,"Coding Style Wallpaper",R.drawable.w4));
                data.add(new list_datamanager("Butterfly Wallpaper",R.drawable.w5,"Street View Wallpaper",R.drawable.w6));
                data.add(new list_datamanager("Red Head Girl Wallpaper",R.drawable.w7,"Flower Wallpaper",R.drawable.w8));
                data.add(new list_datamanager("Stars Wallpaper",R.drawable.w9,"Guitar Wallpaper",R.drawable.w10));
                data.add(new list_datamanager("Half Heart Wallpaper",R.drawable.w11,"Coffee Cup Wallpaper",R.drawable.w12));
                data.add(new list_datamanager("Cute Lion Cab Wallpaper",R.drawable.w13,"Music Wallpaper",R.drawable.w14));
                data.add(new list_datamanager("Music Wallpaper 2",R.drawable.w15,"Fire Wallpaper",R.drawable.w16));
                data.add(new list_datamanager("Music Wallpaper 3",R.drawable.w17,"Book Wallpaper",R.drawable.w18));
                data.add(new list_datamanager("Blue Sky Wallpaper",R.drawable.w19,"Girl Wallpaper",R.drawable.w20));
                data.add(new list_datamanager("Adventure Wallpaper",R.drawable.w21,"Big Moon Wallpaper",R.drawable.w22));
                data.add(new list_datamanager("Flower Wallpaper",R.drawable.w23,"Beach Wallpaper",R.drawable.w24));
                data.add(new list_datamanager("Forest Wallpaper",R.drawable.w25,"Building Wallpaper",R.drawable.w26));
                data.add(new list_datamanager("Music Wallpaper",R.drawable.w27,"Music Wallpaper",R.drawable.w28));
                data.add(new list_datamanager("Color Pencil Wallpaper",R.drawable.w29,"Cute Wallpaper",R.drawable.w30));
                data.add(new list_datamanager("Sign Wallpaper",R.drawable.w31,"Music Wallpaper",R.drawable.w32));
                data.add(new list_datamanager("Mountain View Wallpaper",R.drawable.w33,"Art Wallpaper",R.drawable.w34));
                data.add(new list_datamanager("Sign Quote Wallpaper",R.drawable.w35,"Love Wallpaper",R.drawable.w36));
                data.add(new list_datamanager("Heart Shape Wallpaper",R.drawable.w37,"Yellow Box Wallpaper",R.drawable.w38));
                data.add(new list_datamanager("Happy Wallpaper",R.drawable.w39,"WildLife Wallpaper",R.drawable.w40));
                data.add(new list_datamanager("Rock Wallpaper",R.drawable.w41,"Mother Love Wallpaper",R.drawable.w42));
                data.add(new list_datamanager("Forest Wallpaper",R.drawable.w43,"Love Wallpaper",R.drawable.w44));
                data.add(new list_datamanager("Lion King Wallpaper",R.drawable.w45,"Robot Wallpaper",R.drawable.w46));
                data.add(new list_datamanager("Cube Wallpaper",R.drawable.w47,"Pencil Wallpaper",R.drawable.w48));
                data.add(new list_datamanager("Card Wallpaper",R.drawable.w49,"Love Wallpaper",R.drawable.w50));




                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.data.addAll(data);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
                   back.start();
    }

    /**
     * Offers the installed package file, found at the application's sourceDir, to any app that
     * accepts a send intent, through a chooser titled "Share app via".
     */
    private void shareApplication() {
        ApplicationInfo app = getApplicationContext().getApplicationInfo();
        String filePath = app.sourceDir;

        Intent intent = new Intent(Intent.ACTION_SEND);

        // A wildcard type lets every share target appear in the chooser.
        intent.setType("*/*");

        // Append file and send Intent
        File originalApk = new File(filePath);

                // Attaches the package as a file URI built directly from the install path.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(originalApk));
            startActivity(Intent.createChooser(intent, "Share app via"));

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first, and leaves the activity only when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated here; the result comes straight from the superclass.
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_camera) {
            // The switch inside this item handles its own clicks
        } else if (id == R.id.nav_share) {
                shareApplication();

        } else if (id == R.id.nav_send) {finish();

        }

        // Every item, including exit, closes the drawer, and returning true marks the item as
        // selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


}
