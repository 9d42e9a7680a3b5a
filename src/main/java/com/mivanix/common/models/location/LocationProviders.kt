/*
 * Creates platform Location objects by provider name; open for overriding.
 */
package com.mivanix.common.models.location

open class LocationProviders {

  open fun newInstance(provider: String): android.location.Location {
    return android.location.Location(provider)
  }

}
