/*
 * Builder for calls whose response body is not read: building from an HttpResult returns the
 * singleton, while building from JSON throws.
 */
package com.mivanix.common.models

import com.mivanix.common.http.HttpResult
import org.json.JSONObject

object EmptyResponse {
    class Builder : ModelBuilder<EmptyResponse>() {
        override fun build(json: JSONObject): EmptyResponse {
            throw RuntimeException("This method is not implemented and shouldn't ever be called")
        }

        override fun build(result: HttpResult): EmptyResponse {
            return EmptyResponse
        }
    }
}
