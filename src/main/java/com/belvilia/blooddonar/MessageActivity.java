/*
 * Shows one blood donor's age, address and blood type and lets the user send that donor a fixed
 * request message. The donor comes from static state in Utils that must be set before this
 * activity starts: when Utils.liststatus is true it is Utils.srchobj, otherwise the Utils.maplist
 * entry at Utils.popupposition. The send button runs an AsyncTask that posts to the server's
 * send_message endpoint and reads the JSON reply into the message and status fields, which are
 * then shown in a toast. The map icon builds a map overlay with one marker. The menu icon and the
 * back key both close this screen and open MapsActivity or Result, again chosen by
 * Utils.liststatus.
 */
package com.belvilia.blooddonar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends ActionBarActivity {
    
	ImageView mapicon,send,menu;
	RelativeLayout maplocationlay;
	ProgressDialog pdia;
	TextView name,addrs,blod,blodtype;
	/**
	 * Written by the background task and read in onPostExecute; they keep their values between
	 * sends, so a later run can see an earlier status.
	 */
	String message,status;
	/**
	 * Stays null until the map overlay is first opened; once set it is never cleared, so the
	 * marker is added at most once per activity instance.
	 */
	private GoogleMap mMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		
		
		mapicon = (ImageView) findViewById(R.id.mapicon);
		maplocationlay = (RelativeLayout) findViewById(R.id.maplocationlay);
		send = (ImageView) findViewById(R.id.send);
		menu = (ImageView) findViewById(R.id.menu);
		
		 name = (TextView) findViewById(R.id.name);
		 addrs = (TextView) findViewById(R.id.addrs);
		 blodtype = (TextView) findViewById(R.id.blodtype);
		 blod = (TextView) findViewById(R.id.blod);
		
		
		// A search result's blood type comes from getBloodtype, while a map entry's comes from
		// getBlodtype; in the else branch popupposition must be a valid index into maplist. For
		// example, age 25 displays as "Age 25 Year".
		if(Utils.liststatus==true){
			
			name.setText("Age "+Utils.srchobj.getAge()+" Year");
			blodtype.setText(Utils.srchobj.getBloodtype());
			blod.setText(Utils.srchobj.getBloodtype()+"  Blood type");
			addrs.setText(Utils.srchobj.getAddress());
		}else{

			name.setText("Age "+Utils.maplist.get(Utils.popupposition).getAge()+" Year");
			addrs.setText(Utils.maplist.get(Utils.popupposition).getAddress());
			blodtype.setText(Utils.maplist.get(Utils.popupposition).getBlodtype());
			blod.setText(Utils.maplist.get(Utils.popupposition).getBlodtype()+"  Blood type");
					
		}

		
		// Tapping anywhere on the overlay hides it, and the map icon shows it again.
		maplocationlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				maplocationlay.setVisibility(View.GONE);
			}
		});
		
		
		
		
		
		
		
		mapicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The map is built once, on first open. setUpMap reads Utils.maplist at
				// popupposition, or for a search result at the entry with its id.
				setUpMapIfNeeded();
	    		maplocationlay.setVisibility(View.VISIBLE);
			}
		});
		
		
		

		// finish() runs before startActivity, so this screen is not left on the back stack. The
		// destination is MapsActivity when liststatus is false and Result when it is true, the
		// same choice onBackPressed makes.
		menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				if(Utils.liststatus==false){

		                  Intent intnt = new Intent(MessageActivity.this,MapsActivity.class);
		                  finish();
		                  startActivity(intnt);  
		                  overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
				}else{
					
					  Intent intnt = new Intent(MessageActivity.this,Result.class);
	                  finish();
	                  startActivity(intnt);  
	                  overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
				}
		}
		});
		
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Each tap starts a new task; it is run with no parameters because doInBackground
				// reads everything from Utils.
				SendLoginHttpRequestTask tLogin = new SendLoginHttpRequestTask();
		        tLogin.execute();
		}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_message, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	/**
	 * onPreExecute and onPostExecute run on the UI thread around the network call in
	 * doInBackground, and the pdia field links the dialog shown before the call to the dismiss
	 * after it.
	 */
	private class SendLoginHttpRequestTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pdia = new ProgressDialog(MessageActivity.this);
			pdia.setMessage("Loading...");
			pdia.show();
		}

		@Override
		protected String doInBackground(String... params){

			
			CommonUtils cu = new CommonUtils();
	        String data;
			// blood type of the donor being contacted, from the search result or the map
			String reqblod = Utils.liststatus ? Utils.srchobj.getBloodtype() : Utils.maplist.get(Utils.popupposition).getBlodtype();
			// For example, if reqblod is "O+", the text reads "...a donor for O+ Blood type
			// urgently...".
			String msgtxt="Dear i am looking for a donor for "+reqblod+" Blood type urgently.I humbly request that you respond to my request so i can coordinate with you and arrange for the blood donation. thank you";

	        String url=cu.urlFinal+"/send_message";
	        
	        if(Utils.liststatus==true){
	        	
	        
	        // Arguments are the endpoint, the donor's id, the sender's own Utils.uid and the
	        // message text; the result is parsed as JSON below.
	        data=cu.sendDonarmsg(url,Utils.srchobj.getId(),Utils.uid,msgtxt);
	        }else{
	        	
		        data=cu.sendDonarmsg(url,Utils.maplist.get(Utils.popupposition).getId(),Utils.uid,msgtxt);

	        }
			
			try
			{
			    // A reply that is not JSON leaves status from the previous run, or null on the
			    // first, and the message says the request failed.
			    JSONObject json = new JSONObject(data);
			
			    // A reply without either key throws JSONException. If "message" is present but
			    // "code" is missing, the message read here is replaced by the request_failed
			    // string.
			    message = json.getString("message");
			    status = json.getString("code");
			}
			catch (JSONException e)
			{
			    e.printStackTrace();
			    message = getString(R.string.request_failed);
			}
			// onPostExecute does not use this return value; it reads the message and status fields
			// instead.
			return data;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			pdia.dismiss();
			// "1".equals keeps a null status from throwing; both branches show the message.
			if("1".equals(status)){
							
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}else{
				
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	
			}
		}

	}
	  /**
	   * If getMap returns null, mMap stays null, so the next tap on the map icon tries again.
	   */
	  private void setUpMapIfNeeded() {
		    // Do a null check to confirm that we have not already instantiated the map.
		    if (mMap == null) {
		        // Try to obtain the map from the SupportMapFragment.
		    	mMap = ((SupportMapFragment) getSupportFragmentManager()
					    .findFragmentById(R.id.map)).getMap();
		        // Check if we were successful in obtaining the map.
		        if (mMap != null) {
		            setUpMap();
		        }
		    }
		}
	  private void setUpMap() {
		  // In the map case the marker goes on the entry the popup was opened for.
		  int at = Utils.popupposition;
		  // A search result is marked at its own entry in Utils.maplist, found by id; none, no mark.
		  if(Utils.liststatus){
			  // The search runs backward from the end, so with duplicate ids the last matching
			  // entry wins. For example, in a list of size 3 where only index 1 matches, at ends
			  // at 1.
			  for (at = Utils.maplist.size() - 1; at >= 0 && !Utils.maplist.get(at).getId().equals(Utils.srchobj.getId()); at--);
			  if (at < 0) return;
		  }

		  double lt = Utils.maplist.get(at).getLat();
		  double lg = Utils.maplist.get(at).getLng();	  
		    mMap.addMarker(new MarkerOptions().position(new LatLng(lt,lg )).title(Utils.maplist.get(at).getId()));
		   // Zoom level 10 centres the camera on the same coordinates as the marker, which is
		   // titled with the donor id.
		   mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Utils.maplist.get(at).getLat(),Utils.maplist.get(at).getLng()), 10));
		    
	}

	@Override
	public void onBackPressed() 
	{
	    
		if(Utils.liststatus==false){
			 Intent intnt = new Intent(MessageActivity.this,MapsActivity.class);
	         finish();
	         startActivity(intnt);  
	         overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
			}else{
				
				  Intent intnt = new Intent(MessageActivity.this,Result.class);
	              finish();
	              startActivity(intnt);  
	              overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	 
			}
	   }
}
