/*
 * Runs the donor sign-up screen, where the user picks a blood group from a toggled list, enters a
 * phone number and a date of birth, and submits. On creation, gcm() checks for Google Play
 * Services and, when no stored registration id matches the current app version code, registers in
 * the background and posts the id to SERVER_URL. On submit, the create handler checks the inputs
 * and reads a GPS fix into fields, then the registered task registers with GCM again and posts the
 * whole form to Utils.urlFinal + "/signup". On a success code it fills Utils and the "blood"
 * preferences from the reply and moves to TermsandCondition. The UI handlers and both tasks share
 * the activity fields and the static Utils fields.
 */
package com.belvilia.blooddonar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Signup extends Activity {
	EditText phonenumber, city;
	TextView name, heading;
	RelativeLayout blodlay;
	ListView list;
	JSONParser jsonParser = new JSONParser();
	/**
	 * Filled from the city field on submit, or by the date picker, and sent to the server as the
	 * "city" parameter.
	 */
	String dateofbirth = "";
	private Calendar cal;
	private int day;
	private int month;
	private int year;
	private ArrayAdapter arrayAdapter;
	private ArrayAdapter<String> listAdapter;
	Button btnmin;
	/**
	 * Stays empty until a blood group row is clicked; submit is refused while it is empty.
	 */
	String blodval = "";
	/**
	 * Tracks whether blodlay is shown, so the dropdown icon toggles it and a row click closes it.
	 */
	boolean clickstatus = false;
	JSONArray jsonarray;
	String phon;
	/**
	 * Set only on submit from GPSTracker; a fix of exactly (0, 0) is treated as no location.
	 */
	double CurLat, CurLog;
	SharedPrefs prefs;
	GPSTracker gps;
	Location gpsLocation;
	ImageView back, dropdown, cityicon, usepic, create;
	String macAddress;
	/**
	 * Key under which the GCM id is saved in the preferences returned by getGCMPreferences.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	GoogleCloudMessaging gcm;
	Context context;
	ProgressDialog pdia;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	String imgurl;
	static final String TAG = "CMA";
	static String SERVER_URL = "http://donor-server.example/app/register_device.php";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private static final long MIN_DISTANCE_FOR_UPDATE = 10; // 10 meters
	private static final long MIN_TIME_FOR_UPDATE = 1000 * 20 * 1; // 20 seconds
	Location curentlocation;
	String provider1;
	AppLocationService appLocationService;
	LocationManager locationManager;
	/**
	 * Each holds only the last about-us or terms entry parsed from the sign-up reply, which is
	 * then saved to preferences.
	 */
	String abouttext, aboutheading, termsdata, termsheading;

	JSONArray termsarray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		heading = (TextView) findViewById(R.id.heading);
		blodlay = (RelativeLayout) findViewById(R.id.blodlay);
		create = (ImageView) findViewById(R.id.create);
		dropdown = (ImageView) findViewById(R.id.dropdown);
		cityicon = (ImageView) findViewById(R.id.cityicon);
		back = (ImageView) findViewById(R.id.back);
		name = (TextView) findViewById(R.id.name);
		usepic = (ImageView) findViewById(R.id.usepic);
		phonenumber = (EditText) findViewById(R.id.phonenumber);
		city = (EditText) findViewById(R.id.city);

		// Runs first and sets context, which both background tasks pass to
		// GoogleCloudMessaging.getInstance if gcm is still null.
		gcm();
		ArrayList<BloodgroupObject> arrayOfUsers = BloodgroupObject.getUsers();
		BloodGroupAdapter adapter = new BloodGroupAdapter(this, arrayOfUsers);
		// Attach the adapter to a ListView
		list = (ListView) findViewById(R.id.list1);
		list.setAdapter(adapter);
		prefs = new SharedPrefs(this);
		// gcm() above has already started a registration where one is needed.
		if (prefs.isRegister()) {
			Log.d("reg_id", ":" + getRegistrationId(this) + ":");
		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Reads the name from Utils.users at the clicked position, so that list must line
				// up with the rows the adapter shows.
				blodval = Utils.users.get(position).name;
				heading.setText(Utils.users.get(position).name);

				blodlay.setVisibility(View.GONE);
				clickstatus = false;

			}
		});

		// Loads the Facebook Graph profile picture for the id held in Utils.imgurl and crops it to
		// a circle.
		Picasso.with(getApplicationContext()).load("https://graph.facebook.com/" + Utils.imgurl + "/picture?type=large").transform(new CircleTransform()).into(usepic);

		name.setText("" + Utils.name);

		dropdown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!clickstatus) {
					blodlay.setVisibility(View.VISIBLE);
					clickstatus = true;
				} else if (clickstatus) {
					blodlay.setVisibility(View.GONE);
					clickstatus = false;
				}
			}
		});

		// Today's date, captured once here, is where the date picker opens.
		cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);

		cityicon.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressWarnings("deprecation")
			public void onClick(View view) {
				// Opens the dialog built by onCreateDialog, which ignores the id and always
				// returns the date picker.
				showDialog(0);
			}
		});

		create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dateofbirth = city.getText().toString();
				// Checks run in order: date of birth, then blood type; the phone number is sent as
				// typed, even if empty.
				if (dateofbirth.equals("")) {
					Toast.makeText(Signup.this, "Enter Date of Birth", Toast.LENGTH_SHORT).show();
				} else if (blodval.equals("")) {
					Toast.makeText(Signup.this, "Select Blood type", Toast.LENGTH_SHORT).show();
				} else {
					phon = phonenumber.getText().toString();
					gps = new GPSTracker(Signup.this);
					if (gps.canGetLocation()) {
						CurLat = gps.getLatitude();
						CurLog = gps.getLongitude();
						// An exact (0, 0) fix counts as not found, so the user must tap again
						// rather than submit a zero location.
						if (CurLat == 0 && CurLog == 0) {
							Toast.makeText(getApplicationContext(), "Your Location is not found try Again", Toast.LENGTH_LONG).show();

						} else {
							new registered().execute();
						}

					} else {
						// Without a location source nothing is sent; the tracker prompts the user
						// to open the location settings.
						gps.showSettingsAlert();
					}

				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intnt = new Intent(Signup.this, MainActivity.class);
				// Finishes this screen before starting MainActivity, so Back from there does not
				// return here.
				finish();
				startActivity(intnt);
				overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			}
		});
	}

	class registered extends AsyncTask<String, String, String> {
		boolean failure = false;
		String date, msg;
		ProgressDialog pDialog;
		String status = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Signup.this);
			pDialog.setMessage("Loading...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
			Date now = new Date();
			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			date = s.format(now);
			// Reads the Wi-Fi MAC address on the UI thread before the request, to send as
			// mac_address.
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifiManager.getConnectionInfo();
			macAddress = wInfo.getMacAddress();

		}

		@Override
		protected String doInBackground(String... args) {

			if (gcm == null) {
				gcm = GoogleCloudMessaging.getInstance(context);
			}

			try {

				// Registers with GCM on every submit, whatever id is stored, and saves the new id
				// with the current version code.
				Utils.regid = gcm.register(SENDER_ID);
				msg = "Device registered, registration ID=" + Utils.regid;
				storeRegistrationId(context, Utils.regid);

				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("name", Utils.name));
					params.add(new BasicNameValuePair("email", Utils.email));
					params.add(new BasicNameValuePair("gender", Utils.gender));
					params.add(new BasicNameValuePair("phone", phon));
					params.add(new BasicNameValuePair("bloodType", blodval));
					params.add(new BasicNameValuePair("latitude", "" + CurLat));
					params.add(new BasicNameValuePair("longitude", "" + CurLog));
					params.add(new BasicNameValuePair("city", dateofbirth));
					params.add(new BasicNameValuePair("notificationStatus", "1"));
					params.add(new BasicNameValuePair("cell_bit", "1"));
					params.add(new BasicNameValuePair("findUpdate", "1"));

					params.add(new BasicNameValuePair("mac_address", macAddress));
					params.add(new BasicNameValuePair("mob_regid", Utils.regid));
					params.add(new BasicNameValuePair("imageUrl", " "));
					params.add(new BasicNameValuePair("user_login_bit", "0"));
					params.add(new BasicNameValuePair("user_pass", ""));

					JSONObject json = jsonParser.makeHttpRequest(Utils.urlFinal + "/signup", "POST", params);
					if (json != null) {
						// Throws JSONException if "code" is missing, which the catch below turns
						// into an empty status.
						status = json.getString("code");

						if (status.equals("1")) {
							Utils.uid = json.getString("userId");
							msg = json.getString("message");
							jsonarray = json.getJSONArray("aboutus");
							Utils.aboutList = new ArrayList<>();
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject jsobject = jsonarray.getJSONObject(i);
								AboutObject aboutdetail = new AboutObject();
								aboutdetail.setAbouttext(jsobject.getString("data"));
								aboutdetail.setAboutheading(jsobject.getString("heading"));
								// Overwritten on each pass, so only the last entry's heading and
								// text reach preferences; an empty array leaves the earlier
								// values.
								aboutheading = jsobject.getString("heading");
								abouttext = jsobject.getString("data");

								Utils.aboutList.add(aboutdetail);
							}

							jsonarray = json.getJSONArray("term_conditions");
							Utils.termsList = new ArrayList<>();
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject termsobject = jsonarray.getJSONObject(i);
								TermsObject termsdetail = new TermsObject();
								termsdetail.setTermstext(termsobject.getString("data"));
								termsdetail.setHeading(termsobject.getString("heading"));
								termsheading = termsobject.getString("heading");
								termsdata = termsobject.getString("data");
								Utils.termsList.add(termsdetail);
							}

							// Saves the user's details under the "blood" file so later screens can
							// read them without signing up again.
							SharedPreferences sp1 = getSharedPreferences("blood", MODE_PRIVATE);
							SharedPreferences.Editor Ed1 = sp1.edit();
							Ed1.putString("name", Utils.name);
							Ed1.putString("email", Utils.email);
							Ed1.putString("gender", Utils.gender);
							Ed1.putString("phone", phon);
							Ed1.putString("bloodType", blodval);
							Ed1.putString("latitude", "" + CurLat);
							Ed1.putString("longitude", "" + CurLog);
							Ed1.putString("imageUrl", Utils.imgurl);
							Ed1.putString("dateofbirth", dateofbirth);
							Ed1.putString("uid", Utils.uid);
							Ed1.putString("aboutheading", aboutheading);
							Ed1.putString("abouttext", abouttext);
							Ed1.putString("termsheading", termsheading);
							Ed1.putString("termsdata", termsdata);

							Ed1.commit();

							pDialog.dismiss();
							Intent inten = new Intent(Signup.this, TermsandCondition.class);
							finish();
							Utils.termsstatus = false;
							startActivity(inten);
						} else {
							pDialog.dismiss();

							// A non-"1" code keeps the server's message for onPostExecute, which
							// shows it only when the code is "0".
							msg = json.getString("message");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("cath", "cath", e);
					// Cleared so onPostExecute shows the generic failure toast.
					status = "";
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			// Code "0" shows the server's message; an empty status (null reply, parse error or GCM
			// failure) or any code other than "1" shows request_failed; "1" shows nothing, since
			// the screen has already moved on.
			if (status.equals("0")) {
				Toast.makeText(Signup.this, msg, Toast.LENGTH_SHORT).show();
			} else if (!status.equals("1")) {
				Toast.makeText(Signup.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
			}
			if (file_url != null) {
				Toast.makeText(Signup.this, file_url, Toast.LENGTH_LONG).show();
			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is
		// present.
		getMenuInflater().inflate(R.menu.menu_signup, menu);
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

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		// called when a date is picked in the dialog
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			// DatePicker months are 0-based, hence the +1; month index 0 is written as 1, and
			// parts are not zero padded.
			dateofbirth = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay;
			city.setText("" + selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);

		}
	};

	@SuppressWarnings("deprecation")
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// Ignores id; the picker starts at the day, month and year read in onCreate.
		return new DatePickerDialog(this, datePickerListener, year, month, day);
	}

	private void populateUsersList() {
	}

	/**
	 * Computes whole years between the given date (month 0-based) and today; one year is taken off
	 * when this year's birthday is still ahead, so a birthday that falls tomorrow gives 29 rather
	 * than 30. Throws IllegalArgumentException for a future date.
	 */
	public int getAge(int _year, int _month, int _day) {

		GregorianCalendar cal = new GregorianCalendar();
		int y, m, d, a;

		y = cal.get(Calendar.YEAR);
		m = cal.get(Calendar.MONTH);
		d = cal.get(Calendar.DAY_OF_MONTH);
		// Moving the calendar to the birth date lets the same object supply both sides of the
		// comparison after today's parts are saved.
		cal.set(_year, _month, _day);
		a = y - cal.get(Calendar.YEAR);
		if ((m < cal.get(Calendar.MONTH)) || ((m == cal.get(Calendar.MONTH)) && (d < cal.get(Calendar.DAY_OF_MONTH)))) {
			--a;
		}
		if (a < 0)
			throw new IllegalArgumentException("Age < 0");
		return a;
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back handling, so Back always asks before leaving.
		showExitDialog();
	}

	public void showExitDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.app_name);
		b.setMessage("Are you sure you want to exit");
		b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Ends the whole process, not just this activity.
				System.exit(0);
			}
		});
		b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		b.show();
	}

	public void gcm() {
		context = getApplicationContext();
		// Check device for Play Services APK.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			Utils.regid = getRegistrationId(context);
			// An empty result means no saved id, or one saved under a different version code, so a
			// new registration starts.
			if (Utils.regid.isEmpty()) {
				registerInBackground();
			}
		} else {
			Toast.makeText(this, "No valid Google Play Services APK found.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it does not,
	 * display a dialog that allows users to download the APK from the Google Play
	 * Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.d(TAG, "This device is not supported.");

			}
			// Returns false both after showing the recovery dialog and on an unsupported device,
			// so gcm() shows its toast either way.
			return false;
		}
		return true;
	}

	/**
	 * Gets the current registration reg_id for application on GCM service, if there
	 * is one.
	 * <p>
	 * If result is empty, the registration has failed.
	 *
	 * @return reg_id, or empty string if there is no existing
	 *         registration reg_id.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		// Returns early with "" when no id was saved.
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.d(TAG, "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the reg_id
		// since the existing reg_id is not guaranteed to work with
		// the new app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.d(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * @return Application's {@code SharedPreferences}.
	 */
	private SharedPreferences getGCMPreferences(Context context) {
		// This sample app persists the registration reg_id in shared preferences, but
		// how you store the regID in your app is up to you.
		return getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// The version code is what storeRegistrationId records and getRegistrationId compares
			// against.
			return packageInfo.versionCode;
		} catch (Exception e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private void registerInBackground() {
		// Passes "1", which the task sends as admin_id.
		new RegisterInBackground().execute("1");

	}

	private class RegisterInBackground extends AsyncTask<String, Void, String> {

		ProgressDialog pd;

		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(Signup.this);
			pd.setMessage("Loading...");
			// Not cancelable, so the user waits until the registration request ends.
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String msg = "";

			try {
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(context);
				}
				// An IOException here skips the server post and returns an "Error :" message
				// instead.
				Utils.regid = gcm.register(SENDER_ID);
				msg = "Device registered, registration ID=" + Utils.regid;

				storeRegistrationId(context, Utils.regid);

				try {
					// Send the registration ID to the server
					HttpClient httpClient = new DefaultHttpClient();

					HttpPost httpPost = new HttpPost(SERVER_URL);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);
					// Form-encodes the GCM id and the admin id passed to execute.
					nameValuePairs.add(new BasicNameValuePair("reg_id", ""
							+ Utils.regid));
					nameValuePairs.add(new BasicNameValuePair("admin_id",
							params[0]));

					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					HttpResponse resp = httpClient.execute(httpPost);
					HttpEntity entity = resp.getEntity();
					String response = null;

					response = EntityUtils.toString(entity);

					Log.d("response", "" + response);
					// Returns the raw response body; onPostExecute compares it with "success".
					return response;
				} catch (Exception ex) {
					// A failure after GCM registration falls through and returns the "Device
					// registered" message, so isRegister stays unset.
					ex.printStackTrace();

				}
			} catch (IOException ex) {
				ex.printStackTrace();
				msg = "Error :" + ex.getMessage();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String msg) {
			super.onPostExecute(msg);
			pd.dismiss();
			if (msg != null) {
				// Only a body of exactly "success" marks the device registered in SharedPrefs; any
				// other text leaves the flag as it was.
				if (msg.equals("success")) {

				new SharedPrefs(Signup.this).setisRegister(true);

				}

			}

		}
	}

	/**
	 * Stores the registration reg_id and app versionCode in the
	 * application's {@code SharedPreferences}.
	 *
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		// Saving the version code with the id lets getRegistrationId discard the id after an app
		// update.
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		// Writes synchronously, so the id is in preferences before the calling task goes on.
		editor.commit();
	}

}
