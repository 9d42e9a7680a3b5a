package com.mivanix.common.analytics

import com.segment.analytics.Options
import com.segment.analytics.Properties
import com.segment.analytics.Traits

/**
 * Internal, so only code in this module can create it. Every call forwards directly to the Segment
 * Analytics client.
 */
internal class SegmentImpl(
    private val analytics: com.segment.analytics.Analytics
): Segment {
    override fun track(event: String, properties: Properties?) {
        analytics.track(event, properties)
    }

    override fun screen(name: String, properties: Properties?) {
        analytics.screen(name, properties)
    }

    override fun identify(userId: String?, newTraits: Traits?, options: Options?) {
        analytics.identify(userId, newTraits, options)
    }

    override fun reset() {
        analytics.reset()
    }

    /**
     * Read from the client's stored traits rather than kept here.
     */
    override fun getAnonymousId(): String {
        return analytics.analyticsContext.traits().anonymousId()
    }
}
