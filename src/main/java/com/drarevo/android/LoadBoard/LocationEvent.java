package com.drarevo.android.LoadBoard;

/**
 * A logged request waiting to be sent, as PushTrackingTask sends it: Event's fields under the name
 * the tracking code uses.
 */
public class LocationEvent extends Event {
}
