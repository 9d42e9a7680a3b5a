@file:JvmName("LoadEx")

package com.mivanix.trucker.models

import com.mivanix.common.models.Load

/**
 * Office id "a.123.b" gives "lg_123"; without both dots there is no name.
 */
val Load.logoFilename: String?
    get() {
        val accountId = accountId
        return if (accountId != null) {
            "lg_$accountId"
        } else {
            null
        }
    }

// The account id is the segment between the first and second '.' of the office id
val Load.accountId: String?
    get() = officeId
        ?.substringAfter('.', "")
        ?.substringBefore('.', "")
        ?.takeIf(String::isNotEmpty)
