/*
 * request sends a URL-encoded form and returns the raw reply body; makeHttpRequest wraps it and
 * parses that body as one JSON object.
 */
package com.belvilia.blooddonar;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

public class JSONParser {

    /**
     * Returns the parsed reply, or null when the call or the parse fails.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            // A network error and a body that is not a JSON object both end here as null.
            return new JSONObject(request(url, method, params));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the form (POST, or GET with the query) and returns the reply body.
     */
    static String request(String url, String method, List<NameValuePair> params) throws IOException {
        HttpUriRequest request;
        // Only the exact string "GET" builds a GET; any other method value, such as "get", sends a
        // POST.
        if (method.equals("GET")) {
            // The "?" is added even when there are no params, which gives a URL ending in "?".
            request = new HttpGet(url + "?" + URLEncodedUtils.format(params, "UTF-8"));
        } else {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            request = httpPost;
        }
        // A new client is made for each call, and the body is returned whatever the HTTP status
        // is.
        return EntityUtils.toString(new DefaultHttpClient().execute(request).getEntity(), "UTF-8");
    }
}
