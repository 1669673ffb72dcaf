/*
 * Checks the path from a dish's picture in FoodDetail to its FoodDescription. The tap must start
 * FoodDescription, and the Intent it sends, rebuilt into the activity, must fill the title, price,
 * code, formatted detail and picture.
 */
package com.zalvavo.bombaycuisine.bombaycuisine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoodDescriptionTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    static String text(FoodDescription activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aDishPictureOpensItsDescription() throws Exception {
        FoodDetail detail = FoodDetailTest.openStarters();
        RecyclerView list = detail.findViewById(R.id.fooddetailrecycler);
        // Row 1 of Starters is Paneer Tikka. The tap target is the picture, not the whole row.
        list.getChildAt(1).findViewById(R.id.menudesimage).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(FoodDescription.class.getName(), intent.getComponent().getClassName());

        // Passing the recorded Intent makes the screen read exactly the extras FoodDetail put in.
        FoodDescription activity = Robolectric.buildActivity(FoodDescription.class, intent).setup().get();
        assertEquals("Paneer Tikka 250 ST02", text(activity, R.id.descriptiontitle) + " " + text(activity, R.id.descriptionprice)
                + " " + text(activity, R.id.descriptioncode));
        // The detail arrives as "&lt;b&gt;Hot&lt;/b&gt;": decoded twice, "Hot" is shown in bold.
        Spanned shown = (Spanned) ((TextView) activity.findViewById(R.id.descriptiondetail)).getText();
        assertEquals("Grilled cottage cheese, Hot", shown.toString());
        // One StyleSpan shows the markup became formatting rather than visible tags.
        assertEquals(1, shown.getSpans(0, shown.length(), StyleSpan.class).length);
        ImageDisplayFragment picture = (ImageDisplayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.imagecontainer);
        // The fragment keeps the URL in its arguments under imagePath.
        assertEquals("http://restaurant.example/images/paneer.png", picture.getArguments().getString("imagePath"));
    }
}
