package com.belvilia.blooddonar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Launcher: a saved uid in the "blood" preferences goes straight to the map, else the register
 * button opens Registration.
 */
public class MainActivity extends Activity {
    ImageView register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getSharedPreferences("blood", 0).getString("uid", "").equals("")) {
            Intent intnt = new Intent(MainActivity.this, MapsActivity.class);
            finish();
            startActivity(intnt);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            return;
        }
        setContentView(R.layout.activity_main);
        register = (ImageView) findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intnt = new Intent(MainActivity.this, Registration.class);
                finish();
                startActivity(intnt);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }
}
