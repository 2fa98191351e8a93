/*
 * Each public method only maps its arguments to named form fields and hands them to one private
 * helper, which builds the pairs and sends them through JSONParser.request; the reply string goes
 * back to the caller unparsed.
 */
package com.belvilia.blooddonar;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

/**
 * Server calls: each POSTs its arguments as form fields and returns the reply body, or "" when
 * the call fails.
 */
public class CommonUtils {
    /**
     * Copied from Utils.urlFinal when the object is made, so a later change to Utils.urlFinal does
     * not reach an existing instance; the methods here use their url argument instead.
     */
    public String urlFinal = Utils.urlFinal;

    public String Aboutus(String url) {
        return post(url);
    }

    public String termsandConditions(String url) {
        return post(url);
    }

    public String Alert(String url, String uid) {
        return post(url, "user_id", uid);
    }

    public String contactus(String url, String email, String message) {
        return post(url, "email", email, "message", message);
    }

    public String nearBy(String url, String lat, String lng, String dis) {
        return post(url, "lat", lat, "lon", lng, "dis", dis);
    }

    public String finddonar(String url, String lat, String lng, String dis, String bloodgroup, String sign) {
        return post(url, "lat", lat, "lon", lng, "dis", dis, "bloodgroup", bloodgroup, "sign", sign);
    }

    public String mapData(String url, String dis, String lat, String lng, String uid) {
        // Sends the longitude as "long", where nearBy and finddonar send "lon", and takes dis
        // before the coordinates.
        return post(url, "lat", lat, "long", lng, "dis", dis, "user_id", uid);
    }

    public String sendDonarmsg(String url, String donorId, String uid, String message) {
        return post(url, "donor_id", donorId, "user_id", uid, "message", message);
    }

    private String post(String url, String... fields) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Fields come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name, and that happens outside the try.
        for (int i = 0; i < fields.length; i += 2) {
            params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        try {
            return JSONParser.request(url, "POST", params);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
