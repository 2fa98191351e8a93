/*
 * Builds the alert history screen: it fetches the archived messages for Utils.uid from
 * "/message_archive", turns each entry into an AlertObject in the shared Utils.alertlist, and
 * binds that list to an AlertAdapter. Tapping a row copies that entry's name, address, message,
 * phone and email into a popup, which closes on its close icon or on a tap anywhere on it. Opening
 * the view also stores 1 as the "gcm" notification counter and updates the badge views kept in
 * Utils. The background task sets the status and message fields that its onPostExecute reads
 * afterwards to pick what to show.
 */
package com.belvilia.blooddonar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertFragment extends Fragment {
    ListView list;
    String status, message;
    JSONArray alertarray;
    ProgressDialog pdia;
    ImageView close;
    AlertAdapter adapter;
    TextView title, msg, number, email, address;
    RelativeLayout popuplay;
    int NOTIFICATION_ID = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_alert_fragment, container, false);
        list = (ListView) view.findViewById(R.id.list);
        close = (ImageView) view.findViewById(R.id.close);
        title = (TextView) view.findViewById(R.id.title);
        msg = (TextView) view.findViewById(R.id.msg);
        number = (TextView) view.findViewById(R.id.number);
        email = (TextView) view.findViewById(R.id.email);
        address = (TextView) view.findViewById(R.id.address);
        popuplay = (RelativeLayout) view.findViewById(R.id.popuplay);



        SharedPreferences sharedprefs = getActivity().getSharedPreferences("gcm", Context.MODE_PRIVATE);
        NOTIFICATION_ID = sharedprefs.getInt("ID", 1);
        // The value just read is replaced by 1, so the commit below stores 1 and the badge
        // computed from it reads "0" and is hidden.
        NOTIFICATION_ID = 1;
        final SharedPreferences.Editor edit = sharedprefs.edit();
        edit.putInt("ID", NOTIFICATION_ID + 0);
        // commit() writes synchronously, so the stored counter is already 1 before this method
        // returns.
        edit.commit();
        Utils.qty.setText("" + (NOTIFICATION_ID - 1));
        if ((NOTIFICATION_ID - 1) > 0) {
            Utils.alerttoplay.setVisibility(View.VISIBLE);

        } else {
            Utils.alerttoplay.setVisibility(View.INVISIBLE);
        }
        // The fetch starts on every view creation; the list has no adapter until it finishes.
        SendLoginHttpRequestTask tLogin = new SendLoginHttpRequestTask();
        tLogin.execute();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuplay.setVisibility(View.GONE);
            }
        });
        popuplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuplay.setVisibility(View.GONE);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // position indexes Utils.alertlist directly, which matches the rows because the
                // adapter was built on that same list.
                title.setText(Utils.alertlist.get(position).getName());
                address.setText(Utils.alertlist.get(position).getAddress());
                msg.setText(Utils.alertlist.get(position).getMessage());
                number.setText(Utils.alertlist.get(position).getPhone());
                email.setText(Utils.alertlist.get(position).getEmail());

                popuplay.setVisibility(View.VISIBLE);

            }
        });
        return view;
    }

    private class GeoNamesTask extends AsyncTask<String, Void, String> {
        TextView tResult;

        public GeoNamesTask(TextView vResult) {
            tResult = vResult;
            tResult.setText("");

        }

        @Override
        protected String doInBackground(String... params) {
            String resultString = "";
            String queryString = "http://api.geonames.org/countryCode?lat="
                    + params[0] + "&lng=" + params[1] + "&username=demo";

            try {
                resultString = sendQuery(queryString);

            } catch (IOException e) {
                e.printStackTrace();
                resultString = e.getMessage();
            }

            return resultString;
        }

        @Override
        protected void onPostExecute(String s) {
            tResult.setText(s);
        }

        private String sendQuery(String Query) throws IOException {
            String result = "";

            URL searchURL = new URL(Query);

            HttpURLConnection httpURLConnection = (HttpURLConnection) searchURL
                    .openConnection();

            if (httpURLConnection.getResponseCode() == 200) {
                // good response
                InputStreamReader isr = new InputStreamReader(
                        httpURLConnection.getInputStream());

                BufferedReader reader = new BufferedReader(isr, 8192);

                String line;
                while ((line = reader.readLine()) != null)
                    result += line;

                reader.close();
            }
            return result;
        }
    }

    /**
     * Runs the archive request off the UI thread; AsyncTask's ordering makes the fields written in
     * doInBackground visible to onPostExecute.
     */
    private class SendLoginHttpRequestTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(getActivity());
            pdia.setMessage("Loading...");
            pdia.show();
        }

        @Override
        protected String doInBackground(String... params) {
            CommonUtils cu = new CommonUtils();
            String url = cu.urlFinal + "/message_archive";
            // The raw reply is returned unchanged; onPostExecute ignores it and works from the
            // fields and the list set here.
            String data = cu.Alert(url, Utils.uid);
            try {
                JSONObject json = new JSONObject(data);
                message = json.getString("message");
                status = json.getString("code");
                // Only code "1" rebuilds the list; any other code leaves Utils.alertlist as it
                // was, and onPostExecute shows the server's message.
                if (status.equals("1")) {
                    pdia.dismiss();
                    // A new list is created before parsing, so entries from an earlier fetch are
                    // dropped rather than merged.
                    Utils.alertlist = new ArrayList();
                    alertarray = json.getJSONArray("userId");
                    // Every entry must carry all eight keys; one missing key or a non-numeric
                    // latitude throws JSONException, ending the loop with the entries parsed so
                    // far left in Utils.alertlist.
                    for (int i = 0; i < alertarray.length(); i++) {
                        JSONObject mapObject = alertarray.getJSONObject(i);

                        AlertObject obj = new AlertObject();

                        obj.setLatitude(mapObject.getDouble("latitude"));
                        obj.setLongitude(mapObject.getDouble("longitude"));
                        obj.setName(mapObject.getString("name"));
                        obj.setPhone(mapObject.getString("phone"));
                        obj.setEmail(mapObject.getString("email"));
                        obj.setAddress(mapObject.getString("address"));
                        obj.setMessage(mapObject.getString("message"));
                        obj.setPostdate(mapObject.getString("post_date"));
                        Utils.alertlist.add(obj);
                    }


                } else {
                    pdia.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Clearing status makes onPostExecute show the generic failure text instead of
                // binding the partial list.
                status = "";
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            // Once the user has left the screen there is nothing to show.
            if (!isAdded()) return;
            pdia.dismiss();
            // status is "" when the reply could not be read.
            if (status.equals("1")) {
                // A fresh adapter is set each time, so the rows reflect the list just parsed.
                adapter = new AlertAdapter(getActivity(), Utils.alertlist);
                list.setAdapter(adapter);
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

            } else {
                // Example: code "0" with message "No data" shows "No data"; a reply that failed to
                // parse shows the request_failed string.
                Toast.makeText(getActivity(), status.isEmpty() ? getString(R.string.request_failed) : message, Toast.LENGTH_LONG).show();
            }
        }
    }


}
