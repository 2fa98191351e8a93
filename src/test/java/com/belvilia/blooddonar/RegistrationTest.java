/*
 * Covers the email registration form. fill walks from the start screen through every field, the
 * blood group list and the date picker, and each test then taps Register. The tests check what is
 * saved locally on success, the order of the field and location checks, and the refusal of a used
 * email. They also cover setting the profile photo from a camera result or from images served by
 * the Gallery provider.
 */
package com.belvilia.blooddonar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTest {

    /**
     * fill sets every other field to a valid value, so the caller's name and email decide the
     * outcome.
     */
    Registration fill(String name, String email) {
        MainActivity start = open(MainActivity.class);
        tap(start, R.id.register);
        Registration screen = next(start, Registration.class);
        ((EditText) screen.findViewById(R.id.vname)).setText(name);
        ((EditText) screen.findViewById(R.id.vemail)).setText(email);
        ((EditText) screen.findViewById(R.id.vgender)).setText("Male");
        ((EditText) screen.findViewById(R.id.vpassword)).setText("secret");
        ((EditText) screen.findViewById(R.id.vphone)).setText("0711");
        tap(screen, R.id.vblodtype);
        ListView groups = screen.findViewById(R.id.list1);
        // Position 4 of the group list is O+, as the first test confirms.
        shadowOf(groups).performItemClick(4);
        tap(screen, R.id.calicon);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so 1990, 4, 10 is shown as 1990-5-10.
        picker.updateDate(1990, 4, 10);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
        return screen;
    }

    @Test
    public void registerSavesProfileAndOpensTerms() {
        Registration screen = fill("Ann", "ann@mail.com");
        assertEquals("O+", text(screen, R.id.blodtypetxt));
        assertEquals("1990-5-10", text(screen, R.id.datetxt));
        tap(screen, R.id.registerbtn);
        SharedPreferences saved = app.getSharedPreferences("blood", 0);
        // A first registration against an empty server receives uid "1".
        assertEquals("1", saved.getString("uid", ""));
        assertEquals("O+", saved.getString("bloodType", ""));
        // The saved latitude is the device fix, LAT, stored as a string.
        assertEquals("" + LAT, saved.getString("latitude", ""));
        // A device registration id must have been stored in the "MainActivity" preferences.
        assertFalse(app.getSharedPreferences("MainActivity", 0).getString("registration_id", "").isEmpty());
        assertTrue(new SharedPrefs(app).isRegister());
        TermsandCondition terms = next(screen, TermsandCondition.class);
        ListView list = terms.findViewById(R.id.list);
        assertEquals("Terms and conditions", row(list, 0, R.id.heading));
    }

    @Test
    public void registerChecksFieldsAndLocation() {
        Registration screen = fill("", "ann@mail.com");
        tap(screen, R.id.registerbtn);
        // An empty name is reported before the email is checked. "ann@mail" is then rejected,
        // while the mixed-case, hyphenated address is accepted.
        assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.vname)).setText("Ann");
        ((EditText) screen.findViewById(R.id.vemail)).setText("ann@mail");
        tap(screen, R.id.registerbtn);
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.vemail)).setText("Ann.Lee@Mail-2.example.org");
        // A fix at 0,0 is treated as no location yet.
        fix(0, 0);
        tap(screen, R.id.registerbtn);
        assertEquals("Wait for Location ", ShadowToast.getTextOfLatestToast());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, Register asks to open the location settings, and accepting
        // starts that settings screen without saving a uid.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        tap(screen, R.id.registerbtn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals("", app.getSharedPreferences("blood", 0).getString("uid", ""));
    }

    @Test
    public void registerRefusesAnEmailAlreadyUsed() throws Exception {
        donor("Ann", "A+", LAT, LNG, "1980-1-1");
        Registration screen = fill("Ann", "ann@mail.com");
        tap(screen, R.id.registerbtn);
        // Only checks that some toast appeared; the key checks are that no uid is saved and no
        // next screen opens.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", app.getSharedPreferences("blood", 0).getString("uid", ""));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The media provider's gallery: every picked image is the file the test wrote. */
    public static class Gallery extends ContentProvider {
        /**
         * An absolute path, so the test writing the file and the app decoding it refer to the same
         * file.
         */
        static final File IMAGE = new File("target/gallery.png").getAbsoluteFile();

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Every query gets one row holding the image path in the first requested column,
            // whatever the uri or selection.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {IMAGE.getPath()});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraOrGalleryPhotoShowsInProfile() throws Exception {
        // Three sources are tried in turn: a camera result, a gallery pick whose file is missing,
        // and a gallery pick of a 700-pixel red PNG.
        Registration screen = fill("Ann", "ann@mail.com");
        tap(screen, R.id.cam);
        tap(screen, R.id.take);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Bitmap shot = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // -1 is Activity.RESULT_OK; the bitmap in the "data" extra becomes Utils.bitmap.
        shadowOf(screen).receiveResult(camera, -1, new Intent().putExtra("data", shot));
        assertEquals(shot, Utils.bitmap);

        // With the file deleted, the pick cannot be decoded, so Utils.bitmap must keep the camera
        // shot.
        Gallery.IMAGE.delete();
        // Registers Gallery under the "media" authority so that the pick uri is queried through
        // it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        tap(screen, R.id.cam);
        tap(screen, R.id.chose);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Appending an id to the pick's content uri mimics the user choosing one image.
        shadowOf(screen).receiveResult(pick, -1, new Intent().setData(Uri.withAppendedPath(pick.getData(), "6")));
        assertEquals(shot, Utils.bitmap);

        BufferedImage image = new BufferedImage(700, 700, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics paint = image.getGraphics();
        paint.setColor(java.awt.Color.RED);
        paint.fillRect(0, 0, 700, 700);
        ImageIO.write(image, "png", Gallery.IMAGE);
        tap(screen, R.id.cam);
        tap(screen, R.id.chose);
        pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, -1, new Intent().setData(Uri.withAppendedPath(pick.getData(), "7")));
        // The 700-pixel source comes back 350 wide, half its size.
        assertEquals(350, Utils.bitmap.getWidth());
        Utils.tab = 1;
        Setting setting = open(Setting.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) setting.findViewById(R.id.prflpic)).getDrawable()).getBitmap();
        // The profile photo is 140 wide, and pixel 70,70 at its centre must still be red.
        assertEquals(140, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(70, 70));
    }
}
