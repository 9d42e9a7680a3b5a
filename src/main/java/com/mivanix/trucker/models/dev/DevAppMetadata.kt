/*
 * Reports the version name from the dev settings override when one is set. Otherwise it uses the
 * base metadata, which defaults to the fixed DefaultAppMetaData value.
 */
package com.mivanix.trucker.models.dev

import com.mivanix.common.models.AppMetadata
import com.mivanix.trucker.models.DefaultAppMetaData

class DevAppMetadata(
    private val baseAppMetadata: AppMetadata = DefaultAppMetaData(),
    private val devSettings: DevSettings
) : AppMetadata {
    override val versionName: String
        get() = devSettings.versionNameOverride ?: baseAppMetadata.versionName
}
