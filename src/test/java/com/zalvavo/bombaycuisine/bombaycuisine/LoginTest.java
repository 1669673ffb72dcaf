/*
 * Follows a guest who is not logged in. Tapping add-to-cart in FoodDetail starts Login. A wrong
 * password keeps the screen open with the server's message, and the right one stores user 7 and
 * finishes. The next tap on add-to-cart then opens the dialog instead of Login.
 */
package com.zalvavo.bombaycuisine.bombaycuisine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * Fills both fields and taps the button. The reply comes later, so callers have to wait for
     * it.
     */
    static void logIn(Login login, String password) {
        ((EditText) login.findViewById(R.id.email)).setText("guest@example.com");
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void guestLogsInFromAddToCartAndThenGetsTheDialog() throws Exception {
        FoodDetail detail = FoodDetailTest.openStarters();
        RecyclerView list = detail.findViewById(R.id.fooddetailrecycler);
        list.getChildAt(0).findViewById(R.id.addtocart).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Login.class.getName(), intent.getComponent().getClassName());

        Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        SharedPreferences prefs = login.getSharedPreferences("loginPref", Context.MODE_PRIVATE);
        logIn(login, "wrong");
        // The toast shows StandIn's message for a failed login, as Login receives it.
        StandIn.waitUntil(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.getBoolean("isLoggedIn", false));
        assertFalse(login.isFinishing());

        logIn(login, "secret");
        // isFinishing turns true once finish is called after a successful reply.
        StandIn.waitUntil(login::isFinishing);
        assertTrue(prefs.getBoolean("isLoggedIn", false));
        assertEquals("7", prefs.getString("userid", null));

        list.getChildAt(0).findViewById(R.id.addtocart).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.addtocartbutton).isShown());
        // No Login is started this time, because FoodDetail checks the preferences on each tap.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }
}
