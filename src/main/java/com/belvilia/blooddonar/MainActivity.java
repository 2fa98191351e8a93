/*
 * onCreate checks the saved uid before any layout is inflated; the shared open helper closes this
 * screen, starts the next one and slides it in. The Facebook callback copies the profile into
 * static Utils fields for Signup to read.
 */
package com.belvilia.blooddonar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.facebook.FacebookSignIn;

/**
 * Launcher: a saved uid in the "blood" preferences goes straight to the map, else the register
 * button opens Registration and the Facebook button signs in and opens Signup.
 */
public class MainActivity extends Activity {
    ImageView register, facebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing uid and an empty one are treated alike, since the default is the empty string.
        if (!getSharedPreferences("blood", MODE_PRIVATE).getString("uid", "").equals("")) {
            open(MapsActivity.class);
            // Returning here skips setContentView, so no buttons are set up for a user who is
            // already signed in.
            return;
        }
        setContentView(R.layout.activity_main);
        register = (ImageView) findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(Registration.class);
            }
        });
        facebook = (ImageView) findViewById(R.id.facebook);
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookSignIn.signIn(MainActivity.this, new FacebookSignIn.Callback() {
                    @Override
                    public void onSignedIn(String id, String name, String email, String gender) {
                        Utils.fbbit = 0;
                        Utils.name = name;
                        Utils.email = email;
                        Utils.gender = gender;
                        // The Facebook id, not an image address, is what goes into Utils.imgurl.
                        Utils.imgurl = id;
                        open(Signup.class);
                    }
                });
            }
        });
    }

    void open(Class<? extends Activity> screen) {
        Intent intnt = new Intent(MainActivity.this, screen);
        // Finishing first keeps the launcher off the back stack.
        finish();
        startActivity(intnt);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }
}
