/*
 * Source of a battery-extras Bundle, so Battery can read system or supplied data.
 */
package com.mivanix.common.device

import android.os.Bundle

interface BatteryInfoProvider {
    val info: Bundle
}
