/*
 * Shows other users, with their blood type and age, as markers on a map around the device.
 * onCreate reads the stored user id, notification counter and radius, takes one location fix, and
 * wires up the buttons and the radius slider. onResume calls setUpMapIfNeeded, which runs
 * getAlluser once the map fragment yields a map. That task posts the location, radius and user id
 * to the server, rebuilds the shared Utils.maplist, then calls setUpMap to draw one marker per
 * entry. Each marker's title is its index in Utils.maplist, which MarkerInfoWindowAdapter parses
 * to show details and to open MessageActivity.
 */
package com.belvilia.blooddonar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belvilia.blooddonar.Object.MapObject;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the map, the single location fix in CurLat/CurLog, and a progress dialog field pdia that
 * both AsyncTasks assign and dismiss.
 */
public class MapsActivity extends FragmentActivity {

    /**
     * Stays null until setUpMapIfNeeded gets a map; setting it back to null is what makes the next
     * setUpMapIfNeeded call fetch the data again.
     */
    private GoogleMap mMap;
    MarkerOptions options;
    GPSTracker gps;
    JSONParser jsonParser = new JSONParser();
    /**
     * Read once in onCreate; if GPSTracker cannot give a location they keep 0.0, and every later
     * request sends those values.
     */
    double CurLat, CurLog;
    ProgressDialog pdia;
    JSONArray latlngarray;
    ImageView menu, find, empty;
    SeekBar seekBar1;
    TextView area1;
    TextView count, qty;
    /**
     * Counter read from the "gcm" preferences with a default of 1; the screen shows it minus one.
     */
    int NOTIFICATION_ID = 0;
    RelativeLayout alerttoplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // The user id is reloaded here and in onResume so that requests and the own-marker check
        // use the stored value; it is empty when none was saved.
        Utils.uid = getSharedPreferences("blood", MODE_PRIVATE).getString("uid", "");
        qty = (TextView) findViewById(R.id.qty);
        count = (TextView) findViewById(R.id.count);
        alerttoplay = (RelativeLayout) findViewById(R.id.alerttoplay);
        empty = (ImageView) findViewById(R.id.empty);
        menu = (ImageView) findViewById(R.id.menu);
        find = (ImageView) findViewById(R.id.find);
        gps = new GPSTracker(MapsActivity.this);
        area1 = (TextView) findViewById(R.id.areamap);
        seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
       
        // Create object of SharedPreferences.
        SharedPreferences sharedPref = this.getSharedPreferences("gcm", MODE_PRIVATE);

// initialize the value with getting the int we save
        NOTIFICATION_ID = sharedPref.getInt("ID", 1);
        // The slider listener is attached further down, so restoring the progress from Utils.p
        // here triggers no radius update.
        seekBar1.setProgress(Utils.p);

// initialize the textview with the int
        qty.setText("" + (NOTIFICATION_ID - 1));

        // A stored ID of 4 shows 3 and makes the alert visible; the default of 1 shows 0 and hides
        // it.
        if ((NOTIFICATION_ID - 1) > 0) {
            alerttoplay.setVisibility(View.VISIBLE);
        } else {
            alerttoplay.setVisibility(View.INVISIBLE);
        }

        alerttoplay = (RelativeLayout) findViewById(R.id.alerttoplay);

        // Sets Utils.tab to 0 and Utils.crossstatus to "map" before Setting starts; finish() runs
        // first, so Back from there does not return to this map.
        empty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intnt = new Intent(MapsActivity.this, Setting.class);
                finish();
                Utils.tab = 0;
                Utils.crossstatus = "map";
                startActivity(intnt);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });


        // When no location is available, the settings alert is shown and CurLat/CurLog stay at
        // their defaults, so the request still runs with them.
        if (gps.canGetLocation()) {
            CurLat = gps.getLatitude();
            CurLog = gps.getLongitude();

        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();

        }

        // Both buttons finish this activity before starting the next one, so this screen leaves
        // the back stack.
        find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intnt = new Intent(MapsActivity.this, FindDonar.class);
                finish();
                startActivity(intnt);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }

        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intnt = new Intent(MapsActivity.this, MainMenu.class);
                finish();
                startActivity(intnt);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        // The label starts from the radius already in Utils.p, which is static and keeps its value
        // while the process lives.
        area1.setText("Around " + Utils.p + " KM");

        // onProgressChanged only updates the radius and the label; the reload waits for
        // onStopTrackingTouch, so a drag sends one request rather than one per step.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Clearing the map and nulling mMap forces setUpMapIfNeeded to get the map again
                // and start a new getAlluser with the current Utils.p.
                mMap.clear();
                mMap = null;
                options = new MarkerOptions();
                setUpMapIfNeeded();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressChanged,
                                          boolean fromUser) {

                // Round the radius up to the next multiple of 5 km
                if (progressChanged <= 5) {
                    // Progress 0 to 5 maps to 5, so the radius never goes below 5 km; for example,
                    // progress 23 falls in the band above 20 up to 25 and gives 25.
                    Utils.p = 5;
                    area1.setText("Around " + Utils.p + " KM");
                }

                if (progressChanged > 5 && progressChanged <= 10) {
                    Utils.p = 10;
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progressChanged > 10 && progressChanged <= 15) {
                    Utils.p = 15;
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progressChanged > 15 && progressChanged <= 20) {
                    Utils.p = 20;
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progressChanged > 20 && progressChanged <= 25) {
                    Utils.p = 25;
                    area1.setText("Around " + Utils.p + "KM");
                }
                if (progressChanged > 25 && progressChanged <= 30) {
                    Utils.p = 30;
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progressChanged > 30 && progressChanged <= 35) {
                    Utils.p = 35;
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progressChanged > 35 && progressChanged <= 40) {
                    Utils.p = 40;
                    area1.setText("Around " + Utils.p + "KM");
                }
                if (progressChanged > 40 && progressChanged <= 45) {
                    Utils.p = 45;
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progressChanged > 45 && progressChanged <= 50) {
                    Utils.p = 50;
                    area1.setText("Around " + Utils.p + "KM");
                }
                if (progressChanged > 50 && progressChanged <= 55) {
                    Utils.p = 55;
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progressChanged > 55 && progressChanged <= 60) {
                    Utils.p = 60;
                    area1.setText("Around " + Utils.p + "KM");
                }
                if (progressChanged > 60 && progressChanged <= 65) {
                    Utils.p = 65;
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progressChanged > 65 && progressChanged <= 70) {
                    Utils.p = 70;
                    area1.setText("Around " + Utils.p + "KM");
                }
                if (progressChanged > 70 && progressChanged <= 75) {
                    Utils.p = 75;
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progressChanged > 75 && progressChanged <= 80) {
                    Utils.p = 80;
                    area1.setText("Around " + Utils.p + "KM");
                }
                if (progressChanged > 80 && progressChanged <= 85) {
                    Utils.p = 85;
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progressChanged > 85 && progressChanged <= 90) {
                    Utils.p = 90;
                    area1.setText("Around " + Utils.p + " KM");
                }
                if (progressChanged > 90 && progressChanged <= 95) {
                    Utils.p = 95;
                    area1.setText("Around " + Utils.p + " KM");
                }
                // A value above 100 matches no band and leaves Utils.p unchanged.
                if (progressChanged > 95 && progressChanged <= 100) {
                    Utils.p = 100;
                    area1.setText("Around " + Utils.p + " KM");
                }

                // The radius is saved on every change as a string under "area" in the "blood"
                // preferences; commit writes synchronously.
                SharedPreferences pref = getSharedPreferences("blood", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("area", "" + Utils.p);
                editor.commit();

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        Utils.uid = getSharedPreferences("blood", MODE_PRIVATE).getString("uid", "");
        // Runs on every resume, but the fetch only starts while mMap is still null.
        setUpMapIfNeeded();
    }

    /**
     * Does nothing once mMap is set; getMap can return null while the map is not ready, and then
     * no data is fetched until a later call.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the
        // map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map)).getMap();
            if (mMap != null) {

                // The Map is verified. It is now safe to manipulate the map.
                getAlluser mapdata = new getAlluser();
                mapdata.execute();
            }
        }
    }


    /**
     * Adds a marker for each loaded user, moves the camera to the current
     * user and sets the info window adapter.
     */
    private void setUpMap() {
        // k advances in step with i, so each marker's title is the index of its entry in
        // Utils.maplist, which the info window adapter parses back.
        int k = 0;
        count.setText("" + Utils.maplist.size());
        for (int i = 0; i < Utils.maplist.size(); i++) {

            double lt = Utils.maplist.get(i).getLat();
            double lg = Utils.maplist.get(i).getLng();
            // The entry whose id equals the stored user id gets the selected pin, and the camera
            // animates to it at zoom 10; if no entry matches, the camera does not move.
            if (Utils.maplist.get(i).getId().equals(Utils.uid)) {
                options = new MarkerOptions();

                mMap.addMarker(options
                        .position(new LatLng(lt, lg))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.pin_selected))
                        .title("" + k));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                        Utils.maplist.get(i).getLat(), Utils.maplist.get(i).getLng()), 10));
            } else {
                mMap.addMarker(new MarkerOptions().position(new LatLng(lt, lg))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
                        .title("" + k));
            }

            k++;

        }
        // Set after the markers are added, so each tapped marker's content is built from
        // Utils.maplist through its parsed title.
        mMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());

    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always asks first through showExitDialog.
        showExitDialog();
    }

    public void showExitDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.app_name);
        b.setMessage("Are you sure you want to exit");
        b.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // System.exit ends the whole process, not just this activity.
                        System.exit(0);
                    }
                });

        b.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        b.show();
    }

    /**
     * Computes whole years from the given date to today, with _month 0-based as Calendar expects.
     * The year difference drops by one when today's month and day come before the given ones; for
     * example, given month 5 day 20, today month 5 day 10, and a 30-year difference, the result is
     * 29. A future date gives 0 rather than a negative age.
     */
    public int getAge(int _year, int _month, int _day) {

        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, a;

        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        // The same calendar is reused for the given date, so today's fields must be read before
        // this call overwrites them.
        cal.set(_year, _month, _day);
        a = y - cal.get(Calendar.YEAR);
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal
                .get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }
        if (a < 0) {
            a = 0;
        }
        return a;
    }

    /**
     * Loads users within Utils.p km of CurLat/CurLog on a background thread, then draws them.
     * Utils.maplist is replaced only when the reply's code is "1"; on a null reply, another code
     * or a JSON error, the previous list remains and setUpMap draws it again.
     */
    class getAlluser extends AsyncTask<String, String, String> {

        String msg;
        String date;
        ProgressDialog pDialog;

        boolean failure = false;
        String status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Assigns the shared pdia that onPostExecute dismisses; it is not cancelable, so the
            // user waits for the request to finish.
            pdia = new ProgressDialog(MapsActivity.this);
            pdia.setMessage("Loading...");
            pdia.show();
            pdia.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                // Coordinates and radius are sent as decimal strings; user_id is the stored id and
                // may be empty.
                params.add(new BasicNameValuePair("lat", CurLat + ""));
                params.add(new BasicNameValuePair("long", CurLog + ""));
                params.add(new BasicNameValuePair("dis", Utils.p + ""));
                params.add(new BasicNameValuePair("user_id", Utils.uid));

                // fetch the users around the current location
                JSONObject json = jsonParser
                        .makeHttpRequest(Utils.urlFinal + "/getallusers", "POST",
                                params);

                if (json != null) {
                    json.getString("message");
                    if (json.getString("code").equals("1")) {
                        // The new list is filled on the background thread, and setUpMap reads it
                        // only after onPostExecute runs on the main thread.
                        Utils.maplist = new ArrayList<>();

                        latlngarray = json.getJSONArray("data");
                        // Entries keep the order of the data array, and that order gives the index
                        // used later as each marker's title.
                        for (int i = 0; i < latlngarray.length(); i++) {
                            JSONObject mapObject = latlngarray.getJSONObject(i);
                            MapObject obj = new MapObject();
                            obj.setLat(mapObject.getDouble("latitude"));
                            obj.setLng(mapObject.getDouble("longitude"));
                            obj.setBlodtype(mapObject.getString("bloodType"));
                            obj.setPhone(mapObject.getString("phone"));
                            obj.setEmail(mapObject.getString("email"));
                            obj.setAddress(mapObject.getString("address"));
                            obj.setImgurl(mapObject.getString("image_url"));
                            obj.setName(mapObject.getString("name"));
                            obj.setGender(mapObject.getString("gender"));
                            obj.setId(mapObject.getString("id"));
                            // Age is kept as the server's string, not as a number; the info window
                            // shows it followed by " year".
                            String age = mapObject.getString("age");

                            obj.setAge(age + "");
                            Log.d("dat",age);


                            Utils.maplist.add(obj);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i("cath","cath", e);
            }

            // onPostExecute reads nothing from this return value; it works from the shared
            // Utils.maplist instead.
            return null;
        }

        /**
         * After completing the background task show the loaded users on the map.
         */
        protected void onPostExecute(String file_url) {

            // Runs on the main thread after doInBackground, so setUpMap can touch the views and
            // the map.
            pdia.dismiss();
            setUpMap();
        }


    }


    /**
     * Fills the default info window frame with the tapped user's blood type and age. getInfoWindow
     * returns null, so the map calls getInfoContents and wraps the returned view in its standard
     * frame.
     */
    public class MarkerInfoWindowAdapter implements
            GoogleMap.InfoWindowAdapter {
        int position;

        public MarkerInfoWindowAdapter() {
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            View v = getLayoutInflater().inflate(R.layout.infowindow_layout,
                    null);

            TextView age = (TextView) v.findViewById(R.id.age);
            TextView bloodtype = (TextView) v.findViewById(R.id.bloodtype);

            // The title is the list index set in setUpMap; Integer.parseInt throws on a
            // non-numeric title.
            Utils.popupposition = Integer.parseInt(marker.getTitle());

            bloodtype.setText(Utils.maplist.get(Utils.popupposition)
                    .getBlodtype()
                    + " Blood");

            age.setText(Utils.maplist.get(Utils.popupposition).getAge()
                    + " year");
            // The click listener is set again each time a window opens; the newest one replaces
            // the previous one.
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick(Marker marker) {
                    // Stores the tapped index in Utils.popupposition and sets Utils.liststatus to
                    // false before finishing and opening MessageActivity, so both shared values
                    // are set by the time it starts.
                    Utils.popupposition = Integer.parseInt(marker.getTitle());
                    Utils.liststatus = false;
                    Intent intent = new Intent(getApplicationContext(),
                            MessageActivity.class);
                    finish();
                    startActivity(intent);
                }
            });
            return v;
        }
    }

    /**
     * Loads the same user list through CommonUtils.mapData instead of JSONParser and parses the
     * reply in onPostExecute on the main thread. Its pdia is left cancelable, unlike the one in
     * getAlluser.
     */
    private class SendLoginHttpRequestTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(MapsActivity.this);
            pdia.setMessage("Loading...");
            pdia.show();
        }

        @Override
        protected String doInBackground(String... params) {
            CommonUtils cu = new CommonUtils();

            String url = cu.urlFinal + "/getallusers";
            // Arguments go to mapData in the order URL, radius, latitude, longitude, user id.
            return cu.mapData(url, "" + Utils.p, "" + CurLat, "" + CurLog, Utils.uid);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject json = new JSONObject(result);

                json.getString("message");
                // The dialog is dismissed for either code value; only code "1" replaces
                // Utils.maplist.
                if (json.getString("code").equals("1")) {
                    pdia.dismiss();
                    Utils.maplist = new ArrayList<>();

                    latlngarray = json.getJSONArray("data");
                    for (int i = 0; i < latlngarray.length(); i++) {
                        JSONObject mapObject = latlngarray.getJSONObject(i);
                        MapObject obj = new MapObject();
                        obj.setLat(mapObject.getDouble("latitude"));
                        obj.setLng(mapObject.getDouble("longitude"));
                        obj.setBlodtype(mapObject.getString("bloodType"));
                        obj.setPhone(mapObject.getString("phone"));
                        obj.setEmail(mapObject.getString("email"));
                        obj.setAddress(mapObject.getString("address"));
                        obj.setImgurl(mapObject.getString("image_url"));
                        obj.setName(mapObject.getString("name"));
                        obj.setGender(mapObject.getString("gender"));
                        obj.setId(mapObject.getString("id"));
                        String age = mapObject.getString("age");

                        obj.setAge(age + "");
                        Log.d("dat", age);


                        Utils.maplist.add(obj);
                    }
                } else {
                    pdia.dismiss();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // setUpMap runs whether or not parsing succeeded and redraws whatever Utils.maplist
            // holds.
            setUpMap();

        }
    }

}
