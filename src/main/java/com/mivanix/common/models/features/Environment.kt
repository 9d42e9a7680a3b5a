/*
 * Names the deployment environment; value is the string sent as the environment attribute.
 */
package com.mivanix.common.models.features

enum class Environment(val value: String) {
    PRODUCTION("production"),
    NON_PRODUCTION("non-production");
}
