/*
 * Checks the profile screen and the new driver's type dialog against the profile the backend gives
 * each signed-in user. The class runs with a location manager shadow that refuses the GpsStatus
 * calls only when the app targets API 31 or later. Answers arrive off the main thread, so each
 * test waits for a shown field or a stored value instead of idling once. It then reads the
 * TextViews and the trucker settings.
 */
package com.mivanix.trucker.views;

import static com.mivanix.trucker.views.Screens.settings;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mivanix.trucker.Backend;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.R;
import com.mivanix.trucker.views.activities.MainActivity;
import com.mivanix.trucker.views.activities.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** The driver's profile: what the backend holds, and the driver type a new driver must give. */
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = TargetSdkLocationManager.class)
public class ProfileScreenTest extends HostTest {

    @Test
    public void profileShowsTheDriverFromTheBackend() throws Exception {
        Screens.signIn(Backend.DRIVER);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The profile's fields fill only after the backend answers, so the test waits until the
        // DOT number shows.
        Screens.waitFor(() -> text(profile, R.id.dot_number).equals("1234567"));

        assertEquals("1234567", text(profile, R.id.dot_number));
        assertEquals("driver@example.com", text(profile, R.id.email));
        assertEquals("Owner Operator (Independent)", text(profile, R.id.driver_type));
        assertEquals("Van", text(profile, R.id.truck_type_value));
        assertEquals("53 ft", text(profile, R.id.truck_type_length_value));
    }

    @Test
    public void aNewDriverMustPickADriverTypeWhichIsSaved() throws Exception {
        Screens.signIn(Backend.NEW_DRIVER);
        // With location granted, the main screen shows the driver select dialog for the new
        // driver.
        MainActivity main = Screens.main(true);

        AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("Driver Select Dialog")).requireDialog();
        // With the negative button hidden, only the positive button closes the dialog, and it does
        // so with a choice made.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        ((RadioGroup) dialog.findViewById(R.id.chooser_layout)).getChildAt(0).performClick();
        // The first radio option is saved as CompanyDriver once the update has gone through, which
        // the test waits for.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> settings().getTruckerUser().hasDriverType());

        assertEquals("CompanyDriver", settings().getTruckerUser().getDriverType());
    }

    @Test
    public void aTruckPickedInTheSelectorIsSavedToTheProfile() throws Exception {
        Screens.signIn(Backend.NEW_DRIVER);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Waiting for the email to show means the profile has loaded before the selector opens.
        Screens.waitFor(() -> text(profile, R.id.email).equals("newdriver@example.com"));

        profile.findViewById(R.id.truck_type_clickable_area).performClick();
        Screens.idle();
        View selector = ((DialogFragment) profile.getSupportFragmentManager()
                .findFragmentByTag("Truck Selection Dialog")).requireView();
        ((ListView) selector.findViewById(R.id.list)).performItemClick(null, 2, 2); // Reefer
        // After the category pick at row 2, the list is looked up again and its first entry is
        // taken as the type.
        Screens.idle();
        ListView types = selector.findViewById(R.id.list);
        // The first type's text is kept to compare with what the profile shows and what the stored
        // truck holds.
        String type = (String) types.getAdapter().getItem(0);
        types.performItemClick(null, 0, 0);
        Screens.idle();
        ((EditText) selector.findViewById(R.id.truck_selector_length)).setText("48");
        // OK saves the chosen type with length 48; the test waits for the stored truck before
        // checking.
        selector.findViewById(R.id.truck_selector_ok_button).performClick();
        Screens.waitFor(() -> settings().getTruckerUser().getTruck() != null);

        assertEquals(type, text(profile, R.id.truck_type_value));
        assertEquals(type, settings().getTruckerUser().getTruck().getEquipmentType());
        // Length is stored as an Integer, so 48 is boxed for the comparison.
        assertEquals(Integer.valueOf(48), settings().getTruckerUser().getTruck().getLength());
    }

    /**
     * Reads a TextView's text from any activity; an id that names another kind of view throws
     * ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
