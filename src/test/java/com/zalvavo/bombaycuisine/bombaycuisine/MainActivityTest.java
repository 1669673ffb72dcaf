package com.zalvavo.bombaycuisine.bombaycuisine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void showsAPagePerSliderPictureAndOpensTheMenu() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.support.v4.view.ViewPager slider = activity.findViewById(R.id.slider);
        // The response arrives on another thread and is only delivered as the main looper moves
        // on, so this polls rather than asserting at once.
        StandIn.waitUntil(() -> slider.getAdapter().getCount() == 2);
        // Gives the pager frames to attach its page fragments before the fragment manager is read.
        StandIn.idle();
        List<String> pages = new ArrayList<>();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // ViewPager here names the app's class in this package, not the support view above;
            // other fragments are skipped.
            if (page instanceof ViewPager) {
                pages.add(page.getArguments().getString("sliderImage"));
            }
        }
        assertEquals(Arrays.asList("http://restaurant.example/images/slider1.png", "http://restaurant.example/images/slider2.png"), pages);

        activity.findViewById(R.id.menubutton).performClick();
        // Robolectric records the started intent instead of launching it.
        assertEquals(Menu.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
