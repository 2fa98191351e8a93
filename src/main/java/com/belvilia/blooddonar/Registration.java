/*
 * Collects a new donor's profile, photo, blood group, birth date and location, registers the
 * device with Google Cloud Messaging, and submits the profile to the signup endpoint. onCreate
 * fills the fields from Utils, wires the listeners and calls gcm(). gcm() reuses a stored
 * registration id only when it was saved for the current app version; otherwise it starts
 * RegisterInBackground. The register button validates the input and starts the registered task,
 * which registers with GCM again and posts the form. On success it saves the profile and the
 * server texts into the "blood" preferences and opens the terms screen. The context field set in
 * gcm() is read by both background tasks, and the registration id is shared through Utils.regid.
 */
package com.belvilia.blooddonar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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

public class Registration extends AppCompatActivity {
	private static final String PROPERTY_APP_VERSION = "appVersion";
	String abouttext;
	ImageView alpha;
	String aboutheading;
	ImageView back;
	RelativeLayout blodlay;
	String blodtype;
	TextView blodtypetxt;
	ImageView calicon;
	ImageView cam;
	/**
	 * Request code for the camera intent; onActivityResult uses it to tell a captured photo from a
	 * gallery pick.
	 */
	private static final int CAMERA_REQUEST = 1888;
	ImageView chose;
	ImageView clear;
	Context context;
	double CurLat;
	double CurLog;
	TextView datetxt;
	private int day;
	private int month;
	private int year;
	String email;
	GoogleCloudMessaging gcm;
	String gender;
	GPSTracker gps;
	JSONArray jsonarray;
	ListView list;
	String macAddress;
	String name;
	String password;
	String phone;
	RelativeLayout popup1;
	SharedPrefs prefs;
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	ImageView register;
	ImageView take;
	JSONArray termsarray;
	String termsdata;
	String termsheading;
	ImageView upic;
	ImageView vblodtype;
	EditText vemail;
	EditText vgender;
	EditText vname;
	EditText vpassword;
	EditText vphone;
	ImageView vdateofbirht;
	static String SERVER_URL = "http://donor-server.example/app/register_device.php";
	/**
	 * Request code for the gallery pick; it differs from CAMERA_REQUEST, so the two results arrive
	 * on separate branches.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	/**
	 * Stays empty until a date is picked, and the register check rejects an empty value, so a
	 * birth date can only come from the picker.
	 */
	String dateofbirth = "";
	JSONParser jsonParser = new JSONParser();

	/**
	 * Name of the chosen blood group; an empty string means none has been chosen yet, which blocks
	 * registration.
	 */
	String blodval = "";
	String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+";
	/**
	 * True while the blood group list (blodlay) is shown; the toggle button and the list click
	 * keep it in step with that visibility.
	 */
	boolean clickstatus = false;
	ArrayList<BloodgroupObject> arrayOfUsers = BloodgroupObject.getUsers();
	String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			// DatePicker months are zero-based, hence the +1, and nothing is zero-padded, so month
			// index 2 and day 5 give a value ending in "-3-5".
			dateofbirth = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay;
			datetxt.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		// ADJUST_PAN moves the window instead of resizing it when the keyboard opens, so the form
		// layout keeps its size.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		this.blodlay = (RelativeLayout) findViewById(R.id.blodlay);
		this.list = (ListView) findViewById(R.id.list1);
		this.datetxt = (TextView) findViewById(R.id.datetxt);
		this.blodtypetxt = (TextView) findViewById(R.id.blodtypetxt);
		this.back = (ImageView) findViewById(R.id.back);
		this.upic = (ImageView) findViewById(R.id.upic);
		this.chose = (ImageView) findViewById(R.id.chose);
		this.take = (ImageView) findViewById(R.id.take);
		this.clear = (ImageView) findViewById(R.id.clear);
		this.cam = (ImageView) findViewById(R.id.cam);
		this.register = (ImageView) findViewById(R.id.registerbtn);
		this.alpha = (ImageView) findViewById(R.id.alpha);
		this.popup1 = (RelativeLayout) findViewById(R.id.popup1);
		this.calicon = (ImageView) findViewById(R.id.calicon);
		this.vdateofbirht = (ImageView) findViewById(R.id.vdateofbirht);
		this.vname = (EditText) findViewById(R.id.vname);
		this.vphone = (EditText) findViewById(R.id.vphone);
		this.vemail = (EditText) findViewById(R.id.vemail);
		this.vgender = (EditText) findViewById(R.id.vgender);
		this.vpassword = (EditText) findViewById(R.id.vpassword);
		this.vblodtype = (ImageView) findViewById(R.id.vblodtype);
		// The text fields start with whatever the static Utils fields hold, and the user can still
		// edit them before submitting.
		this.vname.setText(Utils.name);
		this.vemail.setText(Utils.email);
		this.vgender.setText(Utils.gender);
		// Picture source, in order: a remote profile picture built from Utils.imgurl, then
		// Utils.bitmap scaled to 140x140, then the default drawable.
		if (Utils.imgurl != "") {
			Picasso.with(this).load("https://graph.facebook.com/" + Utils.imgurl + "/picture?type=small").transform(new CircleTransform()).into(this.upic);
		} else if (Utils.bitmap != null) {
			this.upic.setImageBitmap(Bitmap.createScaledBitmap(Utils.bitmap, 140, 140, false));
		} else {
			this.upic.setImageResource(R.drawable.uimg);
		}
		this.list.setAdapter(new BloodGroupAdapter(this, this.arrayOfUsers));
		// gcm() sets this.context, which both background tasks read, so it has to run before
		// either task can start.
		gcm();
		this.prefs = new SharedPrefs(this);
		// gcm() above has already started a registration where one is needed.
		if (this.prefs.isRegister()) {
			Log.d("reg_id", ":" + getRegistrationId(this) + ":");
		}
		this.gps = new GPSTracker(this);
		// The birth date picker opens at today's date.
		Calendar cal = Calendar.getInstance();
		this.year = cal.get(Calendar.YEAR);
		this.month = cal.get(Calendar.MONTH);
		this.day = cal.get(Calendar.DAY_OF_MONTH);
		// The click reads Utils.users at the clicked position, not arrayOfUsers, so both lists
		// must have the same order for the shown name to match the row.
		this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Registration.this.blodval = Utils.users.get(pos).name;
				Registration.this.blodtypetxt.setText(Utils.users.get(pos).name);
				Registration.this.blodlay.setVisibility(View.GONE);
				Registration.this.clickstatus = false;
			}
		});
		this.register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in a fixed order (name, email, gender, blood group, birth date,
				// phone, email format, location), and only the first failure is reported.
				Registration.this.name = Registration.this.vname.getText().toString();
				Registration.this.email = Registration.this.vemail.getText().toString();
				Registration.this.gender = Registration.this.vgender.getText().toString();
				Registration.this.password = Registration.this.vpassword.getText().toString();
				Registration.this.phone = Registration.this.vphone.getText().toString();
				if (Registration.this.name.equals("")) {
					Toast.makeText(Registration.this, "Enter Name", Toast.LENGTH_SHORT).show();
				} else if (Registration.this.email.equals("")) {
					Toast.makeText(Registration.this, "Enter Email", Toast.LENGTH_SHORT).show();
				} else if (Registration.this.gender.equals("")) {
					Toast.makeText(Registration.this, "Enter Gender", Toast.LENGTH_SHORT).show();
				} else if (Registration.this.blodval.equals("")) {
					Toast.makeText(Registration.this, "Select blood Type", Toast.LENGTH_SHORT).show();
				} else if (Registration.this.dateofbirth.equals("")) {
					Toast.makeText(Registration.this, "Select Date of Birth", Toast.LENGTH_SHORT).show();
				} else if (Registration.this.phone.equals("")) {
					Toast.makeText(Registration.this, "Enter Phone", Toast.LENGTH_SHORT).show();
				} else if (Registration.this.email.matches(Registration.this.emailPattern)) {
					if (Registration.this.gps.canGetLocation()) {
						Registration.this.CurLat = Registration.this.gps.getLatitude();
						Registration.this.CurLog = Registration.this.gps.getLongitude();
						// A fix of exactly (0,0) counts as no location yet, so the user has to tap
						// register again once the GPS reports a position.
						if (Registration.this.CurLat == 0.0d && Registration.this.CurLog == 0.0d) {
							Toast.makeText(Registration.this.getApplicationContext(), "Wait for Location ", Toast.LENGTH_LONG).show();
						} else if (Utils.fbbit == 0) {
							new registered().execute();
						} else if (Registration.this.password.equals("")) {
							Toast.makeText(Registration.this, "Enter Password", Toast.LENGTH_SHORT).show();
						} else {
							new registered().execute();
						}
					} else {
						// With location unavailable, the user is only offered the settings prompt
						// and nothing is submitted.
						Registration.this.gps.showSettingsAlert();
					}
				} else {
					Toast.makeText(Registration.this.getApplicationContext(), "Invalid email address", Toast.LENGTH_SHORT).show();
				}
			}
		});
		this.vblodtype.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Registration.this.clickstatus) {
					Registration.this.blodlay.setVisibility(View.VISIBLE);
					Registration.this.clickstatus = true;
				} else if (Registration.this.clickstatus) {
					Registration.this.blodlay.setVisibility(View.GONE);
					Registration.this.clickstatus = false;
				}
			}
		});
		this.calicon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Through showDialog(0), the activity builds the picker once via onCreateDialog
				// and reuses it, so it first opens at the date captured in onCreate.
				Registration.this.showDialog(0);
			}
		});
		this.back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intnt = new Intent(Registration.this, MainActivity.class);
				// Finishing before starting MainActivity takes this screen off the back stack, so
				// back from MainActivity does not return here.
				Registration.this.finish();
				Registration.this.startActivity(intnt);
			}
		});
		this.chose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The popup and the dim overlay hide at once; the picked image comes back later
				// through onActivityResult with RESULT_LOAD_IMAGE.
				Registration.this.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Registration.RESULT_LOAD_IMAGE);
				Registration.this.popup1.setVisibility(View.INVISIBLE);
				Registration.this.alpha.setVisibility(View.INVISIBLE);
			}
		});
		this.take.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No output URI is given, so the camera returns only a small thumbnail in the
				// result extras.
				Registration.this.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Registration.CAMERA_REQUEST);
				Registration.this.popup1.setVisibility(View.INVISIBLE);
				Registration.this.alpha.setVisibility(View.INVISIBLE);
			}
		});
		this.clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Registration.this.popup1.setVisibility(View.INVISIBLE);
				Registration.this.alpha.setVisibility(View.INVISIBLE);
			}
		});
		this.cam.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Registration.this.popup1.setVisibility(View.VISIBLE);
				Registration.this.alpha.setVisibility(View.VISIBLE);
			}
		});
		// Tapping the overlay keeps the popup open; only clear or one of the two pick buttons
		// hides it.
		this.alpha.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Registration.this.popup1.setVisibility(View.VISIBLE);
				Registration.this.alpha.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The id is ignored: every call returns a DatePickerDialog starting at the year, month and day
	 * fields, with results going to datePickerListener.
	 */
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(this, this.datePickerListener, this.year, this.month, this.day);
	}

	private void populateUsersList() {
	}

	/**
	 * Takes the difference in years, then subtracts one if this year's birthday is still ahead.
	 * _month is zero-based like Calendar: with today at month index 4 and a birth month index of
	 * 6, the result is the year difference minus one. A birth date in the future throws
	 * IllegalArgumentException.
	 */
	public int getAge(int _year, int _month, int _day) {
		GregorianCalendar cal = new GregorianCalendar();
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH);
		int d = cal.get(Calendar.DAY_OF_MONTH);
		cal.set(_year, _month, _day);
		y -= cal.get(Calendar.YEAR);
		if (m < cal.get(Calendar.MONTH) || (m == cal.get(Calendar.MONTH) && d < cal.get(Calendar.DAY_OF_MONTH))) {
			y--;
		}
		if (y >= 0) {
			return y;
		}
		throw new IllegalArgumentException("Age < 0");
	}

	/**
	 * The back key asks for confirmation instead of simply finishing the activity.
	 */
	public void onBackPressed() {
		showExitDialog();
	}

	public void showExitDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.app_name);
		b.setMessage("Are you sure you want to exit");
		b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// System.exit ends the whole process, not just this activity, so other screens of
				// the app close too.
				System.exit(0);
			}
		});
		b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		b.show();
	}

	/**
	 * Chooses between reusing a stored id and starting a new registration. When Play Services is
	 * missing, only a toast is shown, Utils.regid is left untouched and no task starts.
	 */
	public void gcm() {
		this.context = getApplicationContext();
		if (checkPlayServices()) {
			this.gcm = GoogleCloudMessaging.getInstance(this);
			Utils.regid = getRegistrationId(this.context);
			if (Utils.regid.isEmpty()) {
				registerInBackground();
				return;
			}
			return;
		}
		Toast.makeText(this, "No valid Google Play Services APK found.", Toast.LENGTH_SHORT).show();
	}

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// A recoverable problem shows Play Services' own dialog under
				// PLAY_SERVICES_RESOLUTION_REQUEST; the method still returns false, so gcm() skips
				// registration this time.
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns "" both when nothing is stored and when the stored id belongs to another app
	 * version; gcm() treats either case as needing a new registration.
	 */
	private String getRegistrationId(Context context) {
		SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			return "";
		}
		// A stored id is only valid for the app version it was obtained with
		if (prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) != getAppVersion(context)) {
			// The Integer.MIN_VALUE default makes an id stored without a version count as a
			// mismatch as well.
			return "";
		}
		return registrationId;
	}

	/**
	 * The file is named after MainActivity's simple name, so any code opening that name reads and
	 * writes the same id and version.
	 */
	private SharedPreferences getGCMPreferences(Context context) {
		return getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	/**
	 * Returns the versionCode that getRegistrationId and storeRegistrationId compare; any lookup
	 * failure becomes a RuntimeException and gives no fallback value.
	 */
	private static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private void registerInBackground() {
		// The "1" argument arrives as params[0] and is posted as the admin_id field.
		new RegisterInBackground().execute("1");
	}

	/**
	 * Saves the id together with the current versionCode, so getRegistrationId discards it after
	 * an upgrade. commit writes synchronously, and both callers run it on a background thread.
	 */
	private void storeRegistrationId(Context context, String regId) {
		SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera branch needs both CAMERA_REQUEST and RESULT_OK; anything else falls through
		// to the gallery check, and other results are ignored.
		if (requestCode != CAMERA_REQUEST || resultCode != RESULT_OK) {
			if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = new String[]{MediaStore.Images.Media.DATA};
				// The DATA column gives a file path, which BitmapFactory then decodes directly
				// from disk.
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();
				Utils.createImagepath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
				cursor.close();
				BitmapFactory.Options optionz = new BitmapFactory.Options();
				// With inJustDecodeBounds set, the first decode only fills outWidth and outHeight
				// and allocates no pixels.
				optionz.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(Utils.createImagepath, optionz);
				// Halve the sample size until the decoded image drops below 300px per side
				int scale = 1;
				// For a 1200x900 image: 600 and 450 are both >= 300, so scale becomes 2; then 300
				// and 225 stop the loop because 225 < 300, and the image decodes at 600x450.
				while (optionz.outWidth / scale / 2 >= 300 && optionz.outHeight / scale / 2 >= 300) {
					scale *= 2;
				}
				optionz.inSampleSize = scale;
				optionz.inJustDecodeBounds = false;
				Bitmap bm = BitmapFactory.decodeFile(Utils.createImagepath, optionz);
				// An image that can't be read leaves the photo as it was.
				if (bm == null) return;
				Utils.bitmp = BitmapFactory.decodeFile(Utils.createImagepath, optionz);
				// The preview is scaled to the same 140x140 size onCreate uses for a stored
				// bitmap.
				this.upic.setImageBitmap(Bitmap.createScaledBitmap(bm, 140, 140, false));
				new Createbtmap().setBm(bm);
				return;
			}
			return;
		} else {
			// The captured thumbnail arrives in the "data" extra of the result intent.
			Bundle extras = data.getExtras();
			Bitmap imageBitmap = (Bitmap) extras.get("data");
			Utils.bitmp = (Bitmap) extras.get("data");
			new Createbtmap();
			this.upic.setImageBitmap(Bitmap.createScaledBitmap(imageBitmap, 140, 140, false));
		}
	}

	/**
	 * Registers with GCM, stores the id, then posts reg_id and admin_id as a form to SERVER_URL.
	 * Only a response body of exactly "success" marks the device as registered in SharedPrefs.
	 */
	private class RegisterInBackground extends AsyncTask<String, Void, String> {
		ProgressDialog pd;

		private RegisterInBackground() {
		}

		protected void onPreExecute() {
			super.onPreExecute();
			this.pd = new ProgressDialog(Registration.this);
			this.pd.setMessage("Loading...");
			// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
			// dismisses it.
			this.pd.setCancelable(false);
			this.pd.show();
		}

		protected String doInBackground(String... params) {
			try {
				if (Registration.this.gcm == null) {
					Registration.this.gcm = GoogleCloudMessaging.getInstance(Registration.this.context);
				}
				// register blocks on the network; its IOException is caught by the outer handler,
				// so nothing is stored or posted in that case.
				Utils.regid = Registration.this.gcm.register(Registration.this.SENDER_ID);
				String msg = "Device registered, registration ID=" + Utils.regid;
				Registration.this.storeRegistrationId(Registration.this.context, Utils.regid);
				String[] params1 = new String[]{"reg_id", "admin_id"};
				String value1 = "" + Utils.regid;
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(Registration.SERVER_URL);
					List<NameValuePair> nameValuePairs = new ArrayList<>(2);
					nameValuePairs.add(new BasicNameValuePair(params1[0], value1));
					nameValuePairs.add(new BasicNameValuePair(params1[1], params[0]));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpClient.execute(httpPost);
					HttpEntity httpEntity = response.getEntity();
					String res = EntityUtils.toString(httpEntity);
					Log.d("response", res);
					// The raw response body is returned and compared with "success" in
					// onPostExecute.
					return res;
				} catch (Exception e) {
					e.printStackTrace();
					// A failed POST returns the GCM message instead, which never equals "success",
					// so the device is not marked registered even though the id was already
					// stored.
					return msg;
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				// This text also never equals "success", so a failed GCM registration leaves the
				// registered flag unset.
				return "Error :" + ex.getMessage();
			}
		}

		protected void onPostExecute(String msg) {
			super.onPostExecute(msg);
			this.pd.dismiss();
			if (msg != null && msg.equals("success")) {
				SharedPrefs prefs = new SharedPrefs(Registration.this);
				prefs.setisRegister(true);
			}
		}
	}

	/**
	 * Runs the signup: registers with GCM, posts the profile, and on code "1" stores the results
	 * and opens the terms screen. status and msg carry the outcome to onPostExecute.
	 */
	class registered extends AsyncTask<String, String, String> {
		String date;
		String msg;
		ProgressDialog pDialog;
		boolean failure = false;
		String status = "";

		registered() {
		}

		protected void onPreExecute() {
			super.onPreExecute();
			this.pDialog = new ProgressDialog(Registration.this);
			this.pDialog.setMessage("Loading...");
			this.pDialog.setIndeterminate(false);
			// Unlike RegisterInBackground, this dialog can be cancelled with back, but the task
			// keeps running.
			this.pDialog.setCancelable(true);
			this.pDialog.show();
			Date now = new Date();
			this.date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(now);
			WifiManager wimanager = (WifiManager) Registration.this.getSystemService(Context.WIFI_SERVICE);
			// The MAC address is read on the UI thread before doInBackground starts and is sent
			// later as mac_address.
			Registration.this.macAddress = wimanager.getConnectionInfo().getMacAddress();
		}

		protected String doInBackground(String... args) {
			if (Registration.this.gcm == null) {
				Registration.this.gcm = GoogleCloudMessaging.getInstance(Registration.this.context);
			}
			try {
				// A new GCM registration runs on every submit, and the result replaces the stored
				// id and version.
				Utils.regid = Registration.this.gcm.register(Registration.this.SENDER_ID);
				this.msg = "Device registered, registration ID=" + Utils.regid;
				Registration.this.storeRegistrationId(Registration.this.context, Utils.regid);
				try {
					List<NameValuePair> params = new ArrayList<>();
					params.add(new BasicNameValuePair("name", Registration.this.name));
					params.add(new BasicNameValuePair("email", Registration.this.email));
					params.add(new BasicNameValuePair("gender", Registration.this.gender));
					params.add(new BasicNameValuePair("phone", Registration.this.phone));
					params.add(new BasicNameValuePair("bloodType", Registration.this.blodval));
					params.add(new BasicNameValuePair("latitude", "" + Registration.this.CurLat));
					params.add(new BasicNameValuePair("longitude", "" + Registration.this.CurLog));
					params.add(new BasicNameValuePair("city", Registration.this.dateofbirth));
					params.add(new BasicNameValuePair("notificationStatus", "1"));
					params.add(new BasicNameValuePair("cell_bit", "1"));
					params.add(new BasicNameValuePair("findUpdate", "1"));
					params.add(new BasicNameValuePair("mac_address", Registration.this.macAddress));
					params.add(new BasicNameValuePair("mob_regid", Utils.regid));
					params.add(new BasicNameValuePair("imageUrl", Utils.imgurl));
					params.add(new BasicNameValuePair("user_login_bit", "" + Utils.fbbit));
					params.add(new BasicNameValuePair("user_pass", Registration.this.password));
					// The form goes to the signup path under Utils.urlFinal; a null result leaves
					// status empty, which onPostExecute reports as a generic failure.
					JSONObject json = Registration.this.jsonParser.makeHttpRequest(Utils.urlFinal + "/signup", "POST", params);
					if (json != null) {
						this.status = json.getString("code");
						if (this.status.equals("1")) {
							Utils.uid = json.getString("userId");
							this.msg = json.getString("message");
							// Each about entry goes into Utils.aboutList, while the heading and
							// text fields keep only the last entry, and only those are saved to
							// preferences.
							Registration.this.jsonarray = json.getJSONArray("aboutus");
							Utils.aboutList = new ArrayList<>();
							for (int i = 0; i < Registration.this.jsonarray.length(); i++) {
								JSONObject jsobject = Registration.this.jsonarray.getJSONObject(i);
								AboutObject aboutdetail = new AboutObject();
								aboutdetail.setAbouttext(jsobject.getString("data"));
								aboutdetail.setAboutheading(jsobject.getString("heading"));
								Registration.this.aboutheading = jsobject.getString("heading");
								Registration.this.abouttext = jsobject.getString("data");
								Utils.aboutList.add(aboutdetail);
							}
							// The terms array is handled the same way: the full list goes to
							// Utils.termsList and the last heading and text go to the fields.
							Registration.this.jsonarray = json.getJSONArray("term_conditions");
							Utils.termsList = new ArrayList<>();
							for (int j = 0; j < Registration.this.jsonarray.length(); j++) {
								JSONObject termsobject = Registration.this.jsonarray.getJSONObject(j);
								TermsObject termsdetail = new TermsObject();
								termsdetail.setTermstext(termsobject.getString("data"));
								termsdetail.setHeading(termsobject.getString("heading"));
								Registration.this.termsheading = termsobject.getString("heading");
								Registration.this.termsdata = termsobject.getString("data");
								Utils.termsList.add(termsdetail);
							}
							// The profile is saved to the "blood" preferences only after both
							// arrays parse; a missing key throws JSONException first, so nothing
							// is written.
							SharedPreferences.Editor editor = Registration.this.getSharedPreferences("blood", MODE_PRIVATE).edit();
							editor.putString("name", Registration.this.name);
							editor.putString("email", Registration.this.email);
							editor.putString("gender", Registration.this.gender);
							editor.putString("phone", Registration.this.phone);
							editor.putString("bloodType", Registration.this.blodval);
							editor.putString("latitude", "" + Registration.this.CurLat);
							editor.putString("longitude", "" + Registration.this.CurLog);
							editor.putString("imageUrl", Utils.imgurl);
							editor.putString("dateofbirth", Registration.this.dateofbirth);
							editor.putString("uid", Utils.uid);
							editor.putString("aboutheading", Registration.this.aboutheading);
							editor.putString("abouttext", Registration.this.abouttext);
							editor.putString("termsheading", Registration.this.termsheading);
							editor.putString("termsdata", Registration.this.termsdata);
							editor.commit();
							this.pDialog.dismiss();
							// finish and startActivity are called from doInBackground, so the
							// terms screen opens before onPostExecute runs.
							Registration.this.finish();
							Utils.termsstatus = false;
							Registration.this.startActivity(new Intent(Registration.this, TermsandCondition.class));
						} else {
							this.pDialog.dismiss();
							// The server message is kept for onPostExecute, which shows it only
							// when the code is "0".
							this.msg = json.getString("message");
						}
					}
					// The result value is unused; the outcome travels through status and msg.
					return null;
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("cath", "cath", e);
					// Clearing status makes onPostExecute show request_failed even if a code was
					// already read.
					this.status = "";
					return null;
				}
			} catch (IOException e2) {
				e2.printStackTrace();
				return null;
			}
		}

		protected void onPostExecute(String file_url) {
			this.pDialog.dismiss();
			// Code "0" shows the server's message, and "1" shows nothing because the terms screen
			// is already open. Any other value shows request_failed, including the empty default
			// left by a null response, a JSON error or a GCM IOException.
			if (this.status.equals("0")) {
				Toast.makeText(Registration.this, this.msg, Toast.LENGTH_SHORT).show();
			} else if (!this.status.equals("1")) {
				Toast.makeText(Registration.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
