// Stand-in for Fabric (the Fabric SDK is not served): with() keeps the context and kits it is
// given; nothing is started or sent.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Context sContext;
    private static Kit[] sKits;

    public static void with(Context context, Kit... kits) {
        sContext = context;
        sKits = kits;
    }
}
