package com.zalvavo.bombaycuisine.bombaycuisine;

public class ViewPagerAdapter {
}
