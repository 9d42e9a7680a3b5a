/*
 * Exposes an android.location.Location so that implementors can be compared by position.
 */
package com.mivanix.common.models.location;

public interface LocationComparable {

  android.location.Location getLocation();

}
