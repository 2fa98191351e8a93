/*
 * Shows the about screen: a list fed by AboutAdapter from the shared Utils.aboutList, plus a
 * notification badge and two icons that lead to other screens. On create, the heading and text
 * saved under the "blood" preferences become the list's single entry, so the screen fills without
 * a network call. The badge count comes from the counter in the "gcm" preferences. Each icon
 * finishes this activity, sets a shared Utils value, then starts its target with a slide
 * animation.
 */
package com.belvilia.blooddonar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutUs extends AppCompatActivity {
    ListView list;
    ProgressDialog pdia;
    JSONArray jsonarray;
    AboutAdapter adapter;
    ImageView menu,empty;
    TextView qty;
    RelativeLayout alerttoplay;
    int NOTIFICATION_ID=0;
    String Aboutheading,abouttext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        alerttoplay=(RelativeLayout)findViewById(R.id.alerttoplay);
        qty=(TextView)findViewById(R.id.qty);
        menu=(ImageView)findViewById(R.id.menu);
        empty=(ImageView)findViewById(R.id.empty);
        list=(ListView)findViewById(R.id.listid);


        SharedPreferences prefs = getSharedPreferences("blood", MODE_PRIVATE);

        // Missing keys fall back to "", so before anything is saved the list still holds one entry
        // with a blank heading and text.
        Aboutheading= prefs.getString("aboutheading", "");
        abouttext= prefs.getString("abouttext", "");

        // Utils.aboutList is replaced rather than appended to, so reopening this screen starts
        // from a fresh one-item list instead of adding to the old one.
        Utils.aboutList=new ArrayList();
        AboutObject aboutdetail=new AboutObject();
        aboutdetail.setAbouttext(abouttext);
        aboutdetail.setAboutheading(Aboutheading);
        Utils.aboutList.add(aboutdetail);
        SharedPreferences prefs1=getSharedPreferences("gcm",MODE_PRIVATE);
        // With no stored ID the default 1 yields a count of 0. Example: a stored 4 shows "3" and
        // makes the badge visible; a stored 1 shows "0" and hides it.
        NOTIFICATION_ID=prefs1.getInt("ID",1);
         adapter=new AboutAdapter(AboutUs.this,Utils.aboutList);
        list.setAdapter(adapter);
        qty.setText(""+(NOTIFICATION_ID-1));
        if((NOTIFICATION_ID-1)>0)
        {
            alerttoplay.setVisibility(View.VISIBLE);
        }else
        {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            alerttoplay.setVisibility(View.INVISIBLE);
        }
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intnt=new Intent(AboutUs.this, Setting.class);
                // finish() only marks this activity to end, so startActivity below still runs, and
                // overridePendingTransition placed right after it applies the slide to this
                // switch.
                finish();
                Utils.tab=0;
                startActivity(intnt);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intnt=new Intent(AboutUs.this, MainMenu.class);
                finish();
                // Records in Utils.crossstatus that the menu was opened from this screen.
                Utils.crossstatus="about";
                startActivity(intnt);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
        }
    private class conditions extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(AboutUs.this);
            pdia.setMessage("Loading...");
            pdia.show();
        }

        @Override
        protected String doInBackground(String... params) {

            CommonUtils cu=new CommonUtils();
            String url = cu.urlFinal+"/about_us";
            return cu.Aboutus(url);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                JSONObject json = new JSONObject(result);
                String message = json.getString("message");
                String status = json.getString("code");
                if (status.equals("1")) {
                    jsonarray=json.getJSONArray("terms");
                    Utils.aboutList=new ArrayList();
                    for (int i=0;i<jsonarray.length();i++){
                        JSONObject jsobject=jsonarray.getJSONObject(i);
                        AboutObject aboutdetail=new AboutObject();
                        aboutdetail.setAbouttext(jsobject.getString("data"));
                        aboutdetail.setAboutheading(jsobject.getString("heading"));
                        Utils.aboutList.add(aboutdetail);
                    }
                    pdia.dismiss();
                   adapter=new AboutAdapter(AboutUs.this,Utils.aboutList);
                    list.setAdapter(adapter);

                }
                else {
                    pdia.dismiss();
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
