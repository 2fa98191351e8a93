/*
 * Checks what a push message does: it is stored, the overlay service starts, and the badge on the
 * map and alerts screens goes up. push broadcasts the action and category that a real delivery
 * uses, so the receiver declared in the manifest handles it. The last test drives the overlay view
 * by touch and checks that destroying the service removes it.
 */
package com.belvilia.blooddonar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class PushTest extends AppTest {

    /** Sends a push message as GCM does: to whichever receiver the manifest declares for it. */
    void push(String message) {
        // An intent that carries a category only matches filters that list it, so this category is
        // needed for the declared receiver to receive the broadcast.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("com.belvilia.blooddonar").putExtra("message", message));
        settle();
    }

    @Test
    public void pushStoresMessageRaisesBadgeAndFlashes() {
        push("Bob needs O+ blood");
        assertEquals("Bob needs O+ blood", new SharedPrefs(app).getLatestMsg());
        // Pops the first service start recorded, which must be the overlay service.
        Intent overlay = shadowOf(app).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), overlay.getComponent().getClassName());
        MapsActivity map = open(MapsActivity.class);
        assertEquals("1", text(map, R.id.qty));
        assertTrue(shown(map, R.id.alerttoplay));
    }

    @Test
    public void badgeCountsPushesAndOpeningAlertsClearsIt() {
        push("one");
        push("two");
        MapsActivity map = open(MapsActivity.class);
        // Two pushes give a badge of "2". Opening alerts resets it to "0" on both screens and
        // leaves "ID" in the "gcm" preferences at 1.
        assertEquals("2", text(map, R.id.qty));
        tap(map, R.id.empty);
        Setting alerts = next(map, Setting.class);
        assertEquals("0", text(alerts, R.id.qty));
        assertFalse(shown(alerts, R.id.alerttoplay));
        assertEquals(1, app.getSharedPreferences("gcm", 0).getInt("ID", 0));
        map = open(MapsActivity.class);
        assertEquals("0", text(map, R.id.qty));
        assertFalse(shown(map, R.id.alerttoplay));
    }

    @Test
    public void tapOnOverlayEndsIt() {
        ServiceController<ChatHeadService> controller = Robolectric.buildService(ChatHeadService.class).create();
        ShadowWindowManagerImpl windows = Shadow.extract(controller.get().getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        // Creating the service adds exactly one view to the window manager.
        assertEquals(1, views.size());
        View overlay = views.get(0);
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A down event alone must not stop the service; only the up event after it does.
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        // Destroying the service must remove its overlay view from the window manager.
        assertTrue(windows.getViews().isEmpty());
    }
}
