/*
 * Shows one dish's title, price, code and description from the Intent extras, and puts its picture
 * into the image container as an ImageDisplayFragment given the "image" URL. The up arrow acts as
 * the back button.
 */
package com.zalvavo.bombaycuisine.bombaycuisine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * One dish's description, from the extras that FoodDetail sends when its picture is tapped. The
 * picture is shown by an ImageDisplayFragment.
 */
public class FoodDescription extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_description);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.descriptiontitle)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.descriptionprice)).setText(intent.getStringExtra("price"));
        ((TextView) findViewById(R.id.descriptioncode)).setText(intent.getStringExtra("code"));
        // Decoded twice, as FoodDetail does, because the text may arrive with escaped markup.
        ((TextView) findViewById(R.id.descriptiondetail)).setText(Html.fromHtml(Html.fromHtml(intent.getStringExtra("detail")).toString()));
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // only on a fresh start keeps a single picture in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.imagecontainer, ImageDisplayFragment.newInstance(intent.getStringExtra("image"))).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow, enabled in onCreate; it closes this screen
        // like back instead of starting a parent screen.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
