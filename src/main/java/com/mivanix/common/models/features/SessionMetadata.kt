/*
 * Supplies the environment that feature lookups send as an attribute.
 */
package com.mivanix.common.models.features

interface SessionMetadata {
    val environment: Environment
}
