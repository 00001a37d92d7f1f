package com.apps.alaai.appdelegate;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley RequestQueue. When the system property cards.server is set (for example
 * http://127.0.0.1:8765), requests to the card server at CARD_SERVER go to that address instead;
 * unset, every URL goes out as written.
 */
public class MySingleton {

    private static final String CARD_SERVER = "https://cards.example";

    private static MySingleton mInstance;
    private final RequestQueue mRequestQueue;

    private MySingleton(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(),
                new HurlStack(new HurlStack.UrlRewriter() {
                    @Override
                    public String rewriteUrl(String url) {
                        String server = System.getProperty("cards.server");
                        if (server == null || !url.startsWith(CARD_SERVER)) {
                            return url;
                        }
                        return server + url.substring(CARD_SERVER.length());
                    }
                }));
    }

    public static synchronized MySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }
}
