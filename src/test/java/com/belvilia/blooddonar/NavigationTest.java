/*
 * Checks where each screen leads: the start screen chooses by whether a uid is saved, the terms
 * screen by accept or decline, and the menu by each entry and its close button. Utils.tab and
 * Utils.termsstatus are static and shared across screens, so tests reset or set them before
 * opening a screen. The profile test also checks the saved data shown and the radius the slider
 * writes to the "blood" preferences.
 */
package com.belvilia.blooddonar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.ImageView;

import org.junit.Test;

public class NavigationTest extends AppTest {

    @Test
    public void startOpensRegistrationOrTheMapBySavedUid() {
        MainActivity start = open(MainActivity.class);
        // With no uid saved, the start screen opens nothing until Register is tapped.
        assertNull(shadowOf(start).getNextStartedActivity());
        tap(start, R.id.register);
        next(start, Registration.class);
        // Once a uid is saved, opening the start screen goes straight to the map.
        login("1", "Ann", "O+", "1990-5-10");
        next(open(MainActivity.class), MapsActivity.class);
    }

    @Test
    public void termsAcceptLeadsThroughInfoToMap() {
        TermsandCondition terms = open(TermsandCondition.class);
        tap(terms, R.id.accept);
        Infoscreen1 info = next(terms, Infoscreen1.class);
        tap(info, R.id.next);
        next(info, MapsActivity.class);
    }

    @Test
    public void termsDeclineClearsProfileAndReturnsToStart() {
        login("1", "Ann", "O+", "1990-5-10");
        TermsandCondition terms = open(TermsandCondition.class);
        // Reached without the menu, terms shows its accept/decline bar and hides the menu button.
        assertTrue(shown(terms, R.id.botomlay));
        assertFalse(shown(terms, R.id.menu));
        tap(terms, R.id.decline);
        // Declining wipes every entry in the "blood" preferences, including the uid that login
        // saved.
        assertTrue(app.getSharedPreferences("blood", 0).getAll().isEmpty());
        MainActivity start = next(terms, MainActivity.class);
        assertTrue(shown(start, R.id.register));
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        // Each row holds the menu button, the expected screen and the expected Utils.tab. A tab of
        // -1 means the entry leaves tab unchanged, and alerts and profile both open Setting, with
        // tab 0 and tab 1.
        Object[][] entries = {{R.id.map, MapsActivity.class, -1}, {R.id.finddonor, FindDonar.class, -1},
                {R.id.alerts, Setting.class, 0}, {R.id.profile, Setting.class, 1},
                {R.id.about, AboutUs.class, -1}, {R.id.contact, ContectUs.class, -1},
                {R.id.terms, TermsandCondition.class, -1}};
        for (Object[] entry : entries) {
            // Static state is reset for each entry, so a value left by the previous entry cannot
            // make the tab check pass.
            Utils.tab = -1;
            Utils.termsstatus = false;
            MainMenu menu = open(MainMenu.class);
            tap(menu, (Integer) entry[0]);
            Activity screen = next(menu, (Class<? extends Activity>) entry[1]);
            assertEquals(entry[2], Utils.tab);
            // Opened from the menu, terms sets termsstatus and swaps the bottom bar for the menu
            // button.
            if (screen instanceof TermsandCondition) {
                assertTrue(Utils.termsstatus);
                assertFalse(shown(screen, R.id.botomlay));
                assertTrue(shown(screen, R.id.menu));
            }
        }
    }

    @Test
    public void menuCrossReturnsToTheScreenItCameFrom() {
        // termsstatus must be true so that TermsandCondition shows the menu button the loop taps.
        Utils.termsstatus = true;
        Class<?>[] screens = {MapsActivity.class, AboutUs.class, ContectUs.class, TermsandCondition.class};
        for (Class<?> c : screens) {
            Class<? extends Activity> screen = (Class<? extends Activity>) c;
            Activity from = open(screen);
            tap(from, R.id.menu);
            MainMenu menu = next(from, MainMenu.class);
            tap(menu, R.id.cross);
            next(menu, screen);
        }
    }

    @Test
    public void profileShowsSavedDataAndSavesRadius() {
        login("1", "Ann", "O+", "1990-5-10");
        Utils.tab = 1;
        Setting setting = open(Setting.class);
        assertEquals("Ann", text(setting, R.id.name));
        assertEquals("O+", text(setting, R.id.blodtypeval));
        assertEquals("1990-5-10", text(setting, R.id.dateofbirth));
        ImageView photo = setting.findViewById(R.id.prflpic);
        assertEquals(R.drawable.uimg, shadowOf(photo.getDrawable()).getCreatedFromResId());
        // Moving the slider to 23 stores "25" as the area, so the saved radius is derived from the
        // slider and is not the raw value passed here.
        slide(setting, 23);
        SharedPreferences saved = app.getSharedPreferences("blood", 0);
        assertEquals("25", saved.getString("area", ""));
        // Switching to the alerts tab puts AlertFragment in the container and sets Utils.tab back
        // to 0.
        tap(setting, R.id.alertstab);
        assertTrue(setting.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AlertFragment);
        assertEquals(0, Utils.tab);
    }
}
