package com.belvilia.blooddonar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignupTest extends AppTest {

    Signup open() {
        Utils.name = "Ann";
        Utils.email = "ann@mail.com";
        Utils.gender = "Female";
        return open(Signup.class);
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
        Signup screen = open();
        tap(screen, R.id.cityicon);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 10);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        pickGroup(screen, 2);
        assertEquals("B+", text(screen, R.id.heading));
        tap(screen, R.id.create);
        SharedPreferences saved = app.getSharedPreferences("blood", 0);
        assertEquals("1", saved.getString("uid", ""));
        assertEquals("B+", saved.getString("bloodType", ""));
        assertEquals("1990-5-10", saved.getString("dateofbirth", ""));
        assertEquals("B+", post("/getallusers", "lat", "" + LAT, "long", "" + LNG, "dis", "5", "user_id", "1")
                .getJSONArray("data").getJSONObject(0).getString("bloodType"));
        next(screen, TermsandCondition.class);
    }

    @Test
    public void signupChecksDateGroupLocationAndEmail() throws Exception {
        Signup screen = open();
        create(screen, "Enter Date of Birth");
        ((EditText) screen.findViewById(R.id.city)).setText("1990-5-10");
        create(screen, "Select Blood type");
        pickGroup(screen, 0);
        fix(0, 0);
        create(screen, "Your Location is not found try Again");
        fix(LAT, LNG);
        donor("Ann", "A+", LAT, LNG, "1980-1-1");
        create(screen, "This email is already registered");
        assertEquals("", app.getSharedPreferences("blood", 0).getString("uid", ""));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
