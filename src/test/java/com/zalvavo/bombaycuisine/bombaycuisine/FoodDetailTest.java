/*
 * Exercises FoodDetail for category 1 against StandIn: listing its two dishes, adding them to the
 * Sugar cart with a quantity and an optional flavour, the cart badge, and the dialogs closing when
 * requests fail. The static helpers openStarters and logIn are reused by the Cart, Login and
 * FoodDescription tests, so changing what they set up changes those tests too.
 */
package com.zalvavo.bombaycuisine.bombaycuisine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FoodDetailTest {
    FoodDetail activity;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /** Opens the dishes of category 1, Starters, and waits for their two rows. */
    static FoodDetail openStarters() throws Exception {
        // The same two extras Menu sends for a tapped category.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodDetail.class).putExtra("id", 1).putExtra("heading", "Starters");
        FoodDetail activity = Robolectric.buildActivity(FoodDetail.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.fooddetailrecycler);
        // The list fills only after the reply, so right after buildActivity the RecyclerView is
        // still empty.
        StandIn.waitUntil(() -> list.getChildCount() == 2);
        return activity;
    }

    /** Stores what Login keeps for the stand-in's user 7. */
    static void logIn() {
        // commit writes at once, so the preferences are in place before the next screen reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginPref", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoggedIn", true).putString("userid", "7").commit();
    }

    void open() throws Exception {
        activity = openStarters();
        list = activity.findViewById(R.id.fooddetailrecycler);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens a row's add-to-cart dialog, picks the quantity at index quantity and taps its button. */
    Dialog addToCart(int row, int flavour, int quantity) throws Exception {
        list.getChildAt(row).findViewById(R.id.addtocart).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner flavours = dialog.findViewById(R.id.flavour);
        // A negative flavour skips the flavour spinner, for dishes whose dialog has none.
        // Otherwise the test waits for the three flavour choices, which load after the dialog
        // opens.
        if (flavour >= 0) {
            StandIn.waitUntil(() -> flavours.getAdapter() != null && flavours.getAdapter().getCount() == 3);
            flavours.setSelection(flavour);
        }
        ((Spinner) dialog.findViewById(R.id.addtocartspinner)).setSelection(quantity);
        // Lets the selection listeners run before the button is tapped. The quantity argument is a
        // spinner index: index 1 is stored as quantity 2, and index 2 as 3.
        StandIn.idle();
        dialog.findViewById(R.id.addtocartbutton).performClick();
        return dialog;
    }

    @Test
    public void listsTheDishesOfTheCategoryUnderItsHeading() throws Exception {
        open();
        assertEquals("Starters", text(activity.getWindow().getDecorView(), R.id.fooddetailtitle));
        assertEquals("Samosa", text(list.getChildAt(0), R.id.name));
        assertEquals("250", text(list.getChildAt(1), R.id.price));
        assertEquals("ST02", text(list.getChildAt(1), R.id.code));
    }

    @Test
    public void loggedInUserAddsDishesWithQuantityAndFlavour() throws Exception {
        logIn();
        open();

        // Samosa with index 1 becomes quantity 2 with flavour none, and its dialog has no flavour
        // picker.
        Dialog plain = addToCart(0, -1, 1);
        assertEquals(View.GONE, plain.findViewById(R.id.flavorPicker).getVisibility());
        // Paneer Tikka with flavour index 2 and quantity index 2 is stored as Hot and 3.
        Dialog featured = addToCart(1, 2, 2);
        assertEquals(View.VISIBLE, featured.findViewById(R.id.flavorPicker).getVisibility());

        List<CartInfo> rows = CartInfo.listAll(CartInfo.class);
        assertEquals(2, rows.size());
        assertEquals("none 2 Samosa 120 ST01 11 1", describe(rows.get(0)));
        assertEquals("Hot 3 Paneer Tikka 250 ST02 12 1", describe(rows.get(1)));
        assertEquals("http://restaurant.example/images/paneer.png", rows.get(1).getImage());
        assertEquals("Item added to cart", ShadowToast.getTextOfLatestToast());
        // notifCount is static and holds the badge of the latest FoodDetail. It counts cart rows,
        // 2 here.
        assertEquals("2", FoodDetail.notifCount.getText().toString());
    }

    static String describe(CartInfo row) {
        return String.join(" ", row.getFlavour(), row.getQuantity(), row.getFoodName(), row.getPrice(), row.getCode(), row.getMenu_id(), row.getCategory_id());
    }

    @Test
    public void badgeOpensTheCart() throws Exception {
        open();
        FoodDetail.notifCount.performClick();
        assertEquals(Cart.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void progressDialogsCloseWhenTheServerCannotBeReachedAndNoFlavourlessDishIsAdded() throws Exception {
        StandIn.unreachable(() -> {
            // With no extras and no server the menu request fails. The test waits for the progress
            // dialog to close and for the error toast.
            Robolectric.buildActivity(FoodDetail.class).setup();
            Dialog progress = ShadowDialog.getLatestDialog();
            StandIn.waitUntil(() -> !progress.isShowing());
            assertEquals("Could not load the menu. Please try again", ShadowToast.getTextOfLatestToast());
        });
        logIn();
        open();
        StandIn.unreachable(() -> {
            list.getChildAt(1).findViewById(R.id.addtocart).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // flavourDialog is FoodDetail's progress dialog for the flavour request.
            StandIn.waitUntil(() -> !activity.flavourDialog.isShowing());
            assertEquals("Could not load the flavours. Please try again", ShadowToast.getTextOfLatestToast());
            dialog.findViewById(R.id.addtocartbutton).performClick();
        });
        // The flavour request failed, so the add button stored nothing.
        assertEquals(0, CartInfo.listAll(CartInfo.class).size());
    }
}
