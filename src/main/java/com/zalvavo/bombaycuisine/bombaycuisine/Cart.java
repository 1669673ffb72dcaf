/*
 * Shows the locally stored cart rows in a list with a running total, lets the user remove single
 * items through a server call, and submits the whole cart as one order. Rows are loaded from the
 * CartInfo table into arrayList, and the adapter holds that same list object, so a deletion in the
 * adapter changes what the total and the order read. Placing an order queues a POST built from
 * arrayList and then clears the table. The request's error listener writes the in-memory rows back
 * to the table. The total is recomputed from arrayList on create, after each deletion, and when
 * the order parameters are built.
 */
package com.zalvavo.bombaycuisine.bombaycuisine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Cart extends AppCompatActivity {
    public RecyclerView.Adapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    static Button notifCount;
    static int mNotifCount = 0;
    public RecyclerView recyclerView;
    /**
     * Rows loaded from the CartInfo table in onCreate; the same list object is handed to
     * CartAdapter, so entries removed there are gone here too.
     */
    List<CartInfo> arrayList = new ArrayList<>();
    List<CartInfo> cartInfo;
    TextView totalPrice;
    Button ordernow;
    int categoryId;
    /**
     * Scratch fields written by both total methods: total holds one line's amount and price the
     * running sum, which is why each of them resets price to zero before looping.
     */
    int total,price;
    AlertDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        totalPrice = (TextView) findViewById(R.id.totalprice);
        ordernow = (Button) findViewById(R.id.order);
        ordernow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the table rather than trusting arrayList, so an empty table sends the
                // user to Menu with a toast and never builds a request.
                cartInfo = CartInfo.listAll(CartInfo.class);
                if (cartInfo.size() == 0) {
                    Intent i = new Intent(Cart.this, Menu.class);
                    startActivity(i);
                    Toast toast = Toast.makeText(Cart.this.getApplication(), "Cart is empty. Please add some item to order", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    String cat_id = "6";
                    // Looks for cart rows whose stored category id is "6"; with none, a dialog
                    // asks before ordering, otherwise the order goes out at once.
                    List<CartInfo> items = CartInfo.find(CartInfo.class, "category_Id = ?", cat_id);
                    if (items.size() == 0) {
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(Cart.this);
                        alertDialog.setMessage("Would you like to add some Nan ?");
                        // YES only opens Menu; nothing is ordered or deleted, so the cart stays as
                        // it is for a later order.
                        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(Cart.this, Menu.class);
                                startActivity(i);
                            }
                        });
                        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // orderItems only queues the request, so the rows are deleted
                                // below before any reply arrives; the parameters still come from
                                // the in-memory arrayList, which deleting table rows does not
                                // empty.
                                orderItems();
                                Intent i = new Intent(Cart.this, MainActivity.class);
                                startActivity(i);
                                cartInfo = CartInfo.listAll(CartInfo.class);
                                // deleteAll runs only when at least one row is still stored.
                                if (cartInfo.size() >= 1) {
                                    CartInfo.deleteAll(CartInfo.class);
                                }
                            }
                        });
                        alertDialog.show();
                    } else {
                        Log.i("sizeMenu", items.size() + "");
                        orderItems();
                        Intent i = new Intent(Cart.this, MainActivity.class);
                        startActivity(i);
                        cartInfo = CartInfo.listAll(CartInfo.class);
                        if (cartInfo.size() >= 1) {
                            CartInfo.deleteAll(CartInfo.class);
                        }
                    }
                }
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.cartrecycler);
        recyclerView.setHasFixedSize(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        recyclerView = (RecyclerView) findViewById(R.id.cartrecycler);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        arrayList.clear();
        // The field is replaced by a fresh load, not refilled; the adapter is built after this so
        // it holds the new list and not the cleared one.
        arrayList = CartInfo.listAll(CartInfo.class);
        CartAdapter adapter = new CartAdapter(arrayList, getApplicationContext());
        recyclerView.setAdapter(adapter);
        // Shows the starting total for the rows just loaded.
        updateTotalPrice();

    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sums unit price times quantity over arrayList and shows the result; both strings go through
     * Integer.parseInt, so a non-integer value throws NumberFormatException. Example: rows priced
     * 120 with quantity 2 and 50 with quantity 1 give 240 + 50 = 290. An empty list shows 0.
     */
    private void updateTotalPrice()
    {
        price=0;
        for(int i=0;i<arrayList.size();i++)
        {

            int productPrice= Integer.parseInt(arrayList.get(i).getPrice());
            int quantity=Integer.parseInt(arrayList.get(i).getQuantity());
            total =productPrice*quantity;
            price += total;

        }
        totalPrice.setText(String.valueOf(price));
    }

    /**
     * Same sum as updateTotalPrice, returned as text for the order request instead of shown; it
     * also overwrites the shared price and total fields. An empty list gives "0".
     */
    private String getTotalPrice()
    {
        price=0;
        for(int i=0;i<arrayList.size();i++)
        {

            int productPrice= Integer.parseInt(arrayList.get(i).getPrice());
            int quantity=Integer.parseInt(arrayList.get(i).getQuantity());
            total =productPrice*quantity;
            price += total;

        }
        return String.valueOf(price);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Builds and queues one POST holding every cart line; a successful reply is only shown as a
     * toast, while a failed one restores the rows to the table.
     */
    void orderItems() {
        List<String> foodId = new ArrayList<>();
        List<String> flavour = new ArrayList<>();
        List<String> Price = new ArrayList<>();
        List<String> QTY = new ArrayList<>();
        List<String> foodCode = new ArrayList<>();
        List<String> styleItem = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            styleItem.add(arrayList.get(i).getFoodName());
            foodCode.add(arrayList.get(i).getCode());
            QTY.add(arrayList.get(i).getQuantity());
            Price.add(arrayList.get(i).getPrice());
            flavour.add(arrayList.get(i).getFlavour());
            foodId.add(arrayList.get(i).getMenu_id());


        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://food-order.example/api/order",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A success body must be JSON with a "message" string; a body that is
                            // not, or lacks that key, only prints a stack trace and shows nothing.
                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.getString("message");
                            Toast.makeText(Cart.this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The cart was emptied when the order was sent: its rows are saved again.
                for (CartInfo item : arrayList) {
                    item.save();
                }
                Toast.makeText(Cart.this.getApplicationContext(), "Order failed. Your cart is kept, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Adding parameters to request
                HashMap<String, String> params = new HashMap<String, String>();
                int i = 0;
                int j = 0;
                int k = 0;
                int l = 0;
                int m = 0;
                int n = 0;
                params.put("total_price",getTotalPrice() );
                params.put("ordered_from", "android");
                SharedPreferences prefs = getSharedPreferences("loginPref", MODE_PRIVATE);
                // The user id saved under loginPref by another screen; it is null when none was
                // stored, and the null is put into the map as is.
                String user_id=prefs.getString("userid", null);
                params.put("user_id", user_id);
                // Each field goes out as an indexed array; all six loops walk arrayList in the
                // same order, so index n in every array describes the same line. Example: two rows
                // give qty[0], qty[1], title[0], title[1], and so on through food_code[1].
                for (CartInfo item : arrayList) {
                    params.put("qty[" + i + "]", item.getQuantity());
                    i++;
                }
                for (CartInfo item : arrayList) {
                    params.put("title[" + j + "]", item.getFoodName());
                    j++;
                }

                for (CartInfo item : arrayList) {
                    params.put("flavour[" + k + "]", item.getFlavour());
                    k++;
                }
                for (CartInfo item : arrayList) {
                    params.put("price[" + l + "]", item.getPrice());
                    l++;
                }

                for (CartInfo item : arrayList) {
                    params.put("menu_id[" + m + "]", item.getMenu_id());
                    m++;
                }
                for (CartInfo item : arrayList) {
                    params.put("food_code[" + n + "]", item.getCode());
                    n++;
                }
                return params;
            }
        };

        int socketTimeout = 30000;//30 seconds
        // Each attempt waits up to 30 seconds, with Volley's default retry count and backoff
        // multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Volley delivers both listeners on the main thread, which is why they can show toasts
        // directly.
        AppController.getInstance().addToRequestQueue(stringRequest);

    }


    /**
     * Binds each cart row to the cartresource layout and handles its delete button; newArrayList
     * is the activity's arrayList, not a copy.
     */
    public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {

        Context context;
        List<CartInfo> newArrayList;

        public CartAdapter(List<CartInfo> al, Context context) {
            this.newArrayList = al;
            this.context = context;

        }


        @Override
        public CartAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cartresource, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(CartAdapter.ViewHolder holder, final int position) {
            final CartInfo cartInfo = newArrayList.get(position);
            holder.flavour.setText(cartInfo.getFlavour());
            holder.count.setText(cartInfo.getQuantity());
            holder.name.setText(cartInfo.getFoodName());
            // Shows the line amount, not the unit price: price "120" with quantity "2" shows 240.
            holder.price.setText(Integer.parseInt(cartInfo.getPrice())*Integer.parseInt(cartInfo.getQuantity())+"");
            holder.code.setText(cartInfo.getCode());
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The server is sent the record's local id as product_id.
                    final int itemId = cartInfo.getItemId();
                    Log.d("deletedItemid", itemId + "");
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://food-order.example/api/remove_menu_from_cart",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String status = jsonObject.getString("status");
                                        // Only a status equal to the string "true" removes the
                                        // item; any other status leaves both the table and the
                                        // list unchanged and shows no message.
                                        if (status.equals("true")) {
                                            Toast toast = Toast.makeText(Cart.this.getApplication(), "Item Deleted Successfully", Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                            // The table row is deleted before the list entry is
                                            // removed, since after remove the index would point at
                                            // the next item; updateTotalPrice then sums the
                                            // shortened shared list.
                                            newArrayList.get(position).delete();
                                            newArrayList.remove(position);
                                            notifyItemRemoved(position);
                                            notifyDataSetChanged();
                                            updateTotalPrice();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or server error the item stays in both the table and
                            // the list.
                            Toast.makeText(Cart.this.getApplicationContext(), "Item could not be deleted. Please try again", Toast.LENGTH_LONG).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            //Adding parameters to request
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("product_id", itemId + "");
                            return params;

                        }
                    };
                    int socketTimeout = 30000;//30 seconds
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    stringRequest.setRetryPolicy(policy);
                    AppController.getInstance().addToRequestQueue(stringRequest);

                }
            });

            // Glide loads the stored image reference into the row's thumbnail.
            Glide.with(context).load(cartInfo.getImage()).into(holder.image);
        }

        @Override
        public int getItemCount() {
            return newArrayList.size();
        }

        /**
         * Looks up the row's views once per inflated layout, so binding a recycled row does not
         * search the view tree again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView flavour, count, name, price, code;
            ImageView image, delete;

            public ViewHolder(View itemView) {
                super(itemView);
                flavour = (TextView) itemView.findViewById(R.id.carttaste);
                count = (TextView) itemView.findViewById(R.id.cartquantity);
                name = (TextView) itemView.findViewById(R.id.cartname);
                price = (TextView) itemView.findViewById(R.id.cartprice);
                image = (ImageView) itemView.findViewById(R.id.cartimage);
                delete = (ImageView) itemView.findViewById(R.id.delete);
                code = (TextView) itemView.findViewById(R.id.cartfoodcode);
            }


        }
    }

}
