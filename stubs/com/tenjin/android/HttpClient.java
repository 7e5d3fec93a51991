// Stand-in for the tracking SDK's HTTP helper: post() sends a form, get() sends a query, both over
// HttpURLConnection. The system property "tracker.server" (e.g. "http://localhost:8080"), when
// set, replaces the scheme, host and port of every URL, so a server on this machine can take the
// requests.
package com.tenjin.android;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClient {
    private static final String TAG = "TrackerHttp";
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * POSTs the params as application/x-www-form-urlencoded with the given headers; true on a 2xx
     * answer. Values are written as given, since the tracker has already encoded them; keys are
     * encoded here.
     */
    public boolean post(String url, Map<String, String> params, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = form(params).getBytes("UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            Log.d(TAG, "POST " + url + " -> " + code);
            return code >= 200 && code < 300;
        } catch (IOException e) {
            Log.d(TAG, "POST " + url + " failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * GETs the url with the params as its query (written like post()'s form); the body on a 2xx
     * answer, else null.
     */
    public String get(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            connection = open(url + "?" + form(params));
            int code = connection.getResponseCode();
            Log.d(TAG, "GET " + url + " -> " + code);
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            Log.d(TAG, "GET " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        URL target = new URL(url);
        String server = System.getProperty("tracker.server");
        if (server != null) {
            target = new URL(server + target.getFile());
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        return connection;
    }

    private static String form(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(param.getValue());
        }
        return form.toString();
    }
}
