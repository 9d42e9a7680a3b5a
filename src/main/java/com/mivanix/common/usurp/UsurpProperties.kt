/*
 * Supplies app and user identifiers, either of which may be null.
 */
package com.mivanix.common.usurp

interface UsurpProperties {
    val appId: String?
    val userId: String?
}
