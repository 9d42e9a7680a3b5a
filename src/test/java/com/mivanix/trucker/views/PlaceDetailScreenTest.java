/*
 * Checks the place detail screen and its edit screen, each built by Robolectric from the intent
 * the app would send. A fuel price is written to the places repository before the detail opens, so
 * the screen has one to show. Signing in as another user then shows that the edit button depends
 * on that user's permissions. The edit helper signs in as the driver, opens the detail, taps its
 * edit button, and builds the edit activity from the intent that tap queued. The main looper is
 * idled after each setup so pending work has run before anything is read.
 */
package com.mivanix.trucker.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.R;
import com.mivanix.trucker.data.repo.PlacesRepository;
import com.mivanix.trucker.models.FuelPrice;
import com.mivanix.trucker.views.activities.PlaceDetailInputActivity;
import com.mivanix.trucker.views.activities.PlaceDetailReadActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;

/** A place's detail and the user's edit of it. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlaceDetailScreenTest extends HostTest {

    @Test
    public void detailShowsThePlaceAndOffersAnEditOnlyWithThePermission() throws Exception {
        Screens.signIn(Backend.DRIVER);
        // The price's date is written as UTC ISO 8601 with milliseconds and set to the present
        // moment.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        new PlacesRepository().updateFuelPrice(new FuelPrice.Builder().build(new JSONObject()
                .put("placeId", "1001").put("price", 3.799).put("date", iso.format(new Date()))));

        PlaceDetailReadActivity detail = open("1001");
        assertEquals("Lone Star Travel Center", detail.getTitle().toString());
        assertTrue(text(detail, R.id.activity_place_detail_address).endsWith("\nDallas, TX"));
        // The stored 3.799 is shown rounded to two places, as $3.80.
        assertEquals("$3.80", text(detail, R.id.fuel_price_value));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.edit_fab).getVisibility());

        // Signing in again replaces the stored permissions with the new driver's, and with those,
        // place 1002's detail hides the edit button.
        Screens.signIn(Backend.NEW_DRIVER);
        assertEquals(View.GONE, open("1002").findViewById(R.id.edit_fab).getVisibility());
    }

    @Test
    public void anEditIsCheckedThenSentAndThanked() throws Exception {
        PlaceDetailInputActivity input = edit("1002");
        EditText name = input.findViewById(R.id.name);
        // An empty name must be refused before anything is sent; the error is set on the
        // TextInputLayout that wraps the field, not on the EditText.
        name.setText("");
        input.findViewById(R.id.fab_save).performClick();
        Screens.idle();
        assertNotNull(((TextInputLayout) input.findViewById(R.id.name_input)).getError());

        name.setText("Trinity Fuel & Scales");
        // With a valid name, the save's reply arrives off the main thread, so the test waits for
        // the thank-you dialog fragment instead of idling once.
        input.findViewById(R.id.fab_save).performClick();
        Screens.waitFor(() -> input.getSupportFragmentManager().findFragmentByTag("DialogTagThankYou") != null);
        assertNotNull(input.getSupportFragmentManager().findFragmentByTag("DialogTagThankYou"));
    }

    @Test
    public void leavingWithChangesAsksFirst() throws Exception {
        PlaceDetailInputActivity input = edit("1002");
        ((EditText) input.findViewById(R.id.phone_number_value)).setText("(214) 555-0111");

        // Going back with an unsaved phone number shows the unsaved-changes dialog and leaves the
        // activity running.
        input.onBackPressed();
        Screens.idle();
        assertNotNull(input.getSupportFragmentManager().findFragmentByTag("DialogTagUnsavedChanges"));
        assertFalse(input.isFinishing());
    }

    /**
     * Opens a place's detail by the id in the place extra, then idles the main looper so the
     * screen has loaded before it is read.
     */
    private static PlaceDetailReadActivity open(String placeId) {
        Intent intent = new Intent().putExtra("place", placeId);
        PlaceDetailReadActivity detail = Robolectric.buildActivity(PlaceDetailReadActivity.class, intent).setup().get();
        Screens.idle();
        return detail;
    }

    /** The detail's edit button, as the driver taps it. */
    private static PlaceDetailInputActivity edit(String placeId) throws Exception {
        // Signs in as the driver first, since the edit button shows only with that user's
        // permission.
        Screens.signIn(Backend.DRIVER);
        PlaceDetailReadActivity detail = open(placeId);
        detail.findViewById(R.id.edit_fab).performClick();
        // The tap only queues the edit intent on the detail's shadow; the edit activity is then
        // built from that queued intent.
        Intent next = shadowOf(detail).getNextStartedActivity();
        PlaceDetailInputActivity input = Robolectric.buildActivity(PlaceDetailInputActivity.class, next).setup().get();
        Screens.idle();
        return input;
    }

    /**
     * Reads a TextView's text; an id that names another kind of view throws ClassCastException.
     */
    private static String text(PlaceDetailReadActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
