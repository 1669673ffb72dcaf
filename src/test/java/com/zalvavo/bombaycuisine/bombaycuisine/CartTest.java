/*
 * Drives the Cart screen under Robolectric, with requests answered by StandIn and the user logged
 * in as 7. Each test saves CartInfo rows through Sugar before the activity is built, then checks
 * the rows, totals, toasts and the next started activity. The fixtures cover line totals, removing
 * a row, ordering with and without a nan dish, and an unreachable server during removal or
 * ordering.
 */
package com.zalvavo.bombaycuisine.bombaycuisine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
    static final String IMAGES = "http://restaurant.example/images/";
    Cart activity;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        FoodDetailTest.logIn();
    }

    /**
     * Rows must be saved before buildActivity, since the screen shows what is stored when it
     * starts. idle then runs the pending callbacks so the list is laid out.
     */
    void open(CartInfo... rows) throws Exception {
        for (CartInfo row : rows) {
            row.save();
        }
        activity = Robolectric.buildActivity(Cart.class).setup().get();
        list = activity.findViewById(R.id.cartrecycler);
        StandIn.idle();
    }

    /**
     * CartInfo's arguments go flavour, quantity, name, price, image, code, menu_id, category_id,
     * as FoodDetailTest.describe reads them back. 2 samosas at 120 give a line of 240.
     */
    static CartInfo samosas() {
        return new CartInfo("none", "2", "Samosa", "120", IMAGES + "samosa.png", "ST01", "11", "1");
    }

    static CartInfo paneer() {
        return new CartInfo("Hot", "1", "Paneer Tikka", "250", IMAGES + "paneer.png", "ST02", "12", "1");
    }

    /**
     * 3 at 60 make a line of 180. Unlike the other two fixtures, this dish is in category 6.
     */
    static CartInfo nan() {
        return new CartInfo("none", "3", "Garlic Nan", "60", IMAGES + "nan.png", "NA01", "61", "6");
    }

    String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    String total() {
        return ((TextView) activity.findViewById(R.id.totalprice)).getText().toString();
    }

    String nextActivity() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheRowsTheirLineTotalsAndTheTotal() throws Exception {
        open(samosas(), paneer());
        assertEquals("Samosa none 2 240 ST01", text(0, R.id.cartname) + " " + text(0, R.id.carttaste) + " " + text(0, R.id.cartquantity)
                + " " + text(0, R.id.cartprice) + " " + text(0, R.id.cartfoodcode));
        assertEquals("Paneer Tikka Hot 250", text(1, R.id.cartname) + " " + text(1, R.id.carttaste) + " " + text(1, R.id.cartprice));
        // 240 for the samosas plus 250 for one paneer.
        assertEquals("490", total());
    }

    @Test
    public void upArrowGoesBack() throws Exception {
        open();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removingARowPostsItsIdAndDropsIt() throws Exception {
        open(samosas(), paneer());
        // The first row's Sugar id is the value the remove request must carry.
        long id = CartInfo.listAll(CartInfo.class).get(0).getId();
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        StandIn.waitUntil(() -> list.getChildCount() == 1);
        // The trailing & checks the whole id, so an id of 1 cannot match a request for 12.
        assertTrue(StandIn.requests().contains("POST /api/remove_menu_from_cart product_id=" + id + "&"));
        assertEquals("Paneer Tikka", text(0, R.id.cartname));
        assertEquals(1, CartInfo.listAll(CartInfo.class).size());
        // 490 less the samosas' 240.
        assertEquals("250", total());
    }

    @Test
    public void rowStaysWhenTheServerCannotBeReached() throws Exception {
        open(samosas());
        StandIn.unreachable(() -> {
            list.getChildAt(0).findViewById(R.id.delete).performClick();
            // The pause lets the failing request return before idle runs its callback.
            Thread.sleep(500);
            StandIn.idle();
        });
        assertEquals(1, list.getChildCount());
        assertEquals(1, CartInfo.listAll(CartInfo.class).size());
        // The samosa line of 2 at 120 stays as it was.
        assertEquals("240", total());
    }

    @Test
    public void emptyCartGoesToMenu() throws Exception {
        open();
        activity.findViewById(R.id.order).performClick();
        assertEquals(Menu.class.getName(), nextActivity());
        assertEquals("Cart is empty. Please add some item to order", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartWithoutNanAsksForNan() throws Exception {
        open(samosas());
        activity.findViewById(R.id.order).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Would you like to add some Nan ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive answer goes to Menu to add nan and leaves the cart untouched. The second
        // tap takes the negative answer, which orders at once.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idle();
        assertEquals(Menu.class.getName(), nextActivity());
        assertEquals(1, CartInfo.listAll(CartInfo.class).size());

        activity.findViewById(R.id.order).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.idle();
        assertEquals(MainActivity.class.getName(), nextActivity());
        // The reply comes back off the main thread, so the test waits for a toast starting with
        // Order before it checks the toast's end.
        StandIn.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Order"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("placed: total 240"));
        assertEquals(0, CartInfo.listAll(CartInfo.class).size());
    }

    @Test
    public void orderPostsItsLinesAndTotalThenEmptiesTheCart() throws Exception {
        open(samosas(), paneer(), nan());
        activity.findViewById(R.id.order).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity());
        // The cart is already empty right after the tap, before the order's reply has arrived.
        assertEquals(0, CartInfo.listAll(CartInfo.class).size());
        // 670 is 240 + 250 + 180 for the three lines.
        StandIn.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Order"));
        // The stand-in accepts an order only when each line matches its dish and the total their sum.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("placed: total 670"));
        // reduce keeps the last matching line, which is the request this test sent.
        String order = StandIn.requests().stream().filter(line -> line.startsWith("POST /api/order ")).reduce((a, b) -> b).get();
        // flavour%5B1%5D is the form-encoded flavour[1], the second line's flavour, which is Hot
        // for the paneer.
        assertTrue(order.contains("user_id=7") && order.contains("ordered_from=android") && order.contains("flavour%5B1%5D=Hot"));
    }

    @Test
    public void cartIsKeptWhenTheOrderCannotBeSent() throws Exception {
        open(samosas(), nan());
        StandIn.unreachable(() -> {
            activity.findViewById(R.id.order).performClick();
            StandIn.waitUntil(() -> "Order failed. Your cart is kept, please try again".equals(ShadowToast.getTextOfLatestToast()));
        });
        // Both rows survive a send that failed.
        assertEquals(2, CartInfo.listAll(CartInfo.class).size());
    }
}
