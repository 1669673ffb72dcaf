/*
 * Opens the home screen. The slider's pager gets an adapter over the images list at once, then a
 * POST fetches the picture URLs and appends them to that same list. A SpotsDialog covers the
 * screen until the reply or the error arrives, and the menu button opens Menu.
 */
package com.zalvavo.bombaycuisine.bombaycuisine;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen: a slider of the restaurant's pictures, loaded with a POST request, and a button
 * that opens the menu.
 */
public class MainActivity extends AppCompatActivity {

    android.support.v4.view.ViewPager viewPager;
    ViewPagerAdapter adapter;
    /**
     * Shared by reference with ViewPagerAdapter, so appending here and then calling
     * notifyDataSetChanged is what makes the pages appear; it starts empty, giving zero pages
     * until the reply.
     */
    ArrayList<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewPager = (android.support.v4.view.ViewPager) findViewById(R.id.slider);
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), images);
        viewPager.setAdapter(adapter);
        Button menu = (Button) findViewById(R.id.menubutton);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Menu.class));
            }
        });
        final AlertDialog dialog = new SpotsDialog(this);
        dialog.show();
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, "http://restaurant.example/api/slider",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed in both listeners, so the dialog closes whether the request
                        // succeeds or fails.
                        dialog.dismiss();
                        try {
                            JSONArray slides = response.getJSONArray("slider");
                            // For a reply {"slider":[{"image":a},{"image":b}]} the list gains a
                            // and b, and the slider shows two pages.
                            for (int i = 0; i < slides.length(); i++) {
                                images.add(slides.getJSONObject(i).getString("image"));
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // A bad item stops the loop: URLs added before it stay in the list,
                            // but the adapter is not notified of them.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                    }
                });
        AppController.getInstance().addToRequestQueue(postRequest);
    }
}
