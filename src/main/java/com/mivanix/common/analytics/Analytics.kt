package com.mivanix.common.analytics

import android.content.Context
import android.content.res.Configuration
import android.net.Uri

import com.mivanix.common.data.repos.AuthSettings
import com.mivanix.common.data.repos.AuthSettingsRepository
import com.segment.analytics.Properties
import com.segment.analytics.Traits

/**
 * Each Segment call is built from the shared defaults, then the app's own properties, then the
 * caller's properties. Properties and Traits are maps, so when a key is repeated the later put
 * wins.
 */
class Analytics(
    private val segment: Segment,
    private val appProperties: AppProperties,
    private val authSettings: AuthSettings,
    private val context: Context
) : AnalyticsInterface {

    /**
     * Represents the keys used to describe the properties of events/screen-views/traits tracked by Segment.
     */
    enum class Key(override val key: String) : AnalyticsKey {
        EMAIL("email"),
        DAT_PRIMARY_APPLICATION("dat_primary_application"),
        INITIATOR("initiator"),
        SCREEN("screen"),
        SCREEN_ORIENTATION("screen_orientation"),
        TRACKING_VERSION("tracking_version");

        /**
         * Property maps are keyed by toString(), not by key. For every constant here both give the
         * same text, e.g. "dat_primary_application".
         */
        override fun toString(): String {
            return name.toLowerCase()
        }
    }

    /**
     * Represents the entities that an event/screen view could be triggered by.
     */
    enum class Initiator(val key: String) {
        USER("user"),
        SYSTEM("system");

        override fun toString(): String {
            // This is the text sent as the initiator value, "User" or "System", unlike the
            // lowercase key.
            return name.toLowerCase().capitalize()
        }
    }

    /**
     * To be implemented by individual apps.
     */
    interface AppProperties {

        val appName: String

        val trackingVersion: String

        val eventProperties: List<AnalyticsProperty>

        val screenViewProperties: List<AnalyticsProperty>

        val identifyProperties: List<AnalyticsProperty>
    }

    constructor(
        analytics: com.segment.analytics.Analytics,
        properties: AppProperties,
        authSettings: AuthSettings = AuthSettingsRepository.getSingleton(),
        context: Context
    ) : this(
        SegmentImpl(analytics),
        properties,
        authSettings,
        context
    )

    /**
     * Returns Segment's anonymous and user ids ("ajs_aid" and "ajs_uid", respectively),
     * leaving out the empty ones.
     */
    fun getUserIdAttributes(): Map<String, String> {
        // A null user id becomes empty and is dropped with the other empty ids. With neither id
        // set the map is empty.
        return mapOf(
            "ajs_aid" to segment.getAnonymousId(),
            "ajs_uid" to authSettings.userId.orEmpty()
        ).filter { it.value.isNotEmpty() }
    }

    /**
     * Identify the active user with Segment.
     * @param properties additional properties to apply to the active user profile in segment.
     */
    override fun identify(properties: List<AnalyticsProperty>) {
        val allProperties = ArrayList<AnalyticsProperty>()

        allProperties.addAll(propertiesForIdentify())
        allProperties.addAll(properties)

        val traits = buildTraitsMap(allProperties)
        segment.identify(authSettings.userId, traits, null)
    }

    /**
     * Reset the user ids associated with the current app instance, ie. when the user logs out.
     */
    override fun reset() {
        segment.reset()
    }

    /**
     * Track screen view event with Segment.
     * @param title the name of the screen view: typically the same as [screen].
     * @param screen the name of the screen that has been viewed.
     * @param properties additional properties to attach to the screen view.
     */
    override fun trackScreenView(
        title: String,
        screen: String,
        properties: List<AnalyticsProperty>
    ) {
        val allProperties = ArrayList<AnalyticsProperty>()

        // Screen is added first, so a SCREEN entry in the app or caller properties replaces it.
        allProperties.add(AnalyticsProperty(Key.SCREEN, screen))
        // Screen views are always marked as system-initiated.
        allProperties.addAll(propertiesForScreenViews(Initiator.SYSTEM))
        allProperties.addAll(properties)

        val props = buildPropertyMap(allProperties)
        segment.screen(title, props)
    }

    /**
     * Track event with Segment.
     * @param title the name of the event to be tracked.
     * @param screen the name of the screen on which the event took place.
     * @param properties (optional) additional properties associated with the event.
     */
    override fun trackUserEvent(
        title: String,
        screen: String,
        properties: List<AnalyticsProperty>
    ) {
        val allProperties = ArrayList<AnalyticsProperty>()

        allProperties.add(AnalyticsProperty(Key.SCREEN, screen))
        allProperties.addAll(propertiesForEvents(Initiator.USER))
        allProperties.addAll(properties)

        val props = buildPropertyMap(allProperties)
        segment.track(title, props)
    }

    override fun trackSystemEvent(title: String, screen: String, properties: List<AnalyticsProperty>) {
        val allProperties = ArrayList<AnalyticsProperty>()

        allProperties.add(AnalyticsProperty(Key.SCREEN, screen))
        // This is the same as trackUserEvent except that the initiator is System.
        allProperties.addAll(propertiesForEvents(Initiator.SYSTEM))
        allProperties.addAll(properties)

        val props = buildPropertyMap(allProperties)
        segment.track(title, props)
    }

    /**
     * Appends the user id attributes to the end of the URI as query parameters.
     */
    override fun injectUserAttributes(uri: Uri): Uri {
        val userIdAttributes = getUserIdAttributes()

        // Each id becomes one query parameter after any existing ones. With no ids the URI is
        // rebuilt with the same content.
        return userIdAttributes.toList()
            .fold(uri.buildUpon()) { accumulator: Uri.Builder, pair: Pair<String, String> ->
                // Pass the KV pairs to appendQueryParameter to add it to the query string.
                accumulator.appendQueryParameter(pair.first, pair.second)
            }
            .build()
    }

    // Private Methods

    private fun getDefaultProperties(): List<AnalyticsProperty> {
        val properties = mutableListOf<AnalyticsProperty>()

        // The email is left out when unknown rather than sent empty.
        authSettings.userEmail?.let {
            properties.add(AnalyticsProperty(Key.EMAIL, it))
        }
        properties.add(AnalyticsProperty(Key.DAT_PRIMARY_APPLICATION, appProperties.appName))
        properties.add(AnalyticsProperty(Key.TRACKING_VERSION, appProperties.trackingVersion))

        val res = context.resources
        // Every orientation other than portrait, including undefined, is reported as Landscape. It
        // is read on each call, so it reflects the moment of the event.
        val orientation = if (res.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            "Portrait"
        } else {
            "Landscape"
        }
        properties.add(AnalyticsProperty(Key.SCREEN_ORIENTATION, orientation))

        return properties
    }

    private fun propertiesForIdentify() = ArrayList<AnalyticsProperty>().apply {
        addAll(getDefaultProperties())
        addAll(appProperties.identifyProperties)
    }


    private fun propertiesForEvents(initiator: Analytics.Initiator) = ArrayList<AnalyticsProperty>().apply {
        addAll(getDefaultProperties())
        addAll(appProperties.eventProperties)
        // The initiator comes after the app properties, so it overrides an INITIATOR key there.
        // Caller properties are added later and can still override it.
        add(AnalyticsProperty(Key.INITIATOR, initiator.toString()))
    }

    private fun propertiesForScreenViews(initiator: Analytics.Initiator) = ArrayList<AnalyticsProperty>().apply {
        addAll(getDefaultProperties())
        addAll(appProperties.screenViewProperties)
        add(AnalyticsProperty(Key.INITIATOR, initiator.toString()))
    }

    private fun buildPropertyMap(properties: List<AnalyticsProperty>): Properties {
        val props = Properties()
        properties.forEach { property -> props.put(property.key.toString(), property.value) }
        return props
    }

    private fun buildTraitsMap(properties: List<AnalyticsProperty>): Traits {
        val traits = Traits()
        properties.forEach { property -> traits.put(property.key.toString(), property.value) }
        return traits
    }
}
