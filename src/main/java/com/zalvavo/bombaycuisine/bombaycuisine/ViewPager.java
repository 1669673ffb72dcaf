/*
 * Shows one slider image as a fragment. newInstance stores the image URL under sliderImage in the
 * argument bundle, and onCreateView reads it back and loads it into viewPagerImage with Glide.
 */
package com.zalvavo.bombaycuisine.bombaycuisine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ViewPager extends Fragment {
    private ViewPagerAdapter adapter;
    int imagesrc;
    ImageView imageView;
    /**
     * Create a new instance of {@link ViewPager}, providing the slider
     * image URL as an argument.
     */
    public static ViewPager newInstance(String imgUrl) {
            Bundle args = new Bundle();
        args.putString("sliderImage", imgUrl);
            ViewPager fragment = new ViewPager();
            fragment.setArguments(args);
            return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_view_pager, container, false);
        imageView = (ImageView)v.findViewById(R.id.viewPagerImage);
        // Requires creation through newInstance: without arguments, getArguments returns null and
        // this call throws.
        String imgUrl = getArguments().getString("sliderImage");
        Glide.with(getActivity()).load(imgUrl).into(imageView);
        return v;
    }
    /**
     * Stores the given resource id in imagesrc; the view is still filled from the URL argument in
     * onCreateView.
     */
    public void setImage(int Imgsrc)
    {
        imagesrc=Imgsrc;
    }
}
