package com.weltevo.timeclock.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Holds the one request queue of the app; every request of VolleyJSONCaller is queued here.
 * <p>
 * The server address is a setting: when the Java system property "timeclock.server" is set (for
 * example "http://127.0.0.1:8080"), the scheme, host and port of each request URL are replaced by
 * it, and path and query are kept. When it is unset, the URLs stay as written.
 */
public class VolleySingleton {

    private static final String SERVER_PROPERTY = "timeclock.server";

    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        // The application context keeps the queue from holding on to an Activity.
        BaseHttpStack stack = new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return serverUrl(originalUrl);
            }
        });
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), stack);
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }

    /**
     * The property is read for every request, so it can be set after the queue exists. For
     * example, with "http://127.0.0.1:8080", "https://www.shiftclock.example/sr_timeclock.php"
     * becomes "http://127.0.0.1:8080/sr_timeclock.php".
     */
    private static String serverUrl(String originalUrl) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return originalUrl;
        }
        try {
            // getFile() is the path with its query.
            String pathAndQuery = new URL(originalUrl).getFile();
            return server.trim().replaceAll("/+$", "") + pathAndQuery;
        } catch (MalformedURLException e) {
            return originalUrl;
        }
    }
}
