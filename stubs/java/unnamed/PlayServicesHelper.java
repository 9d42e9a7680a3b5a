// Stand-in for the old screens' Play-services check (GoogleApiAvailability under other names).
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public final class PlayServicesHelper {
    /** Request code of the recovery dialog's resolution activity. */
    private static final int RESOLUTION_REQUEST = 9000;

    private PlayServicesHelper() {
    }

    /** 0 (ConnectionResult.SUCCESS) when Play services are usable, else the reason. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    public static int resultCode(Context context) {
        return isGooglePlayServicesAvailable(context);
    }

    public static boolean isUserRecoverable(int resultCode) {
        return GoogleApiAvailability.getInstance().isUserResolvableError(resultCode);
    }

    public static Dialog getErrorDialog(int resultCode, Activity activity) {
        return GoogleApiAvailability.getInstance().getErrorDialog(activity, resultCode, RESOLUTION_REQUEST);
    }
}
