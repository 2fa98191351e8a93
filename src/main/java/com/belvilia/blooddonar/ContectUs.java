/*
 * Shows the contact screen with a form that posts an email address and message to "/contact_us",
 * plus links that open the website and an email app. Submit validates the two fields on the UI
 * thread and then runs the request task, whose background step sets the status and message1 fields
 * that onPostExecute reads. The notification badge comes from the "gcm" counter as on the about
 * screen, and the menu and empty icons finish this activity before opening the next one.
 */
package com.belvilia.blooddonar;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContectUs extends FragmentActivity {
    TextView phonetxt,addresstxt,emailtxt,webtxt,qty;
    ImageView submit,menu,empty;
    EditText email,message,name,contact;
    ProgressDialog pdia;
    RelativeLayout alerttoplay;
    String cont,emailval,mes,status,message1,namval;
    int NOTIFICATION_ID=0;
    JSONArray latlngarray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contect_us);
        submit=(ImageView)findViewById(R.id.submit);
        alerttoplay=(RelativeLayout) findViewById(R.id.alerttoplay);
        empty=(ImageView) findViewById(R.id.empty);
        menu=(ImageView)findViewById(R.id.menu);
        phonetxt=(TextView)findViewById(R.id.phonetxt);

        qty=(TextView)findViewById(R.id.qty);

        addresstxt=(TextView)findViewById(R.id.addresstxt);
        emailtxt=(TextView)findViewById(R.id.emailtxt);
        webtxt=(TextView)findViewById(R.id.webtxt);
        email=(EditText)findViewById(R.id.email);
        message=(EditText)findViewById(R.id.message);

        SharedPreferences sharedprefs=getSharedPreferences("gcm",MODE_PRIVATE);
        NOTIFICATION_ID=sharedprefs.getInt("ID",1);
        // Default 1 gives "0" and hides the badge; a stored 3 shows "2" and makes it visible.
        qty.setText(""+(NOTIFICATION_ID-1));
        if((NOTIFICATION_ID-1)>0)
        {
            alerttoplay.setVisibility(View.VISIBLE);

        }else{
            alerttoplay.setVisibility(View.INVISIBLE);
        }
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intnt=new Intent(ContectUs.this,Setting.class);
                // finish() only marks this activity to end, so startActivity below still runs and
                // the slide animation covers the switch.
                finish();
                startActivity(intnt);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are copied into fields because the background task reads emailval and
                // mes, not the views.
                emailval=email.getText().toString();
                mes=message.getText().toString();
                // Only the exact empty string is rejected; the email is checked first, so with
                // both empty just "Enter Email" shows, and a message of spaces passes.
                if(emailval.equals("")){
                    Toast.makeText(ContectUs.this, "Enter Email", Toast.LENGTH_SHORT).show();

                }
                else if(mes.equals(""))
                {
                    Toast.makeText(ContectUs.this, "Enter Message", Toast.LENGTH_SHORT).show();

                }

                else{
                    // A new task object is made per tap, since an AsyncTask instance can be
                    // executed only once.
                    SendLoginHttpRequestTask tLogin = new SendLoginHttpRequestTask();
                    tLogin.execute();
                }
                }
        });

        webtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uriUrl = Uri.parse("http://www.vendor.example/");
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
            }
        });
        emailtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle email.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"contact@vendor.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "subject of email");
                i.putExtra(Intent.EXTRA_TEXT   , "body of email");
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ContectUs.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        phonetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intnt=new Intent(ContectUs.this, MainMenu.class);
                finish();
                // Records in Utils.crossstatus that the menu was opened from this screen.
                Utils.crossstatus="contect";
                startActivity(intnt);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }
    /**
     * Posts the form off the UI thread; AsyncTask guarantees onPostExecute sees the fields
     * doInBackground wrote.
     */
    private class SendLoginHttpRequestTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(ContectUs.this);
            pdia.setMessage("Loading...");
            pdia.show();
        }

        @Override
        protected String doInBackground(String... params) {

            CommonUtils cu=new CommonUtils();
            String url = cu.urlFinal+"/contact_us";
            // Only the email and message are sent; the reply's code and text go into status and
            // message1.
            String data =cu.contactus(url,emailval,mes);

            try {
                JSONObject json = new JSONObject(data);
                message1 = json.getString("message");
                status = json.getString("code");
                }
            catch (JSONException e) {
                e.printStackTrace();
                // Setting status to "" keeps onPostExecute from acting on a code left over from an
                // earlier submit.
                status = "";
            }

            return data;
        }

        @Override
        protected void onPostExecute(String result) {

                // The dialog is dismissed whatever the outcome, before status is checked.
                pdia.dismiss();
                // A failure code shows nothing, nor does a reply that could not be read.
                if (status.equals("1"))
                {
                    Toast.makeText(ContectUs.this, message1, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
