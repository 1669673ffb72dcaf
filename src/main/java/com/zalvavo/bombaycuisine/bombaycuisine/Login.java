/*
 * Sends the typed email and password as a form POST through the shared Volley queue and reads the
 * JSON reply. A "status" of "true" stores the login in the "loginPref" preferences and closes the
 * screen. Any other status shows the server's "message" and leaves the fields for another try.
 */
package com.zalvavo.bombaycuisine.bombaycuisine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a guest in with a POST request. On success the "loginPref" preferences hold isLoggedIn and the
 * userid that FoodDetail and Cart read, and the screen finishes back to the dishes.
 */
public class Login extends AppCompatActivity {

    EditText email, password;
    SharedPreferences loginPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        loginPrefs = getSharedPreferences("loginPref", MODE_PRIVATE);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        Button login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * Each tap builds and queues a new request, so repeated taps send repeated logins. The fields
     * are read in getParams when Volley builds the body, not when the button is pressed.
     */
    void login() {
        // Method 1 is Volley's Request.Method.POST.
        StringRequest stringRequest = new StringRequest(1, "http://restaurant.example/api/login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // status is compared as text, so a JSON boolean true also matches
                            // through getString, but "1" or "yes" would not.
                            if (jsonObject.getString("status").equals("true")) {
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background, so a screen resumed after finish already
                                // sees isLoggedIn.
                                loginPrefs.edit().putBoolean("isLoggedIn", true).putString("userid", jsonObject.getString("user_id")).apply();
                                Toast.makeText(getApplicationContext(), "Logged in", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or that lacks status, user_id or message,
                            // is only logged: no toast appears and the screen stays open.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network and HTTP failures end here with no message and no change to the preferences.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // These become the form fields of the body; Volley URL-encodes them.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("email", email.getText().toString());
                params.put("password", password.getText().toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
