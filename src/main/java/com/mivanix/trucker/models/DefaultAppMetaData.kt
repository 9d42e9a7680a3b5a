/*
 * Supplies a fixed version name, which DevAppMetadata uses as its default base.
 */
package com.mivanix.trucker.models

import com.mivanix.common.models.AppMetadata

class DefaultAppMetaData : AppMetadata {
    override val versionName: String get() = "4.7.2"
}
