/*
 * Shows one image as a fragment. newInstance stores its path or URL under imagePath in the
 * argument bundle, and onCreateView loads it with Glide, caching the downloaded source data on
 * disk. Any exception while reading the arguments or starting the load is printed, and the view is
 * returned without an image.
 */
package com.zalvavo.bombaycuisine.bombaycuisine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageDisplayFragment extends Fragment {

    String imagePath;
    ImageView imageView;

    /**
     * Passing the path through arguments lets it survive when the fragment is recreated by the
     * system.
     */
    public static ImageDisplayFragment newInstance(String imagePath){
        ImageDisplayFragment imageDisplayFragment = new ImageDisplayFragment();
        Bundle args = new Bundle();
        args.putString("imagePath", imagePath);
        imageDisplayFragment.setArguments(args);

        return imageDisplayFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_display, container, false);
        imageView = (ImageView) v.findViewById(R.id.image_pager);
        try {
            String imagePath =getArguments().getString("imagePath");
            Glide.with(getActivity()).load(imagePath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        }catch (Exception e){
            e.printStackTrace();
        }

        return v;
    }
}
