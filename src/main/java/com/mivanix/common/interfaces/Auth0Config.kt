package com.mivanix.common.interfaces

/**
 * Holds the values necessary to enable service calls
 */

interface Auth0Config {
    /**
     * All four values are required strings, and no defaults are declared here.
     */
    val auth0ClientID: String
    val auth0Domain: String
    val auth0Audience: String
    val auth0Scheme: String
}
