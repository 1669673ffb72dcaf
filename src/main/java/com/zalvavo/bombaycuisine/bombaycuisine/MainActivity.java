package com.zalvavo.bombaycuisine.bombaycuisine;

import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
}
