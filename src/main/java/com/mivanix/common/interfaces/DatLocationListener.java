/*
 * Every location callback does nothing here, so subclasses override only the events they handle.
 */
package com.mivanix.common.interfaces;

public class DatLocationListener {
    public void onGpsStarted() {
    }

    public void onGpsFixed() {
    }

    public void onGpsStatusChanged() {
    }

    public void onLocationChanged() {
    }

    public void onNetworkStatusChanged() {
    }
}
