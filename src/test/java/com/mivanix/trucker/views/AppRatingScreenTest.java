/*
 * Drives the app-rating flow through real activities under Robolectric. The first test checks that
 * the first-open date is stamped at sign-in. It then backdates that date 16 days and sets 16
 * opens, so the next main-screen start shows the rating dialog and clears the prompt flag. The
 * other two tests share rateFromTheDrawer, which opens the rating dialog from the drawer, sets the
 * stars and taps rate. Three stars leads to the comment screen, whose send ends in a thank-you
 * alert; five stars ends with the store page being started.
 */
package com.mivanix.trucker.views;

import static com.mivanix.trucker.views.Screens.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.R;
import com.mivanix.trucker.views.activities.AppRatingActivity;
import com.mivanix.trucker.views.activities.MainActivity;
import com.mivanix.trucker.views.fragments.AppRatingDialogFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Rate the app: the prompt after more than 15 opens and 15 days, and a low rating, which
 * asks for a comment of at most 500 characters, sends both and thanks.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = TargetSdkLocationManager.class)
public class AppRatingScreenTest extends HostTest {

    @Test
    public void thePromptComesOnceMoreThanFifteenOpensAndDaysFollowTheFirstRun() throws Exception {
        // The first-open date must be stamped during the first sign-in, so it is bracketed by
        // clock readings taken just before and just after it.
        long beforeFirstRun = System.currentTimeMillis();
        Screens.signIn(Backend.DRIVER); // the app's first run ever
        long afterFirstRun = System.currentTimeMillis();
        Thread.sleep(10);
        long firstOpen = settings().getFirstOpenDate();
        assertTrue(firstOpen >= beforeFirstRun && firstOpen <= afterFirstRun);

        // 16 opens over the 16 days since, then the 17th
        settings().setAppOpenCount(16);
        // Moving the first open back 16 days, with 16 recorded opens, puts both past 15 once this
        // start adds the 17th open.
        settings().setFirstOpenDate(firstOpen - TimeUnit.DAYS.toMillis(16));
        MainActivity main = Screens.main(true);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("AppRatingDialogFragment") instanceof AppRatingDialogFragment);
        // Showing the dialog also turns the prompt flag off, so the prompt is not offered again.
        assertFalse(settings().getShouldPromptForAppRating());
    }

    @Test
    public void aLowRatingTakesACommentSendsItAndThanks() throws Exception {
        // A low rating starts the comment screen instead of the store. The rating travels as the
        // "Rating" extra, read with 0 as the fallback so a missing extra fails the check.
        MainActivity main = rateFromTheDrawer(3);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(3, next.getIntExtra("Rating", 0));

        AppRatingActivity rate = Robolectric.buildActivity(AppRatingActivity.class, next).setup().get();
        EditText comment = rate.findViewById(R.id.comments);
        // Typing 600 characters leaves 500 in the field, and the remaining-characters counter then
        // reads "0", which shows the cap is 500.
        comment.setText("x".repeat(600));
        assertEquals(500, comment.length());
        assertEquals("0", ((TextView) rate.findViewById(R.id.char_count)).getText().toString());
        ViewGroup form = (ViewGroup) comment.getParent();
        // Rather than look the send button up by id, every Button beside the comment field in its
        // parent is clicked.
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof Button) {
                form.getChildAt(i).performClick();
            }
        }
        // The submission completes later, so the test waits until an AlertDialog is the latest
        // dialog.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(rate.getString(R.string.app_rating_thank_you_for_your_feedback),
                ((TextView) thanks.findViewById(android.R.id.message)).getText().toString());
        // A failed submit would have logged a line starting with this text, and none may be
        // present.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("Unable to submit AppRating")));
    }

    @Test
    public void aFiveStarRatingIsSentThenTheStoreOpens() throws Exception {
        MainActivity main = rateFromTheDrawer(5);
        // Five stars sends the rating and then starts the store page, so the test waits until an
        // activity start is pending.
        Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        assertEquals(main.getString(R.string.trucker_play_store_url), shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** The drawer's "rate app", then the stars and "rate". */
    private static MainActivity rateFromTheDrawer(int stars) throws Exception {
        Screens.signIn(Backend.DRIVER);
        MainActivity main = Screens.main(false);
        // This start is consumed so that later getNextStartedActivity calls see only the starts
        // that the rating causes.
        shadowOf(main).getNextStartedActivity(); // the location permission request
        ((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu().performIdentifierAction(R.id.item_rate_app, 0);
        // Idling lets the menu action commit the rating dialog fragment before it is looked up by
        // tag.
        Screens.idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Rate app");
        assertNotNull(dialog);
        ((RatingBar) dialog.requireView().findViewById(R.id.ratingBar)).setRating(stars);
        dialog.requireView().findViewById(R.id.btn_rate).performClick();
        // Idling lets the work started by the rate click run before the caller inspects the
        // screen.
        Screens.idle();
        return main;
    }
}
