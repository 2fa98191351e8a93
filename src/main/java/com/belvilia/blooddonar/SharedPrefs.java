/*
 * Wraps the private "croemmonitoring" preferences file, storing the latest message and a
 * registration flag; each setter commits synchronously. The public fields latest_msg and
 * isRegister are not touched by these methods, which always read and write prefs.
 */
package com.belvilia.blooddonar;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
	SharedPreferences prefs;
	public String latest_msg;
	public boolean isRegister;
	
	public SharedPrefs(Context context) {
		prefs = context.getSharedPreferences("croemmonitoring",
				Context.MODE_PRIVATE);
	}

	public String getLatestMsg() {
		// Returns null when no message has been stored.
		return prefs.getString("latest_msg", null);
	}

	public void setLatestMsg(String LatestMsg) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("latest_msg", LatestMsg);
		edit.commit();
	}
	
	
	public boolean isRegister() {
		// Returns false until a value has been stored.
		return prefs.getBoolean("isRegister", false);
	}
	
	

	public void setisRegister(boolean isRegister) {

		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("isRegister", isRegister);
		edit.commit();
	}

}
