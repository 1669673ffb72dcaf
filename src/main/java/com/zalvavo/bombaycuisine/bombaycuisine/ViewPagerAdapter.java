/*
 * Feeds the slider one page per URL, from a list it holds by reference, and asks
 * ViewPager.newInstance for each page's fragment.
 */
package com.zalvavo.bombaycuisine.bombaycuisine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the home screen's slider: one {@link ViewPager} fragment for each picture's URL.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    List<String> images;

    public ViewPagerAdapter(FragmentManager fm, List<String> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        // Pages are built on demand, so an index past the list's end would throw; getCount keeps
        // the pager within the list.
        return ViewPager.newInstance(images.get(position));
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
