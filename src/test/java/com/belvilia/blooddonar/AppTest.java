/*
 * Before each test a DonorServer starts, the app's server URLs point at it, and the static Utils
 * state is reset; AsyncTask work waits in a paused executor, so the helpers call settle after each
 * step to run it. Tests drive screens with open, next, tap and slide, and read results through
 * text, shown, pins and row.
 */
package com.belvilia.blooddonar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import donorserver.DonorServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Common ground of the tests: the server replacement, a GPS fix, and steps a user takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A fixed point used as the simulated GPS position and as the logged-in donor's home.
     */
    static final double LAT = 51.5007, LNG = -0.1246;
    DonorServer server;
    /**
     * AsyncTask jobs queue here and run only when settle calls runAll.
     */
    PausedExecutorService background = new PausedExecutorService();
    Application app;

    @Before
    public void setUpApp() throws Exception {
        // Port 0 lets the system pick a free port, so tests do not clash over one.
        server = DonorServer.start(0);
        Utils.urlFinal = server.baseUrl();
        Registration.SERVER_URL = Signup.SERVER_URL = server.deviceUrl();
        ShadowPausedAsyncTask.overrideExecutor(background);
        app = RuntimeEnvironment.getApplication();
        // Utils holds static state that outlives a single test in the same process, so each field
        // is reset here; Utils.p 5 is the starting radius the map tests count on.
        Utils.p = 5;
        Utils.uid = "";
        Utils.sign = "";
        Utils.tab = 0;
        Utils.crossstatus = "";
        Utils.imgurl = "";
        Utils.fbbit = 10;
        Utils.termsstatus = false;
        Utils.liststatus = false;
        Utils.bitmap = null;
        fix(LAT, LNG);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Sets only the GPS provider's last known location on the Robolectric LocationManager shadow,
     * and GPSTracker then reads it as the cached fix.
     */
    void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the background tasks and the main looper until both are quiet. */
    void settle() {
        // Five rounds let a finished task post to the main looper and that looper start further
        // tasks; work chained deeper than five rounds would stay queued.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            background.runAll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Checks that `from` started `screen` and opens it as Android would. */
    <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the next recorded start intent off the activity's shadow; with none it is null and
        // getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Drags the screen's radius slider to progress and lets go. */
    void slide(Activity activity, int progress) {
        SeekBar slider = activity.findViewById(R.id.seekBar1);
        slider.setProgress(progress);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called by hand,
        // as a lifted finger would call it.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        settle();
    }

    String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The map pins under root whose marker has this title. */
    static ArrayList<View> pins(View root, String title) {
        ArrayList<View> found = new ArrayList<>();
        // Matches any view whose content description contains title, ignoring case, so "1" would
        // also find a pin titled "10".
        root.findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found;
    }

    /** The text of view id in a list's row. */
    static String row(ListView list, int position, int id) {
        // Passing null makes the adapter build a fresh row instead of reusing one.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Signs a donor up directly with the server, as another phone would; returns the user id. */
    String donor(String name, String bloodType, double lat, double lng, String birth) throws Exception {
        JSONObject reply = post("/signup", "name", name, "email", name.toLowerCase() + "@mail.com",
                "gender", "Female", "phone", "0700", "bloodType", bloodType, "latitude", "" + lat,
                "longitude", "" + lng, "city", birth);
        return reply.getString("userId");
    }

    JSONObject post(String route, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            // Builds a URL-encoded form such as name=Ann&email=ann%40mail.com.
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + route).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // The \A delimiter makes next return the whole body as one token; an empty body would make
        // it throw.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next());
        }
    }

    /** Saves a signed-up profile as Registration does. */
    void login(String uid, String name, String bloodType, String birth) {
        // commit writes at once, so a MainActivity opened next already sees the saved uid.
        app.getSharedPreferences("blood", 0).edit().putString("uid", uid).putString("name", name)
                .putString("bloodType", bloodType).putString("dateofbirth", birth).commit();
    }
}
