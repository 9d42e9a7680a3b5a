package com.mivanix.common

import android.content.Context
import android.content.SharedPreferences

import java.util.UUID

/**
 * Keeps track of the unique identifier for this instance of the application, which corresponds to
 * one install.
 */
class AppInstanceId(private val preferences: SharedPreferences) {

    companion object {
        const val KEY_INSTANCE_ID = "com.mivanix.appInstanceId"
    }

    /**
     * The id is generated once per install. Later constructions find the stored key and keep it.
     */
    init {
        if (!preferences.contains(KEY_INSTANCE_ID)) {
            val instanceId = UUID.randomUUID().toString()
            preferences.edit().putString(KEY_INSTANCE_ID, instanceId).apply()
        }
    }

    /**
     * apply() updates the in-memory preferences at once, so the id stored in init is readable
     * here.
     */
    val instanceId: String by lazy { preferences.getString(KEY_INSTANCE_ID, null) ?: throw AssertionError() }

    constructor(ctx: Context) : this(
        ctx.getSharedPreferences(KEY_INSTANCE_ID, Context.MODE_PRIVATE)
    )
}
