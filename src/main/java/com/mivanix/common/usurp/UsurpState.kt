/*
 * Lists the three seat states: allocated, not allocated, or usurped.
 */
package com.mivanix.common.usurp

enum class UsurpState {
    SEAT_ALLOCATED,
    NO_SEAT_ALLOCATED,
    SEAT_USURPED
}
