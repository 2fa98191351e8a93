/*
 * Covers the whole screen with a window that flashes between a tint and transparent, then goes
 * away. onCreate adds the full-screen view through the WindowManager and starts blink, which waits
 * 300 ms on a worker thread and posts a color change back to the main thread, re-arming itself
 * until 50 changes have run. Lifting a finger on the overlay, or reaching the 50th change, stops
 * the service, and onDestroy removes the view.
 */
package com.belvilia.blooddonar;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

public class ChatHeadService extends Service {

    private WindowManager windowManager;
    private ImageView chatHead;
    /**
     * Number of color changes applied so far; read and changed only in the posted runnable on the
     * main thread.
     */
    int count = 0;
    int[] colors = {Color.parseColor("#8Ca03628"), Color.TRANSPARENT};

    @Override
    public IBinder onBind(Intent intent) {
        // Not used
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();


        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        chatHead = new ImageView(this);
        chatHead.setBackgroundColor(colors[0]);
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;

        windowManager.addView(chatHead, params);

        chatHead.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Consuming ACTION_DOWN is what makes the view receive the ACTION_UP of the
                    // same gesture.
                    case MotionEvent.ACTION_DOWN:
                        return true;
                    case MotionEvent.ACTION_UP:
                        stopSelf();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        return true;
                }
                return false;
            }
        });
        blink();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // chatHead is cleared so that the blink loop ends with it.
        if (chatHead != null) windowManager.removeView(chatHead);
        chatHead = null;
    }

    private void blink() {
        // The Handler binds to the thread calling blink, which is always the main thread here:
        // first from onCreate, then from the runnable this Handler posts.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int timeToBlink = 300;    //in milliseconds
                try {
                    Thread.sleep(timeToBlink);
                } catch (Exception e) {
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatHead == null) return;
                        chatHead.setBackgroundColor(colors[count % 2]);
                        count++;
                        // Example: count runs from 1 to 50 over roughly 15 seconds of 300 ms
                        // waits; at 50 the service stops instead of re-arming.
                        if (count != 50) blink();
                        else stopSelf();
                    }
                });
            }
        }).start();
    }
}
