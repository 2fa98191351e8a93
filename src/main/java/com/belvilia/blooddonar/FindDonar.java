/*
 * Shows how many donors of each blood group are near the device, and starts a donor search for one
 * group and Rh sign whose results go to the Result screen. The seek bar picks a radius in 5 km
 * steps. The radius is kept in the static Utils.p and in the "blood" preferences, and releasing
 * the bar fetches the counts again. Each background task reads the GPS position on the UI thread
 * in onPreExecute, then calls the server in doInBackground with that position and Utils.p; the
 * search tasks also send Utils.blodtype and Utils.sign, so those must be set before execute. A
 * search with results fills Utils.searchList, then finishes this activity and opens Result.
 */
package com.belvilia.blooddonar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilia.blooddonar.Object.SearchObject;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields that the click listeners and the three inner AsyncTask classes
 * share. Location, status and message are written on one thread and read on the other through
 * these fields.
 */
public class FindDonar extends ActionBarActivity {
    /**
     * Replaced with a new tracker in every task's onPreExecute.
     */
    GPSTracker gps;
    String message;
    /**
     * Shared progress dialog of searchnew and SendLoginHttpRequestTask; nearby keeps its own.
     */
    ProgressDialog pdia;
    /**
     * Written by nearby and SendLoginHttpRequestTask in doInBackground and read in their
     * onPostExecute; it starts as null until the first reply sets it.
     */
    String status;
    SeekBar seekBar1;
    Double lat = 0.0;
    Double lng = 0.0;
    /**
     * Device position sent to the server. It stays 0.0 until a task finds a location, and keeps
     * the last fix when location is unavailable.
     */
    double CurLat, CurLog;
    String area;
    /**
     * Group letter chosen by the last group image click, reused by okbtn; null until one is
     * clicked.
     */
    String blodgrpname;
    TextView areaaround, area1, qty, onearby, anearby, abnearby,
            bnearby, onnearby, abnnearby, annearby, bnnearby, radio2text;
    RelativeLayout alerttoplay;
    RelativeLayout popuplay;
    RadioGroup radioGroup;
    ImageView transparent, blodo, blodon, blodabn, blodb, blodbn, blodan,
            empty, okbtn, radio1, radio2, back, bloda, blodab;
    JSONArray nearbyArray;
    /**
     * Donor counts per group and sign, as strings from the count reply, assigned only when the
     * code is "1".
     */
    String Ap, An, Bp, Bn, Op, On, ABp, ABn;
    JSONArray searcharray;
    JSONParser jsonParser = new JSONParser();
    /**
     * true sends sign "1" and false sends sign "0" when okbtn is pressed.
     */
    boolean radioselection = true;

    /**
     * Read from the "gcm" preferences key "ID", default 1; the badge shows this value minus one.
     */
    int NOTIFICATION_ID = 0;
    int intday = 0, intmonth = 0, intyear = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_donar);
        // Cleared on each creation; every path that starts a search sets it to "1" or "0" first.
        Utils.sign = "";
        qty = (TextView) findViewById(R.id.qty);
        area1 = (TextView) findViewById(R.id.area12);
        alerttoplay = (RelativeLayout) findViewById(R.id.alerttoplay);
        seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
        onearby = (TextView) findViewById(R.id.onearby);
        areaaround = (TextView) findViewById(R.id.area);
        anearby = (TextView) findViewById(R.id.anearby);
        abnearby = (TextView) findViewById(R.id.abnearby);
        bnearby = (TextView) findViewById(R.id.bnearby);
        onnearby = (TextView) findViewById(R.id.onnearby);
        abnnearby = (TextView) findViewById(R.id.abnnearby);
        annearby = (TextView) findViewById(R.id.annearby);
        bnnearby = (TextView) findViewById(R.id.bnnearby);
        radio2text = (TextView) findViewById(R.id.radio2text);

        popuplay = (RelativeLayout) findViewById(R.id.popuplay);
        transparent = (ImageView) findViewById(R.id.transparent);
        blodon = (ImageView) findViewById(R.id.blodon);
        blodabn = (ImageView) findViewById(R.id.blodabn);
        blodan = (ImageView) findViewById(R.id.blodan);
        blodbn = (ImageView) findViewById(R.id.blodbn);
        empty = (ImageView) findViewById(R.id.empty);
        okbtn = (ImageView) findViewById(R.id.okbtn);
        radio1 = (ImageView) findViewById(R.id.radio1);
        radio2 = (ImageView) findViewById(R.id.radio2);
        back = (ImageView) findViewById(R.id.back);
        bloda = (ImageView) findViewById(R.id.bloda);
        blodab = (ImageView) findViewById(R.id.blodab);
        blodo = (ImageView) findViewById(R.id.blodo);
        blodb = (ImageView) findViewById(R.id.blodb);

        // Utils.p is static, so the radius picked earlier in this process restores the bar; the
        // listener below keeps it at a multiple of 5, which is also the progress value.
        seekBar1.setProgress(Utils.p);
        areaaround.setText("(Around " + Utils.p + " Km)");
        // Holds the radius as a string, written by the seek bar listener on each change.
        SharedPreferences pref = getSharedPreferences("blood", MODE_PRIVATE);
        area = pref.getString("area", "");
        // Getting notification id from shared preference
        SharedPreferences sharedprefs = getSharedPreferences("gcm", MODE_PRIVATE);
        NOTIFICATION_ID = sharedprefs.getInt("ID", 1);
        // Example: a stored ID of 4 shows 3 and makes the badge visible; the default 1 shows 0 and
        // hides it.
        qty.setText(NOTIFICATION_ID - 1 + "");

        if (NOTIFICATION_ID - 1 > 0) {
            alerttoplay.setVisibility(View.VISIBLE);
        } else {
            alerttoplay.setVisibility(View.INVISIBLE);
        }
        // Get near by details
        nearby near = new nearby();
        // The counts load as soon as the screen opens, using the restored radius.
        near.execute();

        alerttoplay = (RelativeLayout) findViewById(R.id.alerttoplay);

        // Opens Setting with Utils.tab set to 0, finishing this screen first so back does not
        // return to it.
        empty.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intnt = new Intent(FindDonar.this, Setting.class);
                FindDonar.this.finish();
                Utils.tab = 0;
                startActivity(intnt);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        // Tapping the overlay closes the popup without starting a search.
        transparent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transparent.setVisibility(View.GONE);
                popuplay.setVisibility(View.GONE);
            }
        });
        // Both branches copy blodgrpname into Utils.blodtype and start a search; they differ only
        // in the sign and in the toast shown for "0".
        okbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (radioselection) {
                    Utils.blodtype = blodgrpname;
                    Utils.sign = "1";
                    transparent.setVisibility(View.GONE);
                    popuplay.setVisibility(View.GONE);
                    searchnew finDonar = new searchnew();
                    finDonar.execute();

                } else {
                    Utils.blodtype = blodgrpname;
                    Utils.sign = "0";
                    Toast.makeText(FindDonar.this, Utils.blodtype, Toast.LENGTH_SHORT).show();
                    transparent.setVisibility(View.GONE);
                    popuplay.setVisibility(View.GONE);
                    searchnew finDonar = new searchnew();
                    finDonar.execute();
                }
            }

        });

        // radio1 and radio2 act as a pair: each swaps both images and sets radioselection, which
        // okbtn turns into the sign.
        radio1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                radio1.setImageResource(R.drawable.radio_check);
                radio2.setImageResource(R.drawable.radio);
                radioselection = true;

            }
        });
        radio2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                radio1.setImageResource(R.drawable.radio);
                radio2.setImageResource(R.drawable.radio_check);
                radioselection = false;

            }
        });

        // Same target as onBackPressed, but with the opposite slide animations.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intnt = new Intent(FindDonar.this, MapsActivity.class);
                FindDonar.this.finish();
                startActivity(intnt);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
        });

        // Eight group images follow one pattern: bloda, blodb, blodo and blodab send sign "1", and
        // blodan, blodbn, blodon and blodabn send "0". Each also records its letter in blodgrpname
        // and starts a new search task at once, even if one is already running.
        bloda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Utils.sign = "1";
                blodgrpname = "A";
                Utils.blodtype = blodgrpname;
                searchnew finDonar = new searchnew();
                finDonar.execute();
            }
        });
        blodan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Utils.sign = "0";
                blodgrpname = "A";
                Utils.blodtype = blodgrpname;
                searchnew finDonar = new searchnew();
                finDonar.execute();
            }
        });
        blodb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Utils.sign = "1";
                blodgrpname = "B";
                Utils.blodtype = blodgrpname;
                searchnew finDonar = new searchnew();
                finDonar.execute();
            }
        });
        blodbn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Utils.sign = "0";
                blodgrpname = "B";
                Utils.blodtype = blodgrpname;
                searchnew finDonar = new searchnew();
                finDonar.execute();
            }
        });
        blodo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Utils.sign = "1";
                blodgrpname = "O";
                Utils.blodtype = blodgrpname;
                searchnew finDonar = new searchnew();
                finDonar.execute();
            }
        });
        blodon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Utils.sign = "0";
                blodgrpname = "O";
                Utils.blodtype = blodgrpname;
                searchnew finDonar = new searchnew();
                finDonar.execute();
            }
        });
        blodab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Utils.sign = "1";
                blodgrpname = "AB";
                Utils.blodtype = blodgrpname;
                searchnew finDonar = new searchnew();
                finDonar.execute();
            }
        });
        blodabn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Utils.sign = "0";
                blodgrpname = "AB";
                Utils.blodtype = blodgrpname;
                searchnew finDonar = new searchnew();
                finDonar.execute();
            }
        });
        area1.setText("Around " + Utils.p + " KM");
        // Labels and preferences change on every progress step, but the network count request runs
        // only when the finger is lifted.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                nearby near = new nearby();
                near.execute();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // This value is kept only for progress above 100; each progress from 0 to 100
                // falls in one range below, which rounds up to the next multiple of 5. Example: 37
                // first gives 7, then the 35 to 40 range sets 40.
                Utils.p = progress / 5;
                // Progress 0 also lands here, so the radius never drops below 5.
                if (progress <= 5) {
                    Utils.p = 5;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + " KM");
                }

                if (progress > 5 && progress <= 10) {
                    Utils.p = 10;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progress > 10 && progress <= 15) {
                    Utils.p = 15;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progress > 15 && progress <= 20) {
                    Utils.p = 20;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progress > 20 && progress <= 25) {
                    Utils.p = 25;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + "KM");
                }
                if (progress > 25 && progress <= 30) {
                    Utils.p = 30;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progress > 30 && progress <= 35) {
                    Utils.p = 35;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progress > 35 && progress <= 40) {
                    Utils.p = 40;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + "KM");
                }
                if (progress > 40 && progress <= 45) {
                    Utils.p = 45;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progress > 45 && progress <= 50) {
                    Utils.p = 50;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + "KM");
                }
                if (progress > 50 && progress <= 55) {
                    Utils.p = 55;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progress > 55 && progress <= 60) {
                    Utils.p = 60;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + "KM");
                }
                if (progress > 60 && progress <= 65) {
                    Utils.p = 65;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progress > 65 && progress <= 70) {
                    Utils.p = 70;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + "KM");
                }
                if (progress > 70 && progress <= 75) {
                    Utils.p = 75;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progress > 75 && progress <= 80) {
                    Utils.p = 80;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + "KM");
                }
                if (progress > 80 && progress <= 85) {
                    Utils.p = 85;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progress > 85 && progress <= 90) {
                    Utils.p = 90;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progress > 90 && progress <= 95) {
                    Utils.p = 95;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progress > 95 && progress <= 100) {
                    Utils.p = 100;
                    areaaround.setText("(Around " + Utils.p + " Km)");
                    area1.setText("Around " + Utils.p + " KM");
                }

                // Saves the radius on every step; commit writes synchronously on the UI thread.
                SharedPreferences pref = getSharedPreferences("blood",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("area", "" + Utils.p);
                editor.commit();

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_find_donar, menu);
        return true;
    }

    /**
     * The settings item is consumed without any action; other items fall through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the number of donors per blood group and sign within Utils.p km of the current
     * position, and writes them into the eight count labels.
     */
    private class nearby extends AsyncTask<String, Void, String> {
        // Its own dialog, so a search started meanwhile does not take the field over.
        ProgressDialog pdia;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(FindDonar.this);
            pdia.setMessage("Loading...");
            pdia.show();
            // The position is read here, before doInBackground starts, so the request uses this
            // fix.
            gps = new GPSTracker(FindDonar.this);
            if (gps.canGetLocation()) {
                CurLat = gps.getLatitude();
                CurLog = gps.getLongitude();
            } else {
                // Without a location the settings prompt shows, and the request still runs with
                // the previous or 0.0 coordinates.
                gps.showSettingsAlert();
            }
        }

        protected String doInBackground(String... params) {
            CommonUtils cu = new CommonUtils();
            String url = cu.urlFinal + "/count_blood_type";
            // Sends latitude, longitude and radius as strings and gets back the raw reply text.
            String data = cu.nearBy(url, CurLat + "", CurLog + "", Utils.p + "");
            JSONObject json;

            try {
                json = new JSONObject(data);
                // message is read before code, so a reply without "message" goes straight to the
                // catch.
                message = json.getString("message");
                status = json.getString("code");

                // The eight counts are read only for code "1". A missing key throws JSONException,
                // which skips the rest.
                if (status.equals("1")) {

                    Ap = json.getString("A+");
                    An = json.getString("A-");
                    Bp = json.getString("B+");
                    Bn = json.getString("B-");
                    Op = json.getString("O+");
                    On = json.getString("O-");
                    ABp = json.getString("AB+");
                    ABn = json.getString("AB-");
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
                // An unreadable reply makes onPostExecute show request_failed and zero counts.
                status = "";
            }

            return data;

        }

        protected void onPostExecute(final String result) {

            pdia.dismiss();
            // This reads the outer status field set in doInBackground, "" when the reply could
            // not be read.
            if (status.equals("0")) {
                Toast.makeText(getApplicationContext(), message,
                        Toast.LENGTH_LONG).show();

            } else if (!status.equals("1")) {
                Toast.makeText(getApplicationContext(), R.string.request_failed,
                        Toast.LENGTH_LONG).show();
            }

            // Example: a reply with "O+" set to "3" shows "3 Nearby" in onearby. Any status other
            // than "1" resets all eight labels to "0 Nearby".
            if (status.equals("1")) {

                onearby.setText(Op + " Nearby");
                anearby.setText(Ap + " Nearby");
                abnearby.setText(ABp + " Nearby");
                bnearby.setText(Bp + " Nearby");
                onnearby.setText(On + " Nearby");
                abnnearby.setText(ABn + " Nearby");
                annearby.setText(An + " Nearby");
                bnnearby.setText(Bn + " Nearby");


            } else {

                onearby.setText("0 Nearby");
                anearby.setText("0 Nearby");
                abnearby.setText("0 Nearby");
                bnearby.setText("0 Nearby");
                onnearby.setText("0 Nearby");
                abnnearby.setText("0 Nearby");
                annearby.setText("0 Nearby");
                bnnearby.setText("0 Nearby");

            }

        }

    }

    // get location from latitude longitude
    public void getAddressFromLocation(final double latitude,
                                       final double longitude, final Context context) {
        // Reverse geocodes one position into Utils.result as the first address line, a comma, and
        // the locality.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> list = geocoder.getFromLocation(latitude, longitude,
                    1);
            // An empty or null result list leaves Utils.result as it was.
            if (list != null && list.size() > 0) {
                Address address = list.get(0);
                Utils.result = address.getAddressLine(0) + ", "
                        + address.getLocality();
            }

        } catch (IOException e) {
        } finally {
            // what is 1 with an "address" bundle when Utils.result holds text, else 0.
            // Utils.result is static, so a value from an earlier lookup also gives 1 when this
            // lookup finds nothing.
            Message msg = Message.obtain();
            if (Utils.result != null) {
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("address", Utils.result);
                msg.setData(bundle);
            } else {
                msg.what = 0;
            }

        }
    }

    /**
     * Spherical law of cosines: acos gives the central angle, converted to degrees, then
     * multiplied by 60 and 1.1515. Example: two points one degree of latitude apart on one
     * meridian give theta 0, an angle of 1 and a result of 69.09.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
                + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
                * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;

        return (dist);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Truncates toward negative infinity instead of rounding. Example: 3.14159 with 2 digits gives
     * 314.159, floor 314, result 3.14; -1.234 with 1 digit gives -12.34, floor -13, result -1.3.
     * The power passes through float before widening back to double.
     */
    public static double roundMyData(double Rval, int numberOfDigitsAfterDecimal) {
        double p = (float) Math.pow(10, numberOfDigitsAfterDecimal);
        Rval = Rval * p;
        double tmp = Math.floor(Rval);
        return (double) tmp / p;
    }

    /**
     * Back always goes to MapsActivity and finishes this screen, rather than popping the stack.
     */
    @Override
    public void onBackPressed() {
        Intent intnt = new Intent(FindDonar.this, MapsActivity.class);
        FindDonar.this.finish();
        startActivity(intnt);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    /**
     * Returns whole years between the given date and today; _month is 0-based, like
     * Calendar.MONTH.
     */
    public int getAge(int _year, int _month, int _day) {

        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, a;

        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        // The same calendar is reused after reading today; GregorianCalendar is lenient by
        // default, so an out-of-range month or day rolls into the next month or year.
        cal.set(_year, _month, _day);
        a = y - cal.get(Calendar.YEAR);
        // Subtracts one when this year's birthday is still ahead. Example: today is day 10 of
        // month 5 and the birth is day 20 of month 5, 30 years back; a starts at 30 and ends at
        // 29.
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal
                .get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }
        // A date in the future gives 0 instead of a negative age.
        if (a < 0)
            a = 0;
        return a;
    }

    /**
     * Posts the search for Utils.blodtype and Utils.sign within Utils.p km through jsonParser,
     * builds Utils.searchList from the reply, and opens Result when it holds any donor.
     */
    class searchnew extends AsyncTask<String, String, String> {
        /**
         * This field hides the outer status, and onPostExecute below reads this one. It is ""
         * when the response is null or could not be read in full.
         */
        String status = "";
        String date;
        String msg;
        ProgressDialog pDialog;
        boolean failure = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Assigns the outer pdia, not pDialog; setCancelable(false) keeps back from dismissing
            // it while the request runs.
            pdia = new ProgressDialog(FindDonar.this);
            pdia.setMessage("Loading...");
            pdia.show();
            pdia.setCancelable(false);
            gps = new GPSTracker(FindDonar.this);
            if (gps.canGetLocation()) {
                CurLat = gps.getLatitude();
                CurLog = gps.getLongitude();
            } else {
                gps.showSettingsAlert();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Form fields lat, lon, dis, bloodgroup and sign, all sent as strings.
                params.add(new BasicNameValuePair("lat", "" + CurLat));
                params.add(new BasicNameValuePair("lon", "" + CurLog));
                params.add(new BasicNameValuePair("dis", "" + Utils.p));
                params.add(new BasicNameValuePair("bloodgroup", Utils.blodtype));
                params.add(new BasicNameValuePair("sign", Utils.sign));
                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest(Utils.urlFinal + "/search",
                        "POST", params);

                // A null reply skips parsing and leaves status "", which onPostExecute reports as
                // request_failed.
                if (json != null) {
                    // message is the outer field, shared with the other tasks.
                    message = json.getString("message");
                    status = json.getString("code");
                    if (status.equals("1")) {
                        // The list is replaced only on code "1". If parsing fails partway, the
                        // partial list stays, but status becomes "" so onPostExecute does not open
                        // Result.
                        Utils.searchList = new ArrayList<SearchObject>();
                        searcharray = json.getJSONArray("data");
                        for (int i = 0; i < searcharray.length(); i++) {
                            JSONObject jObj = searcharray.getJSONObject(i);
                            SearchObject searchObj = new SearchObject();
                            searchObj.setName(jObj.getString("name"));
                            searchObj.setId(jObj.getString("id"));
                            searchObj.setGender(jObj.getString("gender"));
                            searchObj.setPhone(jObj.getString("phone"));
                            searchObj.setEmail(jObj.getString("email"));
                            searchObj.setDistance(jObj.getString("distance"));
                            searchObj.setBloodtype(jObj.getString("bloodType"));
                            searchObj.setAddress(jObj.getString("address"));

                            // A non-integer "age" throws NumberFormatException, caught below
                            // with JSONException.
                            String age = jObj.getString("age");

                            searchObj.setAge(Integer.parseInt(age));

                            Utils.searchList.add(searchObj);
                        }
                    }

                }

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                Log.i("cath", "cath", e);
                status = "";
            }

            // onPostExecute ignores this value and works from status and Utils.searchList.
            return null;

        }

        protected void onPostExecute(String file_url) {

            pdia.dismiss();
            // Code "0" shows the server message, code "1" goes on to the list-size check, and a
            // reply that could not be read says so.
            if (status.equals("0")) {

                Toast.makeText(getApplicationContext(), message,
                        Toast.LENGTH_LONG).show();

            } else if (!status.equals("1")) {
                Toast.makeText(getApplicationContext(), R.string.request_failed,
                        Toast.LENGTH_LONG).show();
            } else {

                // Code "1" with an empty data array shows "Record not found" and stays on this
                // screen.
                if (Utils.searchList.size() > 0) {
                    Intent intnt = new Intent(FindDonar.this, com.belvilia.blooddonar.Result.class);
                    FindDonar.this.finish();
                    startActivity(intnt);
                    overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                } else {
                    Toast.makeText(FindDonar.this, "Record not found",
                            Toast.LENGTH_SHORT).show();
                }

            }

        }
    }


    /**
     * Runs the same search through CommonUtils.finddonar instead of jsonParser, and writes the
     * outer status and message fields.
     */
    private class SendLoginHttpRequestTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdia = new ProgressDialog(FindDonar.this);
            pdia.setMessage("Loading...");
            pdia.show();
            pdia.setCancelable(false);
            gps = new GPSTracker(FindDonar.this);
            if (gps.canGetLocation()) {
                CurLat = gps.getLatitude();
                CurLog = gps.getLongitude();
            } else {
                gps.showSettingsAlert();
            }


        }

        protected String doInBackground(String... params) {
            CommonUtils cu = new CommonUtils();
            String url = cu.urlFinal + "/search";
            // Sends position, radius, blood group and sign, and gets back the raw reply text.
            String data = cu.finddonar(url, CurLat + "", CurLog + "", Utils.p + "", Utils.blodtype, Utils.sign);
            JSONObject json;

            try {
                json = new JSONObject(data);
                message = json.getString("message");
                status = json.getString("code");

                if (status.equals("1")) {

                    Utils.searchList = new ArrayList<SearchObject>();
                    searcharray = json.getJSONArray("data");
                    for (int i = 0; i < searcharray.length(); i++) {
                        JSONObject jObj = searcharray.getJSONObject(i);
                        SearchObject searchObj = new SearchObject();
                        searchObj.setName(jObj.getString("name"));
                        searchObj.setId(jObj.getString("id"));
                        searchObj.setGender(jObj.getString("gender"));
                        searchObj.setPhone(jObj.getString("phone"));
                        searchObj.setEmail(jObj.getString("email"));
                        searchObj.setDistance(jObj.getString("distance"));
                        searchObj.setBloodtype(jObj.getString("bloodType"));
                        searchObj.setAddress(jObj.getString("address"));
                        String age = jObj.getString("age");
                        searchObj.setAge(Integer.parseInt(age));
                        Utils.searchList.add(searchObj);
                    }

                }

            } catch (JSONException | NumberFormatException e1) {
                // status is not reset here, so it keeps whatever was assigned before the failure,
                // or its earlier value.
                e1.printStackTrace();
            }


            return data;

        }

        protected void onPostExecute(final String result) {

            pdia.dismiss();
            // Written as "0".equals so a status still null, when the reply failed before "code"
            // was read, does not throw.
            if ("0".equals(status)) {

                Toast.makeText(getApplicationContext(), message,
                        Toast.LENGTH_LONG).show();

            } else {

                // Any status other than "0", including a failed parse, goes on to this check of
                // Utils.searchList.
                if (Utils.searchList.size() > 0) {
                    Intent intnt = new Intent(FindDonar.this, com.belvilia.blooddonar.Result.class);
                    FindDonar.this.finish();
                    startActivity(intnt);
                    overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                } else {
                    Toast.makeText(FindDonar.this, "Record not found",
                            Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

}
