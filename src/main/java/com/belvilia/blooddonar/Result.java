/*
 * Shows the donor search results held in the shared Utils.searchList: a header with blood type and
 * sign, today's date, a pending-alert count from the "gcm" preferences, and a list backed by
 * SearchAdapter. A seek bar snaps the search radius in Utils.p to multiples of 5 km and saves it.
 * Releasing the bar runs searchnew, which reads the GPS position on the UI thread, posts the
 * search in the background, rebuilds Utils.searchList from the reply and then refreshes the count
 * and list. Tapping a row hands the chosen entry to MessageActivity through Utils.srchobj, and
 * every navigation finishes this screen first.
 */
package com.belvilia.blooddonar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilia.blooddonar.Object.SearchObject;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Result extends ActionBarActivity {
	SearchAdapter adapter;
	ImageView menu;
	TextView blodname, qty, date, area1, nearby, areaaround;
	ListView list;
	ProgressDialog pdia;
	JSONParser jsonParser = new JSONParser();
	String status, message;
	JSONArray searcharray, nearbyArray;
	/**
	 * Written by a task's onPreExecute on the UI thread and read by its doInBackground; AsyncTask
	 * runs these in that order. If no location is available they keep their previous values, 0.0
	 * at first, and the search is still sent.
	 */
	double CurLat, CurLog;
	GPSTracker gps;
	Double y1 = 0.0, da = 0.0, m1 = 0.0;
	SeekBar seekBar1;
	RelativeLayout alerttoplay;
	int NOTIFICATION_ID = 1;
	String day = "", month = "", year = "";
	int intday = 0, intmonth = 0, intyear = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);

		area1 = (TextView) findViewById(R.id.areamap);
		alerttoplay = (RelativeLayout) findViewById(R.id.alerttoplay);
		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		areaaround = (TextView) findViewById(R.id.areaaround);

		date = (TextView) findViewById(R.id.date);
		qty = (TextView) findViewById(R.id.qty);
		blodname = (TextView) findViewById(R.id.blodname);
		nearby = (TextView) findViewById(R.id.nearby);
		list = (ListView) findViewById(R.id.list);
		menu = (ImageView) findViewById(R.id.menu);

		areaaround.setText("(Around " + Utils.p + " Km)");

		SharedPreferences pref = getSharedPreferences("gcm", MODE_PRIVATE);
		// The stored ID defaults to 1, so the shown count is ID minus one: no stored value shows 0
		// and hides the banner, while an ID of 4 shows 3 and makes it visible.
		NOTIFICATION_ID = pref.getInt("ID", 1);
		qty.setText("" + (NOTIFICATION_ID - 1));

		if (NOTIFICATION_ID - 1 > 0) {
			alerttoplay.setVisibility(View.VISIBLE);
		} else {
			alerttoplay.setVisibility(View.INVISIBLE);
		}

		alerttoplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intnt = new Intent(Result.this, Setting.class);
				// finish() removes this screen from the back stack, so Back from Setting does not
				// return here.
				finish();
				startActivity(intnt);
				overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
			}
		});

		SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		Date d = new Date();

		String dayOfTheWeek = sdf.format(d);

		// Utils.searchList must already be non-null here, since size() is called on it; it is the
		// list filled by the previous search.
		nearby.setText(Utils.searchList.size() + " Nearby");
		// Only a sign of "1" counts as positive; any other value shows "-".
		if (Utils.sign.equals("1"))
			blodname.setText(Utils.blodtype + "+");
		else
			blodname.setText(Utils.blodtype + "-");

		date.setText(dayOfTheWeek + " " + Utils.formatCurenDdate("MMM dd,yyyy"));

		adapter = new SearchAdapter(Result.this, Utils.searchList);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intnt = new Intent(Result.this, MessageActivity.class);
				finish();
				// Both statics are set before startActivity so MessageActivity can read them;
				// position indexes the same list the adapter was built from.
				Utils.liststatus= true;
				Utils.srchobj = Utils.searchList.get(position);
				startActivity(intnt);
				overridePendingTransition(R.anim.pull_in_right,
						R.anim.push_out_left);
			}
		});

		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intnt = new Intent(Result.this, FindDonar.class);
				finish();
				startActivity(intnt);
				overridePendingTransition(R.anim.pull_in_left,
						R.anim.push_out_right);
			}
		});

		areaaround.setText("Around " + Utils.p+" KM");

		// The bar starts at the saved radius so the label and the next search agree.
		seekBar1.setProgress(Utils.p);
		seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar2) {
				// A search starts only when the user lets go, not on every progress tick; a new
				// task is created each time because an AsyncTask instance can run only once.
				new searchnew().execute();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// The ranges are disjoint, so for progress from 0 to 100 exactly one branch fires,
				// rounding up to the next multiple of 5 with a minimum of 5: 0 to 5 gives 5, 13
				// gives 15, 100 gives 100. A value above 100 matches no branch and Utils.p keeps
				// its previous value.
				if (progress <= 5) {
					Utils.p = 5;

					areaaround.setText("Around " + Utils.p +" KM");
				}

				if (progress > 5 && progress <= 10) {
					Utils.p = 10;

					areaaround.setText("Around " + Utils.p +" KM");
				}
				if (progress > 10 && progress <= 15) {
					Utils.p = 15;
					areaaround.setText("Around " + Utils.p +" KM");
				}
				if (progress > 15 && progress <= 20) {
					Utils.p = 20;
					areaaround.setText("Around " + Utils.p +" KM");

				}
				if (progress > 20 && progress <= 25) {
					Utils.p = 25;
					areaaround.setText("Around " + Utils.p + "KM");
				}
				if (progress > 25 && progress <= 30) {
					Utils.p = 30;
					areaaround.setText("Around " + Utils.p +" KM");
				}
				if (progress > 30 && progress <= 35) {
					Utils.p = 35;
					areaaround.setText("Around " + Utils.p +" KM");
				}
				if (progress > 35 && progress <= 40) {
					Utils.p = 40;
					areaaround.setText("Around " + Utils.p + "KM");
				}
				if (progress > 40 && progress <= 45) {
					Utils.p = 45;
					areaaround.setText("Around " + Utils.p +" KM");
				}
				if (progress > 45 && progress <= 50) {
					Utils.p = 50;
					areaaround.setText("Around " + Utils.p + "KM");
				}
				
				if (progress > 50 && progress <= 55) {
					Utils.p = 55;
					areaaround.setText("Around " + Utils.p +" KM");
				}
				if (progress > 55 && progress <= 60) {
					Utils.p = 60;
					areaaround.setText("Around " + Utils.p + "KM");
				}
				
				
				if (progress > 60 && progress <= 65) {
					Utils.p = 65;
					areaaround.setText("Around " + Utils.p +" KM");
				}
				if (progress > 65 && progress <= 70) {
					Utils.p = 70;
					areaaround.setText("Around " + Utils.p + "KM");
				}
				
				
				if (progress > 70 && progress <= 75) {
					Utils.p = 75;
					areaaround.setText("Around " + Utils.p +" KM");
				}
				if (progress > 75 && progress <= 80) {
					Utils.p = 80;
					areaaround.setText("Around " + Utils.p + "KM");
				}
				
				
				
				if (progress > 80 && progress <= 85) {
					Utils.p = 85;
					areaaround.setText("Around " + Utils.p +" KM");
				}
				if (progress > 85 && progress <= 90) {
					Utils.p = 90;
					areaaround.setText("Around " + Utils.p +" KM");
				}
				
				
				if (progress > 90 && progress <= 95) {
					Utils.p = 95;
					areaaround.setText("Around " + Utils.p +" KM");
				}
				if (progress > 95 && progress <= 100) {
					Utils.p = 100;
					areaaround.setText("Around " + Utils.p +" KM");
				}

				// The radius is saved as a string under "area" on every progress change, and
				// commit() writes it synchronously.
				SharedPreferences.Editor editor = getSharedPreferences("blood",
						MODE_PRIVATE).edit();
				editor.putString("area", "" + Utils.p);
				editor.commit();
			}
		});



	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_result, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		Intent intnt = new Intent(this, FindDonar.class);
		finish();
		startActivity(intnt);
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	}

	/** returns distance in miles */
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

	/** converts radians to degrees */
	private double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}

	/**
	 * Truncates toward negative infinity rather than rounding: (3.14159, 2) gives floor(314.159) /
	 * 100 = 3.14, while (-1.234, 1) gives floor(-12.34) / 10 = -1.3.
	 */
	public static double roundMyData(double Rval, int numberOfDigitsAfterDecimal) {
		double p = (float) Math.pow(10, numberOfDigitsAfterDecimal);
		double tmp = Math.floor(Rval * p);
		return tmp / p;

	}

	/**
	 * _month is zero-based, as Calendar expects. The year difference is reduced by one when
	 * today's month or day falls before the birth month and day: with a birth date of month 5, day
	 * 20, a current date of month 5, day 10 subtracts one. A birth date in the future returns 0.
	 */
	public int getAge(int _year, int _month, int _day) {
		GregorianCalendar cal = new GregorianCalendar();
		int y, m, d, a;

		y = cal.get(Calendar.YEAR);
		m = cal.get(Calendar.MONTH);
		d = cal.get(Calendar.DAY_OF_MONTH);
		cal.set(_year, _month, _day);
		a = y - cal.get(Calendar.YEAR);
		if ((m < cal.get(Calendar.MONTH))
				|| ((m == cal.get(Calendar.MONTH)) && (d < cal
						.get(Calendar.DAY_OF_MONTH)))) {
			--a;
		}
		if (a < 0)
			return 0;
		return a;
	}

	// ***************NEW SEARCH

	class searchnew extends AsyncTask<String, String, String> {

		String msg, date;

		boolean failure = false;
		ProgressDialog pDialog;
		/**
		 * This field shadows the activity's status; an empty value at onPostExecute is the failure
		 * signal, so a null reply or a parse error both leave or reset it to "".
		 */
		String status = "";

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is held in the activity field so onPostExecute can dismiss it; it is made
			// non-cancelable so it stays up until the request ends.
			pdia = new ProgressDialog(Result.this);
			pdia.setMessage("Loading...");
			pdia.show();
			pdia.setCancelable(false);

			// A new tracker is created on each run, so the position is read fresh before every
			// request.
			gps = new GPSTracker(Result.this);
			if (gps.canGetLocation()) {
				CurLat = gps.getLatitude();
				CurLog = gps.getLongitude();

			} else {
				// Can't get location.
				// GPS or network is not enabled.
				// Ask user to enable GPS/network in settings.
				gps.showSettingsAlert();
			}

		}

		@Override
		protected String doInBackground(String... args) {

			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("lat", "" + CurLat));
				params.add(new BasicNameValuePair("lon", "" + CurLog));
				params.add(new BasicNameValuePair("dis", "" + Utils.p));

				params.add(new BasicNameValuePair("bloodgroup", Utils.blodtype));

				params.add(new BasicNameValuePair("sign", Utils.sign));

				JSONObject json = jsonParser.makeHttpRequest(Utils.urlFinal
						+ "/search", "POST", params);

				if (json != null) {
					message = json.getString("message");
					status = json.getString("code");

					if (status.equals("1")) {

						// The list is replaced only when the code is "1"; otherwise the previous
						// results stay and are shown again. Because the new list is assigned
						// before parsing, an entry that fails mid-loop leaves the entries already
						// parsed in it.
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

							// A non-numeric "age" throws NumberFormatException, caught below.
							searchObj.setAge(Integer.parseInt(age));

							Utils.searchList.add(searchObj);

						}

					}

				}

			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
				Log.i("cath", "cath", e);
				// Clearing status makes onPostExecute show the failure toast even when the reply
				// code was "1" but an entry could not be read.
				status = "";
			}

			// The result is unused; onPostExecute reads the shared fields instead.
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/

		@Override
		protected void onPostExecute(String file_url) {
			// Runs on the UI thread after doInBackground, so it sees the list rebuilt there.
			nearby.setText(Utils.searchList.size() + " Nearby");

			pdia.dismiss();
			// A reply that could not be read, in full or at all, is told.
			if (status.isEmpty())
				Toast.makeText(Result.this, R.string.request_failed, Toast.LENGTH_LONG).show();

			if (Utils.searchList != null) {

				adapter = new SearchAdapter(Result.this, Utils.searchList);

				list.setAdapter(adapter);

			}

		}
	}

	/**
	 * Performs the same search as searchnew, but fetches the reply as a raw string through
	 * CommonUtils.finddonar and parses it here. It writes the activity's status field and shows no
	 * failure message.
	 */
	private class SendLoginHttpRequestTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pdia = new ProgressDialog(Result.this);
			pdia.setMessage("Loading...");
			pdia.show();
			pdia.setCancelable(false);

			gps = new GPSTracker(Result.this);
			if (gps.canGetLocation()) {
				CurLat = gps.getLatitude();
				CurLog = gps.getLongitude();

			} else {
				// Can't get location.
				// GPS or network is not enabled.
				// Ask user to enable GPS/network in settings.
				gps.showSettingsAlert();
			}

		}

		@Override
		protected String doInBackground(String... params) {

			CommonUtils cu = new CommonUtils();
			String url = cu.urlFinal + "/search";

			String data = cu.finddonar(url, "" + CurLat, "" + CurLog, ""
					+ Utils.p, Utils.blodtype, Utils.sign);

			try {
				JSONObject json = new JSONObject(data);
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

			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}

			// The raw reply is returned, but onPostExecute does not use it.
			return data;
		}

		@Override
		protected void onPostExecute(String result) {

			pdia.dismiss();

			if (Utils.searchList != null) {

				adapter = new SearchAdapter(Result.this, Utils.searchList);

				list.setAdapter(adapter);

			}

		}

	}
}
