/*
 * Each test signs donors up on the test server around LAT/LNG, opens the map as a logged-in user,
 * and checks the count, the pin icons, the info window, the radius slider, the badge and the exit
 * dialog.
 */
package com.belvilia.blooddonar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MapTest extends AppTest {

    /** Logs a donor at LAT/LNG in and opens the map from the start, as the user would. */
    MapsActivity map() throws Exception {
        login(donor("Ann", "O+", LAT, LNG, "1980-1-1"), "Ann", "O+", "1980-1-1");
        // MainActivity sees the saved uid and starts MapsActivity at once, and next then opens
        // that map.
        return next(open(MainActivity.class), MapsActivity.class);
    }

    int icon(View pin) {
        return shadowOf(((ImageView) pin).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mapPinsTheDonorsWithinTheRadius() throws Exception {
        // One degree of latitude is about 111 km, so Bob sits about 1.1 km away and Far about 11
        // km; inside the 5 km radius from setUp the count is 2, Ann and Bob.
        donor("Bob", "B-", LAT + 0.01, LNG, "1990-1-1");
        donor("Far", "A+", LAT + 0.1, LNG, "1990-1-1");
        MapsActivity map = map();
        assertEquals("2", text(map, R.id.count));
        assertEquals(R.drawable.pin_selected, icon(pins(map.getWindow().getDecorView(), "0").get(0)));
        assertEquals(R.drawable.pin, icon(pins(map.getWindow().getDecorView(), "1").get(0)));
        assertTrue(pins(map.getWindow().getDecorView(), "2").isEmpty());
    }

    @Test
    public void pinShowsInfoWindowThatOpensTheDonor() throws Exception {
        donor("Bob", "B-", LAT + 0.01, LNG, "1990-1-1");
        MapsActivity map = map();
        pins(map.getWindow().getDecorView(), "1").get(0).performClick();
        View window = (View) map.findViewById(R.id.age).getParent();
        // The expected age counts whole years only, from the 1990 birth year to the current year.
        int age = LocalDate.now().getYear() - 1990;
        assertEquals("B- Blood", text(map, R.id.bloodtype));
        assertEquals(age + " year", text(map, R.id.age));
        window.performClick();
        MessageActivity donor = next(map, MessageActivity.class);
        assertEquals("Age " + age + " Year", text(donor, R.id.name));
        assertEquals("B-", text(donor, R.id.blodtype));
        // 51.5107 is LAT plus the 0.01 used when Bob was signed up.
        assertEquals("Near 51.5107, -0.1246", text(donor, R.id.addrs));
    }

    @Test
    public void mapLoadFailureClosesTheLoadingDialog() {
        // Stopping the server first makes the map's data request fail.
        server.stop();
        open(MapsActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sliderSnapsAndReloadsBadgeCountsBackAsksToExit() throws Exception {
        // 0.18 degrees is about 20 km, outside the 5 km starting radius but inside 25.
        donor("Bob", "B-", LAT + 0.18, LNG, "1990-1-1");
        MapsActivity map = map();
        assertFalse(shown(map, R.id.alerttoplay));
        assertEquals("1", text(map, R.id.count));
        // Slider progress 23 is expected to snap to a 25 km radius, saved as "25" under "area".
        slide(map, 23);
        assertEquals(25, Utils.p);
        assertEquals("Around 25KM", text(map, R.id.areamap));
        assertEquals("25", app.getSharedPreferences("blood", 0).getString("area", ""));
        assertEquals("2", text(map, R.id.count));
        assertEquals(1, pins(map.getWindow().getDecorView(), "1").size());

        // ID 3 stands for two messages, so the badge should read "2" and be shown.
        app.getSharedPreferences("gcm", 0).edit().putInt("ID", 3).commit();
        map = open(MapsActivity.class);
        assertEquals("2", text(map, R.id.qty));
        assertTrue(shown(map, R.id.alerttoplay));
        map.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
