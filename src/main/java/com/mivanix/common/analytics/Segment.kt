/*
 * Defines track, screen, identify, reset and anonymous-id calls. The two id parameter names equal
 * the analytics id keys in HostedLoginPageParam.Type.
 */
package com.mivanix.common.analytics

import com.segment.analytics.Options
import com.segment.analytics.Properties
import com.segment.analytics.Traits

interface Segment {
    fun track(event: String, properties: Properties?)
    fun screen(name: String, properties: Properties?)
    fun identify(userId: String?, newTraits: Traits?, options: Options?)
    fun reset()
    fun getAnonymousId(): String
    companion object {
        const val USER_ID_PARAM = "ajs_uid"
        const val ANONYMOUS_ID_PARAM = "ajs_aid"
    }
}
