/*
 * Robolectric test that opens the Menu activity, checks the first and third labels of its category
 * list, then taps the third row and checks that the started intent targets FoodDetail with id 6
 * and heading Nan.
 */
package com.zalvavo.bombaycuisine.bombaycuisine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void listsTheCategoriesAndOpensTheDishesOfTheTappedOne() throws Exception {
        Menu activity = Robolectric.buildActivity(Menu.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.menurecycler);
        // Children are read only once the list holds three, so getChildAt(2) has a row to return.
        StandIn.waitUntil(() -> list.getChildCount() == 3);
        TextView nan = (TextView) list.getChildAt(2);
        assertEquals("Starters", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Nan", nan.getText().toString());

        // Robolectric records the activity the click starts instead of launching it, and
        // getNextStartedActivity hands that intent back.
        nan.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FoodDetail.class.getName(), intent.getComponent().getClassName());
        // getIntExtra gives 0 when the extra is missing, so this also fails if no id was passed.
        assertEquals(6, intent.getIntExtra("id", 0));
        assertEquals("Nan", intent.getStringExtra("heading"));
    }
}
