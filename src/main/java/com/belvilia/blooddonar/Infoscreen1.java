/*
 * Tapping the next image closes this screen, then starts MapsActivity with a
 * slide-in-from-the-right transition.
 */
package com.belvilia.blooddonar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * One page after the terms are accepted that says what the app does; continue opens the map.
 */
public class Infoscreen1 extends Activity {
    ImageView next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infoscreen1);
        next = (ImageView) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intnt = new Intent(Infoscreen1.this, MapsActivity.class);
                // Finishing before the map starts keeps this page off the back stack, so Back on
                // the map does not return here.
                finish();
                startActivity(intnt);
                // The transition call must follow startActivity to apply to it.
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }
}
