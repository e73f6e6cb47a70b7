/*
 * Binds each list_datamanager to a two-cell row and turns a tap on either image into a stored
 * wallpaper choice. getView reuses or inflates the row view and then calls show once per cell.
 * show sets the title and image and attaches a listener that writes that cell's drawable id to the
 * preferences opened in the constructor.
 */
package com.green.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The main list's adapter: each row shows both titled wallpapers of one list_datamanager. Tapping
 * a wallpaper stores its drawable id as "wallpaper", which the lock screen shows.
 */
public class main_adapter extends ArrayAdapter<list_datamanager> {
    /**
     * Opened once in the constructor and shared by every click listener this adapter creates.
     */
    SharedPreferences pref;

    public main_adapter(Context context, ArrayList<list_datamanager> data) {
        // Resource 0 is passed because getView inflates main_row itself and never uses
        // ArrayAdapter's default row layout.
        super(context, 0, data);
        pref = context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; show then overwrites its texts, images and listeners,
        // so nothing from its previous position stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.main_row, parent, false);
        }
        list_datamanager row = getItem(position);
        show(convertView.findViewById(R.id.first_image),
                convertView.findViewById(R.id.first_name), row.getfirstName(), row.getfirstImage());
        show(convertView.findViewById(R.id.sec_image),
                convertView.findViewById(R.id.sec_name), row.getsecName(), row.getsecImage());
        return convertView;
    }

    /**
     * wallpaper is final so the anonymous listener can capture it; each call replaces the image's
     * earlier listener, so a recycled row stores the drawable of its current position.
     */
    private void show(ImageView image, TextView name, String title, final int wallpaper) {
        name.setText(title);
        image.setImageResource(wallpaper);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes before returning, so a read right after the tap sees the new id.
                pref.edit().putInt("wallpaper", wallpaper).commit();
            }
        });
    }
}
