/*
 * Screen that shows the terms text cached in the "blood" preferences as one list row, then routes
 * the user onward. Accept opens Infoscreen1. Decline clears every stored preference and the
 * in-memory user id, then returns to MainActivity. The menu button leads to MainMenu. The static
 * flag Utils.termsstatus decides which of these controls are shown. The screen reads and writes
 * shared static state in Utils (termsList, termsstatus, uid, crossstatus). An inner background
 * task can instead fetch the terms from the server and rebuild the list.
 */
package com.belvilia.blooddonar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermsandCondition extends AppCompatActivity {
    TermsAdapter adapter;
    ListView list;
    ImageView menu, accept, decline;
    RelativeLayout botomlay;
    ProgressDialog pdia;
    /**
     * Written only by the background task's result handler, which stores the last fetched terms
     * array here.
     */
    JSONArray jsonarray;
    String termstext, termsheading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsand_condition);
        botomlay = (RelativeLayout) findViewById(R.id.botomlay);
        menu = (ImageView) findViewById(R.id.menu);
        accept = (ImageView) findViewById(R.id.accept);
        decline = (ImageView) findViewById(R.id.decline);
        list = (ListView) findViewById(R.id.list);
        // Missing keys give empty strings, so the list still shows one row with a blank heading
        // and body.
        SharedPreferences prefs = getSharedPreferences("blood", MODE_PRIVATE);
        termsheading = prefs.getString("termsheading", "");
        termstext = prefs.getString("termsdata", "");
        // Replaces the shared list instead of appending to it. The adapter therefore holds exactly
        // the one cached entry, and any earlier fetch is discarded.
        Utils.termsList = new ArrayList<TermsObject>();
        TermsObject obj1 = new TermsObject();
        obj1.setTermstext(termstext);
        obj1.setHeading(termsheading);
        Utils.termsList.add(obj1);
        adapter = new TermsAdapter(TermsandCondition.this, Utils.termsList);
        list.setAdapter(adapter);
        // When termsstatus is true, the accept/decline bar is hidden and the menu button shown.
        // When it is false, the bar stays and the menu is hidden. Exactly one way forward is
        // offered.
        if (Utils.termsstatus == true) {
            botomlay.setVisibility(View.GONE);
        }
        if (Utils.termsstatus == false){
            menu.setVisibility(View.GONE);
        }else {
            menu.setVisibility(View.VISIBLE);
        }

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intnt = new Intent(TermsandCondition.this, Infoscreen1.class);
                // Calling finish before startActivity takes this screen off the back stack, so
                // pressing back on the next screen does not return here.
                finish();
                startActivity(intnt);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intnt = new Intent(TermsandCondition.this, MainActivity.class);
                finish();
                startActivity(intnt);
                // Clearing the whole "blood" file removes the cached terms too, not just user
                // data. The next visit to this screen shows a blank row.
                SharedPreferences preferences = getSharedPreferences(
                        "blood", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.commit();
                Utils.uid = "";
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intnt = new Intent(TermsandCondition.this, MainMenu.class);
                finish();
                startActivity(intnt);
                // startActivity only queues the launch, so this marker is set before the menu
                // screen is created and can be read there.
                Utils.crossstatus = "terms";
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }
    /**
     * Back is intercepted here. OK calls System.exit(0), which ends the whole process rather than
     * just this activity. Cancel only closes the dialog.
     */
    public void showExitDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.app_name);
        b.setMessage("Are you sure you want to exit");
        b.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                });
        b.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        b.show();
    }

    /**
     * Runs the terms request off the UI thread. A progress dialog is shown before it starts and
     * dismissed in either branch of the result handler.
     */
    private class conditions extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(TermsandCondition.this);
            pdia.setMessage("Loading...");
            pdia.show();
        }

        @Override
        protected String doInBackground(String... strgs) {
            CommonUtils cu = new CommonUtils();
            // The endpoint is built from CommonUtils.urlFinal, not from the Utils.urlFinal field.
            String url = cu.urlFinal + "/terms_condition";
            String res = cu.termsandConditions(url);

            return res;

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The reply must be a JSON object with "message" and "code". When code is the
                // string "1", it must also hold a "terms" array whose items each have "data" and
                // "heading". A missing key raises JSONException, which is only logged.
                JSONObject json = new JSONObject(result);
                String message = json.getString("message");
                if (json.getString("code").equals("1")) {
                    jsonarray = json.getJSONArray("terms");
                    // A fresh list replaces the cached single row. For example, a reply whose
                    // terms array holds three objects produces three rows, in array order.
                    Utils.termsList = new ArrayList<TermsObject>();
                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject termsobject = jsonarray.getJSONObject(i);
                        TermsObject termsdetail = new TermsObject();
                        termsdetail.setTermstext(termsobject.getString("data"));
                        termsdetail.setHeading(termsobject.getString("heading"));
                        Utils.termsList.add(termsdetail);
                    }
                    pdia.dismiss();
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    // A new adapter is set rather than notifying the old one, because the old
                    // adapter still refers to the list that was just replaced.
                    adapter = new TermsAdapter(TermsandCondition.this, Utils.termsList);
                    list.setAdapter(adapter);
                } else {
                    pdia.dismiss();
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
