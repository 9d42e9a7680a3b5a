/*
 * Reads battery extras from the system's sticky battery-changed broadcast on every access of info.
 */
package com.mivanix.common.device

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

class BatteryInfo(private val ctx: Context) : BatteryInfoProvider {

    override val info: Bundle
    get() {
        val batteryFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // A null receiver registers nothing; the call only returns the sticky intent.
        val batteryIntent = ctx.registerReceiver(null, batteryFilter)
        return batteryIntent!!.extras!!
    }
}
