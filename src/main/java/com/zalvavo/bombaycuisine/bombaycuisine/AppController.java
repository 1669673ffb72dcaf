/*
 * Sets up process-wide state when the app starts: Sugar's database context is initialised in
 * onCreate, and one Volley queue is made on the first request and reused for every later one.
 * Screens reach it through getInstance, which returns null until onCreate has run.
 */
package com.zalvavo.bombaycuisine.bombaycuisine;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.orm.SugarContext;

/**
 * The application: starts Sugar and holds the one Volley queue that every screen sends through.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        SugarContext.init(this);
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            // Built from the application context, so the queue outlives any one screen that sends
            // through it.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}
