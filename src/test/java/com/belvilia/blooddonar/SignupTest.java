/*
 * Checks the sign-in path to Signup. signIn taps the start screen's sign-in button, and
 * open(String) fills the account dialog, whose first three children are EditTexts for name, email
 * and gender, then confirms it to land on Signup. The tests then finish the form, check what is
 * saved locally and on the server, and walk through the checks Create makes, in order.
 */
package com.belvilia.blooddonar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignupTest extends AppTest {

    /** Taps the start's Facebook button; the stand-in's dialog asks for the account. */
    AlertDialog signIn(MainActivity start) {
        tap(start, R.id.facebook);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Signs in from the start as name and lands on Signup. */
    Signup open(String name) {
        MainActivity start = open(MainActivity.class);
        AlertDialog account = signIn(start);
        // The form is read by child position: name, then email, then gender.
        ViewGroup form = (ViewGroup) shadowOf(account).getView();
        ((EditText) form.getChildAt(0)).setText(name);
        ((EditText) form.getChildAt(1)).setText(name.toLowerCase() + "@mail.com");
        ((EditText) form.getChildAt(2)).setText("Female");
        account.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        return next(start, Signup.class);
    }

    void pickGroup(Signup screen, int position) {
        tap(screen, R.id.dropdown);
        shadowOf((ListView) screen.findViewById(R.id.list1)).performItemClick(position);
    }

    void create(Signup screen, String toast) {
        tap(screen, R.id.create);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signupSavesProfileAndOpensTerms() throws Exception {
        Signup screen = open("Bea");
        assertEquals("Bea", text(screen, R.id.name));
        tap(screen, R.id.cityicon);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 is May, so the saved date of birth is 1990-5-10.
        picker.updateDate(1990, 4, 10);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Position 2 of the group list is B+.
        pickGroup(screen, 2);
        assertEquals("B+", text(screen, R.id.heading));
        tap(screen, R.id.create);
        SharedPreferences saved = app.getSharedPreferences("blood", 0);
        assertEquals("1", saved.getString("uid", ""));
        assertEquals("B+", saved.getString("bloodType", ""));
        assertEquals("1990-5-10", saved.getString("dateofbirth", ""));
        // Reads the users near the fix back from the server; Bea is the only donor, so she is the
        // first entry.
        JSONObject stored = post("/getallusers", "lat", "" + LAT, "long", "" + LNG, "dis", "5", "user_id", "1")
                .getJSONArray("data").getJSONObject(0);
        assertEquals("Bea", stored.getString("name"));
        assertEquals("B+", stored.getString("bloodType"));
        next(screen, TermsandCondition.class);
    }

    @Test
    public void signupChecksDateGroupLocationAndEmail() throws Exception {
        MainActivity start = open(MainActivity.class);
        // Cancelling the account dialog opens no screen.
        signIn(start).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertNull(shadowOf(start).getNextStartedActivity());
        Signup screen = open("Ann");
        // Create reports problems in this order: date of birth, blood group, location, a used
        // email, then a failed server call. Each step fixes the previous problem before tapping
        // again.
        create(screen, "Enter Date of Birth");
        ((EditText) screen.findViewById(R.id.city)).setText("1990-5-10");
        create(screen, "Select Blood type");
        pickGroup(screen, 0);
        // A fix at 0,0 counts as no location found.
        fix(0, 0);
        create(screen, "Your Location is not found try Again");
        fix(LAT, LNG);
        // Ann now exists on the server with the email that open("Ann") entered, so Create is
        // refused.
        donor("Ann", "A+", LAT, LNG, "1980-1-1");
        create(screen, "This email is already registered");
        server.stop();
        create(screen, app.getString(R.string.request_failed));
        // Even after every failure, no uid is saved and no next screen is opened.
        assertEquals("", app.getSharedPreferences("blood", 0).getString("uid", ""));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
