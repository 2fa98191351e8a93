/*
 * Drives the message, alerts, contact and about screens through Robolectric against the test
 * server that AppTest provides. Most tests start from messageAnn, which creates two donors and
 * opens Ann's message screen while logged in as Bob. Later steps either log in as the other donor
 * to see the result, or stop the server and check that the failure toast appears and the progress
 * dialog closes.
 */
package com.belvilia.blooddonar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MessageTest extends AppTest {

    /** Signs up Ann (A+, here) and Bob (O+, 1 km north), logs Bob in and opens Ann's pin's screen. */
    MessageActivity messageAnn() throws Exception {
        // Ann is created first, and the later login as uid "1" relies on that order.
        donor("Ann", "A+", LAT, LNG, "1980-1-1");
        login(donor("Bob", "O+", LAT + 0.01, LNG, "1990-1-1"), "Bob", "O+", "1990-1-1");
        MapsActivity map = open(MapsActivity.class);
        // Takes the first pin found under tag "0" and clicks it.
        View pin = pins(map.findViewById(R.id.map), "0").get(0);
        pin.performClick();
        ViewGroup surface = (ViewGroup) pin.getParent();
        // Clicks the last child of the pin's parent, so this step relies on the pin's click adding
        // its view at the end.
        surface.getChildAt(surface.getChildCount() - 1).performClick();
        return next(map, MessageActivity.class);
    }

    @Test
    public void sentRequestShowsInDonorsAlerts() throws Exception {
        MessageActivity screen = messageAnn();
        assertEquals("A+", text(screen, R.id.blodtype));
        // Sending as Bob stores a request for Ann, which the second half of the test reads back
        // from her alerts.
        tap(screen, R.id.send);
        assertEquals("Your request has been sent", ShadowToast.getTextOfLatestToast());

        // Switches the saved profile to Ann so that her alerts, not Bob's, are fetched.
        login("1", "Ann", "A+", "1980-1-1");
        MapsActivity map = open(MapsActivity.class);
        // R.id.empty on the map leads to Setting, which opens on the alerts list.
        tap(map, R.id.empty);
        Setting alerts = next(map, Setting.class);
        ListView list = alerts.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bob", row(list, 0, R.id.name));
        assertTrue(row(list, 0, R.id.message).startsWith("Dear i am looking for a donor for A+ Blood type"));
        shadowOf(list).performItemClick(0);
        settle();
        assertTrue(shown(alerts, R.id.popuplay));
        assertEquals("Bob", text(alerts, R.id.title));
        // The popup shows the sender's contact details, so the number and email are expected to be
        // those donor() stored for Bob.
        assertEquals("0700", text(alerts, R.id.number));
        assertEquals("bob@mail.com", text(alerts, R.id.email));
        tap(alerts, R.id.close);
        assertFalse(shown(alerts, R.id.popuplay));
    }

    @Test
    public void sendFailureSaysSoAndClosesTheDialog() throws Exception {
        MessageActivity screen = messageAnn();
        // Stopping the server after the screen is already open makes only the send fail.
        server.stop();
        tap(screen, R.id.send);
        assertEquals(app.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        // The latest dialog must be dismissed even on failure, so a progress dialog left open
        // fails this line.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void alertsFailureSaysSoAndLeavingWhileLoadingIsSafe() {
        // A first Setting is torn down before its load can finish, and settle then delivers the
        // late reply to a destroyed activity without crashing the test.
        Robolectric.buildActivity(Setting.class).setup().pause().stop().destroy();
        settle();
        server.stop();
        open(Setting.class);
        assertEquals(app.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchedDonorsMapIconPinsThatDonor() throws Exception {
        messageAnn();
        FindDonar finder = open(FindDonar.class);
        tap(finder, R.id.blodo);
        Result result = next(finder, Result.class);
        shadowOf((ListView) result.findViewById(R.id.list)).performItemClick(0);
        // Bob's row in the search result opens his own message screen.
        MessageActivity bob = next(result, MessageActivity.class);
        tap(bob, R.id.mapicon);
        // His map must pin him alone, under tag "2", with nothing under tag "1".
        assertEquals(1, pins(bob.findViewById(R.id.maplocationlay), "2").size());
        assertTrue(pins(bob.findViewById(R.id.maplocationlay), "1").isEmpty());
    }

    @Test
    public void mapIconShowsDonorsPin() throws Exception {
        MessageActivity screen = messageAnn();
        // The map overlay starts hidden; the icon shows it with one pin, and tapping the overlay
        // hides it again.
        assertFalse(shown(screen, R.id.maplocationlay));
        tap(screen, R.id.mapicon);
        assertTrue(shown(screen, R.id.maplocationlay));
        assertEquals(1, pins(screen.findViewById(R.id.maplocationlay), "1").size());
        tap(screen, R.id.maplocationlay);
        assertFalse(shown(screen, R.id.maplocationlay));
    }

    @Test
    public void contactFormChecksFieldsThenSends() {
        Activity menu = open(MainMenu.class);
        tap(menu, R.id.contact);
        ContectUs screen = next(menu, ContectUs.class);
        // Fields are checked in order: an empty email is reported first, then an empty message.
        tap(screen, R.id.submit);
        assertEquals("Enter Email", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.email)).setText("ann@mail.com");
        tap(screen, R.id.submit);
        assertEquals("Enter Message", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.message)).setText("Hello");
        tap(screen, R.id.submit);
        assertEquals("Thank you for contacting us", ShadowToast.getTextOfLatestToast());
        server.stop();
        // Clears the earlier thank-you toast so that assertNull can show a failed submit shows no
        // toast at all.
        ShadowToast.reset();
        tap(screen, R.id.submit);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(screen, R.id.webtxt);
        // The web link starts a VIEW intent, while the email link starts a chooser whose
        // EXTRA_INTENT holds a SEND intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        tap(screen, R.id.emailtxt);
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void aboutListsSavedText() {
        // commit writes the heading and text synchronously, so they are in the "blood" preferences
        // before AboutUs reads them.
        app.getSharedPreferences("blood", 0).edit().putString("aboutheading", "About us")
                .putString("abouttext", "Donors near you").commit();
        Activity menu = open(MainMenu.class);
        tap(menu, R.id.about);
        AboutUs screen = next(menu, AboutUs.class);
        ListView list = screen.findViewById(R.id.listid);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("About us", row(list, 0, R.id.heading));
        assertEquals("Donors near you", row(list, 0, R.id.text));
    }
}
