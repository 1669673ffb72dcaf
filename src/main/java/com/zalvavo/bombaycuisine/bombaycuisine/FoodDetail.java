/*
 * Shows the menu items of one category as a vertical list and lets a logged-in user add an item to
 * the locally stored cart. onCreate sends a POST request whose path ends in the category id from
 * the launching intent; the response is turned into DataList objects in arrayList, and MyAdapter
 * is then attached. Each row's add button opens a dialog with a quantity spinner and, for items
 * whose feature is "1", a flavour spinner filled by a second request. The chosen indices are kept
 * in the activity fields quantityPosition and flavorPosition and are read when the dialog's button
 * saves a CartInfo. The toolbar badge shows the number of stored CartInfo rows and is refreshed
 * after each save, when the menu is created and on every resume.
 */
package com.zalvavo.bombaycuisine.bombaycuisine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodDetail extends AppCompatActivity{

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView.Adapter adapter;
    /**
     * Filled only by the menu response, and it is the same list object MyAdapter reads, so a row's
     * adapter position indexes straight into it.
     */
    ArrayList<DataList> arrayList = new ArrayList<>();
    /**
     * id is the category id from the intent, 0 when the extra is absent, and forms the last path
     * segment of the menu request. flavorPosition and quantityPosition hold the last index picked
     * in the flavour and quantity spinners of whichever add-to-cart dialog was used last; the
     * dialog button reads them as indices into flavour and spinnerItemList.
     */
    int id,flavorPosition= 0,quantityPosition = 0;
    TextView title;
    /**
     * heading is set only when the intent carries it, otherwise the title view receives null text.
     * features takes the feature flag of the row bound most recently.
     */
    String heading,features;
    /**
     * Static, so the count and the badge button are shared by every instance of this activity;
     * mNotifCount is recomputed from the stored cart each time updateCartCount runs.
     */
    static int mNotifCount = 0;
    static Button notifCount;
    SharedPreferences loginPrefs;
    Dialog flavourDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shown before the request is queued and dismissed in onResponse or onErrorResponse.
        AlertDialog dialog = new SpotsDialog(this);
        dialog.show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // With no id extra the request is still sent, with 0 in the path.
        id = getIntent().getIntExtra("id",0);
        loginPrefs = getSharedPreferences("loginPref",MODE_PRIVATE);
        if (getIntent().hasExtra("heading")){
             heading = getIntent().getStringExtra("heading");}
        TextView textView = (TextView)findViewById(R.id.fooddetailtitle);
        textView.setText(heading);
        recyclerView = (RecyclerView) findViewById(R.id.fooddetailrecycler);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Sent as POST with no body; the category is carried only in the path.
        final String url = "http://restaurant.example/api/menus_from_category/"+id;
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("detail",response.toString());
                        dialog.dismiss();
                        try {
                            // Each element needs title, image, detail, price, food_code, feature,
                            // and integer id and category_id. A missing or mistyped key throws
                            // JSONException and skips the rest of the try block, so the rows read
                            // so far stay in arrayList but no adapter is set and the list shows
                            // nothing.
                            JSONArray menus = response.getJSONArray("menus");
                            for (int i = 0; i < menus.length(); i++) {
                                JSONObject jsonObject = menus.getJSONObject(i);
                                String item_name = jsonObject.getString("title");
                                String image = jsonObject.getString("image");
                                String detail = jsonObject.getString("detail");
                                String price = jsonObject.getString("price");
                                String code = jsonObject.getString("food_code");
                                String feature = jsonObject.getString("feature");
                                String menu_id = String.valueOf(jsonObject.getInt("id"));
                                String category_id = String.valueOf(jsonObject.getInt("category_id"));
                                DataList dataList = new DataList(item_name, detail,price, image,code,feature,menu_id,category_id);
                                arrayList.add(dataList);
                            }
                            // The rows use the application context for inflating dialog views,
                            // building spinner adapters and loading images with Glide.
                            adapter = new MyAdapter(arrayList, getApplicationContext());
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        }catch(
                                JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On any Volley error the list stays empty and only the toast explains it.
                        dialog.dismiss();
                        Toast.makeText(getApplication(), "Could not load the menu. Please try again", Toast.LENGTH_LONG).show();
                    }
                });
        // Runs on AppController's shared queue; Volley delivers both callbacks on the main thread,
        // so they can touch views and the dialog directly.
        AppController.getInstance().addToRequestQueue(postRequest);

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        View view =  menu.findItem(R.id.action_menu).getActionView();
        // notifCount stays null until the menu is inflated. onResume can run before this, which is
        // why updateCartCount checks for null.
        notifCount = (Button) view.findViewById(R.id.notif_count);
        updateCartCount();

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FoodDetail.this, Cart.class);
                startActivity(intent);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the cart item when it is dispatched as an ordinary menu selection;
        // android.R.id.home is the up arrow enabled in onCreate and goes back like the system back
        // button.
        if (item.getItemId() == R.id.action_menu) {
            Intent intent = new Intent(this, Cart.class);
            startActivity(intent);
        }
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Counts the stored CartInfo rows through listAll, so the badge shows how many entries were
     * saved, not the sum of quantities: two saves of one dish with quantity 3 show 2.
     */
    void updateCartCount() {

        mNotifCount = CartInfo.listAll(CartInfo.class).size();
        if (notifCount != null) {
            notifCount.setText(String.valueOf(mNotifCount));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCartCount();
    }


    /**
     * Binds DataList rows to fooddetailresource views and builds an add-to-cart dialog for each
     * click. flavour is one list shared by all dialogs of this adapter, and getFlavors refills it.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        ArrayList<DataList> newArrayList;
        Context context;
        final List<String> flavour = new ArrayList<String>();
        /**
         * Keeps a reference to the given list, not a copy, so later additions to arrayList are
         * visible once the adapter is notified.
         */
        public MyAdapter(ArrayList<DataList> array,Context c) {
            this.newArrayList = array;
            this.context = c;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
            View itemType = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fooddetailresource, parent, false);
            MyAdapter.ViewHolder myViewHolder = new MyAdapter.ViewHolder(itemType);
            return myViewHolder;

        }


        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {


            final DataList dataList = newArrayList.get(position);
            features = dataList.getFeature();
            holder.finalName.setText(dataList.getName());
            // Decoded twice because the text may arrive with escaped markup.
            // "&lt;b&gt;Hot&lt;/b&gt;" becomes "<b>Hot</b>", then renders as bold "Hot".
            holder.finalDesc.setText(Html.fromHtml(Html.fromHtml(dataList.getDescription()).toString()));
            // The decoded description is set but hidden in the list; the detail extra passed to
            // FoodDescription carries the raw text instead.
            holder.finalDesc.setVisibility(View.GONE);
            holder.finalPrice.setText(dataList.getPrice());
            holder.finalcode.setText(dataList.getCode());
            holder.addToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("menuId",dataList.getMenu_id());
                    // Logged-out users are sent to Login instead of seeing the dialog; isLoggedIn
                    // reads as false when the preference has never been written.
                    if (loginPrefs.getBoolean("isLoggedIn",false)) {

                        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(FoodDetail.this);
                        LayoutInflater inflater = LayoutInflater.from(context);

                        // Inflated with no parent because the dialog supplies its own container
                        // once setView is called.
                        View convertView = inflater.inflate(R.layout.addtocart, null, false);
                        final Spinner spinner = (Spinner) convertView.findViewById(R.id.flavour);
                        RelativeLayout spinnerView = (RelativeLayout)convertView.findViewById(R.id.flavorPicker);
                        final android.support.v7.app.AlertDialog alertDialog = dialog.create();
                        alertDialog.setView(convertView);
                        // The flavour picker is shown only for the clicked item when it has the feature flag
                        if (dataList.getFeature().matches("1")){
                        spinner.setVisibility(View.VISIBLE);
                        spinnerView.setVisibility(View.VISIBLE);
                        // getFlavors fills this spinner asynchronously, so it has no adapter until
                        // the taste response arrives.
                        getFlavors(spinner);}
                        else {
                            spinnerView.setVisibility(View.GONE);
                            spinner.setVisibility(View.GONE);
                        }
                        // Quantity choices come from the R.array.number resource; the selected
                        // index is stored in quantityPosition and turned back into text through
                        // spinnerItemList when saving.
                        final String[] spinnerItem = context.getResources().getStringArray(R.array.number);
                        final List<String> spinnerItemList = new ArrayList<String>();
                        for (int i = 0; i < spinnerItem.length; i++) {
                            spinnerItemList.add(spinnerItem[i]);
                        }
                        final Spinner quantitySpinner = (Spinner) convertView.findViewById(R.id.addtocartspinner);
                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>
                                (MyAdapter.this.context, android.R.layout.simple_spinner_item,spinnerItemList);
                        spinnerAdapter.setDropDownViewResource(R.layout.dropdown_item);
                        quantitySpinner.setAdapter(spinnerAdapter);
                        // quantityPosition is an activity field that every dialog writes; a
                        // Spinner normally reports its initial selection here once laid out, which
                        // resets the value to 0 for a freshly opened dialog.
                        quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                quantityPosition = position;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        Button button = (Button) convertView.findViewById(R.id.addtocartbutton);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The spinner is visible only for items whose feature flag is "1".
                                // In that case nothing is added until the taste request has filled
                                // flavour and this spinner, since flavour is indexed by flavorPosition.
                                if(spinner.getVisibility() == View.VISIBLE){
                                if (spinner.getAdapter() == null) {
                                    Toast.makeText(getApplication(), "The flavours are not loaded yet", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // flavorPosition indexes the shared flavour list as last refilled;
                                // the item fields come from newArrayList at the captured position,
                                // which is the same row as dataList.
                                CartInfo cartInfo = new CartInfo(flavour.get(flavorPosition),spinnerItemList.get(quantityPosition),newArrayList.get(position).getName(),newArrayList.get(position).getPrice(),
                                        newArrayList.get(position).getImage(),newArrayList.get(position).getCode(),newArrayList.get(position).getMenu_id()
                                ,newArrayList.get(position).getCategory_id());
                                // After saving, updateCartCount recounts through listAll so the
                                // badge includes the new entry.
                                cartInfo.save();
                                Toast toast = Toast.makeText(getApplication(), "Item added to cart", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                updateCartCount();}
                                else {
                                    // Items without the picker are stored with the literal flavour
                                    // "none".
                                    CartInfo cartInfo = new CartInfo("none",spinnerItemList.get(quantityPosition),newArrayList.get(position).getName(),newArrayList.get(position).getPrice(),
                                            newArrayList.get(position).getImage(),newArrayList.get(position).getCode(),newArrayList.get(position).getMenu_id()
                                            ,newArrayList.get(position).getCategory_id());
                                    cartInfo.save();
                                    Toast toast = Toast.makeText(getApplication(), "Item added to cart", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    updateCartCount();
                                }
                                // Reached after either branch saves; the not-yet-loaded case
                                // returns earlier and keeps the dialog open so the user can try
                                // again.
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();

                    }
                    else {
                        Intent intent = new Intent(FoodDetail.this,Login.class);
                        startActivity(intent);
                    }

                }
            });
            // Glide loads the image URL asynchronously into the recycled view, replacing whatever
            // the row showed before.
            Glide.with(context).load(dataList.getImage()).into(holder.finalImage);
            // Tapping the picture opens FoodDescription with the row's fields as string extras;
            // detail is the raw description, not the decoded text shown in the list.
            holder.finalImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FoodDetail.this,FoodDescription.class);
                    intent.putExtra("image",dataList.getImage());
                    intent.putExtra("title",dataList.getName());
                    intent.putExtra("price",dataList.getPrice());
                    intent.putExtra("detail",dataList.getDescription());
                    intent.putExtra("code",dataList.getCode());
                    intent.putExtra("menu_id",dataList.getMenu_id());
                    intent.putExtra("category_id",dataList.getCategory_id());
                    startActivity(intent);
                }
            });


        }


        @Override
        public int getItemCount() {
            return newArrayList.size();
        }

        /**
         * Looks up the row views once for each inflated view so that binding does not repeat
         * findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView finalName, finalDesc,finalPrice,finalcode;
            ImageView finalImage,addToCart;

            public ViewHolder(View itemView) {
                super(itemView);
                finalName = (TextView) itemView.findViewById(R.id.name);
                finalDesc = (TextView) itemView.findViewById(R.id.des);
                finalPrice = (TextView) itemView.findViewById(R.id.price);
                finalImage = (ImageView) itemView.findViewById(R.id.menudesimage);
                finalcode = (TextView)itemView.findViewById(R.id.code);
                addToCart = (ImageView)itemView.findViewById(R.id.addtocart);


            }
        }

        /**
         * Fetches the taste names every time a dialog opens for a featured item, refills the
         * shared flavour list, and fills the given spinner. The progress dialog is kept in
         * flavourDialog so the response or its error can dismiss it.
         */
        private void getFlavors(final Spinner spinner) {
            flavourDialog = new SpotsDialog(FoodDetail.this);
            flavourDialog.show();
            final String url = "http://restaurant.example/api/taste";
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            flavourDialog.dismiss();
                            try {
                                // Each taste object needs taste_name. A parse error stops the loop
                                // midway, leaving flavour with the names read so far; because the
                                // adapter is set inside the loop, the spinner shows that partial
                                // list.
                                JSONArray tastes = response.getJSONArray("taste");
                                // Reload the list so repeated dialogs do not duplicate flavours
                                flavour.clear();
                                for (int i = 0; i < tastes.length(); i++) {
                                    JSONObject jsonObject = tastes.getJSONObject(i);
                                    String item_name = jsonObject.getString("taste_name");
                                    flavour.add(item_name);
                                    // The adapter wraps flavour itself, so later clears and
                                    // additions show through it once it is notified.
                                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>
                                            (context, android.R.layout.simple_spinner_item,flavour);
                                    spinnerAdapter.setDropDownViewResource(R.layout.dropdown_item);
                                    spinner.setAdapter(spinnerAdapter);
                                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // Written to the activity field that the dialog's add
                                            // button reads.
                                            flavorPosition = position;
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                    spinnerAdapter.notifyDataSetChanged();
                                }




                            }catch(
                                    JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure this dialog's spinner keeps no adapter, so its add button
                            // refuses with the not-loaded message.
                            flavourDialog.dismiss();
                            Toast.makeText(getApplication(), "Could not load the flavours. Please try again", Toast.LENGTH_LONG).show();
                        }
                    });
            AppController.getInstance().addToRequestQueue(postRequest);
        }
    }
}
