/*
 * Every entry id gets this activity as its click listener; onClick sends each one to its screen
 * through open, which finishes the menu first, and the cross reuses the Back routing.
 */
package com.belvilia.blooddonar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * One entry per screen; the cross and Back return to the screen Utils.crossstatus names.
 */
public class MainMenu extends Activity implements View.OnClickListener {
    /**
     * Each id must exist in the layout, or findViewById returns null and onCreate fails.
     */
    int[] entries = {R.id.map, R.id.finddonor, R.id.alerts, R.id.profile, R.id.about,
            R.id.contact, R.id.terms, R.id.cross};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.finddonor) {
            open(FindDonar.class);
        } else if (id == R.id.alerts || id == R.id.profile) {
            // Setting reads Utils.tab when it opens: 0 shows the alerts, 1 the profile.
            Utils.tab = id == R.id.alerts ? 0 : 1;
            open(Setting.class);
        } else if (id == R.id.about) {
            open(AboutUs.class);
        } else if (id == R.id.contact) {
            open(ContectUs.class);
        } else if (id == R.id.terms) {
            Utils.termsstatus = true;
            open(TermsandCondition.class);
        } else if (id == R.id.cross) {
            onBackPressed();
        } else {
            // The map entry, and any id not matched above, opens the map.
            open(MapsActivity.class);
        }
    }

    @Override
    public void onBackPressed() {
        // The literal comes first, so a null crossstatus falls through to the map instead of
        // throwing; each value must match exactly, "contect" included.
        if ("about".equals(Utils.crossstatus)) {
            open(AboutUs.class);
        } else if ("contect".equals(Utils.crossstatus)) {
            open(ContectUs.class);
        } else if ("terms".equals(Utils.crossstatus)) {
            Utils.termsstatus = true;
            open(TermsandCondition.class);
        } else {
            open(MapsActivity.class);
        }
    }

    private void open(Class<?> screen) {
        Intent intnt = new Intent(MainMenu.this, screen);
        finish();
        startActivity(intnt);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }
}
