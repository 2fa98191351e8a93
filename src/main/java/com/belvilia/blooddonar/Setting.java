/*
 * onCreate reads the message count from the "gcm" preferences to fill and show the badge,
 * publishes the badge views through Utils, then opens the tab that Utils.tab names. The two tab
 * labels call showTab, which recolours them and swaps in a new fragment; the menu image leaves for
 * MainMenu and Back leaves for MapsActivity.
 */
package com.belvilia.blooddonar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Hosts AlertFragment (Utils.tab 0) and ProfileFragment (tab 1). Utils.qty and Utils.alerttoplay
 * point at this header's badge before a fragment runs, since AlertFragment writes to them.
 */
public class Setting extends FragmentActivity {
    ImageView menu;
    TextView qty, alertstab, profiletab;
    RelativeLayout alerttoplay;
    int NOTIFICATION_ID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        menu = (ImageView) findViewById(R.id.menu);
        alerttoplay = (RelativeLayout) findViewById(R.id.alerttoplay);
        qty = (TextView) findViewById(R.id.qty);
        alertstab = (TextView) findViewById(R.id.alertstab);
        profiletab = (TextView) findViewById(R.id.profiletab);
        // Set before showTab at the end of onCreate, so a fragment that writes to them already
        // finds this screen's views.
        Utils.alerttoplay = alerttoplay;
        Utils.qty = qty;

        SharedPreferences sharedprefs = getSharedPreferences("gcm", MODE_PRIVATE);
        // The counter starts at 1 when absent and GcmBroadcastReceiver adds one per message, so ID
        // minus 1 is the message count: ID 3 shows "2" and makes the badge visible.
        NOTIFICATION_ID = sharedprefs.getInt("ID", 1);
        qty.setText("" + (NOTIFICATION_ID - 1));
        if ((NOTIFICATION_ID - 1) > 0) {
            alerttoplay.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the badge but keeps its space in the layout.
            alerttoplay.setVisibility(View.INVISIBLE);
        }
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intnt = new Intent(Setting.this, MainMenu.class);
                finish();
                startActivity(intnt);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
        alertstab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(0);
            }
        });
        profiletab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(1);
            }
        });
        showTab(Utils.tab);
    }

    void showTab(int tab) {
        Utils.tab = tab;
        // Any tab other than 1, including 0, is treated as alerts: that label turns #EF9A9A and
        // the other #EEEEEE.
        alertstab.setBackgroundColor(Color.parseColor(tab == 1 ? "#EEEEEE" : "#EF9A9A"));
        profiletab.setBackgroundColor(Color.parseColor(tab == 1 ? "#EF9A9A" : "#EEEEEE"));
        // Each switch creates a new fragment and the transaction is not added to the back stack,
        // so Back leaves the screen instead of returning to the previous tab.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, tab == 1 ? new ProfileFragment() : new AlertFragment())
                .commit();
    }

    @Override
    public void onBackPressed() {
        Intent intnt = new Intent(Setting.this, MapsActivity.class);
        finish();
        startActivity(intnt);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }
}
