/*
 * Full-screen lock screen shown over the keyguard. It displays the stored wallpaper, moves a white
 * highlight across the slide text from a background thread, and closes itself on a fling. It is
 * started by lock_receiver on screen-off, restarts lock_service, and loads an ad only on certain
 * values of the screen_open counter. The highlight thread runs until onDestroy clears its flag,
 * and the highlight indexes are fields shared with the runnable it posts to the UI thread.
 */
package com.green.lockscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class lock extends AppCompatActivity {
    ImageView wallpaper;
    TextView txtView;
    int startPosition, endPosition, charGaps, lengthOfString;
    SharedPreferences pref;
    private AdView mAdView;
    MyThread thread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null discards any saved state, so every instance is built fresh.
        super.onCreate(null);
        GestureDetector gd=new GestureDetector(new GestureListener());
        overridePendingTransition( 0, 0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        // The two flags are distinct bits, so adding them equals OR-ing them; show-when-locked
        // lets the window appear above the keyguard.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED + WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock);

        Intent i=new Intent(this,lock_service.class);
        this.startService(i);


        pref=getApplicationContext().getSharedPreferences("app_data",MODE_PRIVATE);
        // The receiver keeps screen_open between 0 and 14, so ads load on 4 of every 15
        // screen-offs: values 6, 9, 10 and 14.
        if(pref.getInt("screen_open",1)==6 || pref.getInt("screen_open",1)==10 || pref.getInt("screen_open",1)==9 || pref.getInt("screen_open",1)==14){
                MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
                mAdView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);

        }
        wallpaper=findViewById(R.id.back);
        txtView = findViewById(R.id.slide_text);
        // lock_service's timer rewrites "wallpaper", so each lock screen picks up the latest id,
        // and w2 is used until one is stored.
        wallpaper.setBackgroundResource(pref.getInt("wallpaper",R.drawable.w2));
        charGaps = 3;
        startPosition = 0;
        // The highlight window starts over the first three characters, indexes 0 to 3 with the end
        // exclusive.
        endPosition = charGaps;
        lengthOfString = txtView.getText().length();
        thread = new MyThread();
        thread.start();
        View v=findViewById(R.id.activity_lock);
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Marks the touch consumed when the detector did not handle it, and lets it
                // continue when the detector did.
                return !gd.onTouchEvent(event);
            }
        });
    }
    /**
     * Stops the highlight thread, which would otherwise outlive this lock screen.
     */
    @Override
    protected void onDestroy() {
        // Once the flag is false, the loop ends after its current sleep and one last posted step.
        thread.setFlag(false);
        super.onDestroy();
    }
    class MyThread extends Thread {
        volatile boolean flag = true;

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        @Override
        public void run() {
            super.run();

            while (flag) {
                try {
                    // One highlight step every 100 ms, about ten steps a second.
                    Thread.sleep(100);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Spannable spn = new SpannableString(txtView
                                    .getText().toString());
                            spn.setSpan(new ForegroundColorSpan(Color.WHITE),
                                    startPosition, endPosition,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            txtView.setText(spn);
                            startPosition++;
                            endPosition++;


                            // Trace with a text length of 10: at start 7 and end 10, the next step
                            // gives 8 and 11; 11 % 13 stays 11, and the clamp below makes it 10.
                            // From start 9 the step gives 10 % 10 = 0, so the window resets to 0
                            // and 3.
                            endPosition %= lengthOfString + charGaps;
                            startPosition %= lengthOfString;

                            if (startPosition == 0) {
                                endPosition = charGaps;
                                startPosition = 0;
                            }

                            // Keeps the span end inside the text so setSpan gets a valid range
                            // while the window slides off the end.
                            if (endPosition > lengthOfString) {
                                endPosition = lengthOfString;
                            }
                        }
                    });
                } catch (Exception e) {
                    // An interrupted sleep is printed and the loop carries on while the flag is
                    // still true.
                    e.printStackTrace();
                }

            }

        }
    }
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Minimum distance in pixels and speed in pixels per second for a fling to count as a
         * swipe.
         */
        private static final int swipe_threshold = 100;
        private static final int swipe_velocity = 100;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffy = e2.getY() - e1.getY();
                float diffx = e2.getX() - e1.getX();
                if (Math.abs(diffx) > Math.abs(diffy)) {
                    if (Math.abs(diffx) > swipe_threshold
                            && Math.abs(velocityX) > swipe_velocity) {
                            result = true;

                    }
                } else if (Math.abs(diffy) > swipe_threshold
                        && Math.abs(velocityY) > swipe_velocity) {
                    result = true;
                }
                // Any fling that reaches this line closes the lock screen whatever its direction
                // or length; the thresholds only decide the returned value. An exception thrown
                // earlier skips finish and returns false.
                finish();
            } catch (Exception exception) {

            }
            return result;
        }

    }

}
