package com.belvilia.blooddonar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Receives the app's push messages: keeps the text, raises the badge count ("gcm" ID) and starts
 * the flashing overlay.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new SharedPrefs(context).setLatestMsg(intent.getStringExtra("message"));
        SharedPreferences prefs = context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
        // "ID" starts at 1 and each message adds one, so the unread count is ID - 1.
        prefs.edit().putInt("ID", prefs.getInt("ID", 1) + 1).commit();
        context.startService(new Intent(context, ChatHeadService.class));
    }
}
