/*
 * Battery interprets a Bundle of system battery extras, fetched from a BatteryInfoProvider once at
 * construction. Each property reads one key from that stored snapshot and falls back to -1 when
 * the key is absent. The Context constructor supplies a BatteryInfo provider. The Bundle is never
 * refreshed, so callers that want current readings must build a new Battery.
 */
package com.mivanix.common.device

import android.content.Context
import android.os.BatteryManager
import android.os.Bundle

class Battery(provider: BatteryInfoProvider) {

    /**
     * Read once at construction; every later property read uses this same Bundle, even if the
     * provider would now return newer data.
     */
    val info: Bundle = provider.info

    val level: Int
        get() = info.getInt(BatteryManager.EXTRA_LEVEL, -1)

    val scale: Int
        get() =  info.getInt(BatteryManager.EXTRA_SCALE, -1)

    val percent: Float
        get() {
            val scaledLevel = level
            val scaledScale =  scale
            // Example: level 45 with scale 100 gives 0.45, a fraction rather than a percentage.
            return scaledLevel.toFloat() / scaledScale
        }

    val powerSource: PowerSource
        get () {
            // Any plugged value other than the three listed, including the -1 default when the key
            // is missing, maps to UNKNOWN.
            return when (info.getInt(BatteryManager.EXTRA_PLUGGED, -1)) {
                BatteryManager.BATTERY_PLUGGED_AC -> PowerSource.AC
                BatteryManager.BATTERY_PLUGGED_USB -> PowerSource.USB
                BatteryManager.BATTERY_PLUGGED_WIRELESS -> PowerSource.WIRELESS
                else -> PowerSource.UNKNOWN
            }
        }

    val isCharging: Boolean
        get() {
            // Only the charging status counts; full, not charging, or a missing status all yield
            // false.
            return when (info.getInt(BatteryManager.EXTRA_STATUS, -1)) {
                BatteryManager.BATTERY_STATUS_CHARGING -> true
                else -> false
            }
        }

    val isDischarging: Boolean
        get() {
            // isCharging and isDischarging can both be false, for example when the status is full
            // or absent.
            return when (info.getInt(BatteryManager.EXTRA_STATUS, -1)) {
                BatteryManager.BATTERY_STATUS_DISCHARGING -> true
                else -> false
            }
        }

    constructor(ctx: Context) : this(BatteryInfo(ctx))

    override fun toString(): String {
        return "Battery(level=" + level + ", scale=" + scale + ", percent=" + percent + ", powerSource="+ powerSource + ", isCharging=" + isCharging + ", isDischarging=" + isDischarging + ")"
    }

    enum class PowerSource {
        AC,
        USB,
        WIRELESS,
        UNKNOWN
    }


}
