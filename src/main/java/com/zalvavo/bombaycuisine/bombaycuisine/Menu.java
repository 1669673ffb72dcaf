/*
 * Fetches the categories with a POST and keeps each one's id and name in two parallel lists, where
 * index i of ids belongs to index i of names. A CategoryAdapter is set on the RecyclerView only
 * after the whole array is parsed, so a failed or malformed reply leaves the list empty. Each row
 * shows a name and, when tapped, starts FoodDetail with that category's id and name.
 */
package com.zalvavo.bombaycuisine.bombaycuisine;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * Lists the menu's categories, loaded with a POST request; a tap opens FoodDetail with the category's
 * "id" and its name as "heading".
 */
public class Menu extends AppCompatActivity {

    public RecyclerView recyclerView;
    /**
     * Filled together in the parse loop. getItemCount counts names alone, so the adapter relies on
     * both lists having the same length.
     */
    ArrayList<Integer> ids = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.menurecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // SpotsDialog is a progress dialog. It is dismissed in both listeners, so it closes
        // whether the request succeeds or fails.
        final AlertDialog dialog = new SpotsDialog(this);
        dialog.show();
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, "http://restaurant.example/api/categories",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        try {
                            JSONArray categories = response.getJSONArray("categories");
                            for (int i = 0; i < categories.length(); i++) {
                                JSONObject jsonObject = categories.getJSONObject(i);
                                // id is read as an int and name as a string. A category lacking
                                // either jumps to the catch, and no adapter is set.
                                ids.add(jsonObject.getInt("id"));
                                names.add(jsonObject.getString("name"));
                            }
                            // A new adapter is made here rather than notifying an existing one,
                            // because none is attached before the data arrives.
                            recyclerView.setAdapter(new CategoryAdapter());
                        } catch (JSONException e) {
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

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.menuresource, parent, false));
        }

        /**
         * position is final so the click listener can use it. It is fixed at bind time, which
         * matches the row as long as the lists are not changed after the adapter is set.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.name.setText(names.get(position));
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Menu.this, FoodDetail.class);
                    // For the category {"id":1,"name":"Starters"} the extras are id 1 and heading
                    // "Starters", the same values FoodDetailTest passes by hand.
                    intent.putExtra("id", ids.get(position));
                    intent.putExtra("heading", names.get(position));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return names.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;

            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.categoryname);
            }
        }
    }
}
