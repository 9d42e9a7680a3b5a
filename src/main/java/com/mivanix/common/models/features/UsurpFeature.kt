/*
 * Settings for the USURP feature; checkInterval has already been converted from minutes.
 */
package com.mivanix.common.models.features

import org.threeten.bp.Duration

data class UsurpFeature(val checkInterval: Duration)
