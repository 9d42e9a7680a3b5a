/*
 * Wraps the single url string read from a lookup response.
 */
package com.mivanix.common.models.responses

import com.mivanix.common.models.ModelBuilder
import org.json.JSONException
import org.json.JSONObject

data class LookupUrlsByCategoryResponse(val url: String) {

  class Builder : ModelBuilder<LookupUrlsByCategoryResponse>() {

    @Throws(JSONException::class)
    override fun build(json: JSONObject): LookupUrlsByCategoryResponse {

      // Throws JSONException when "url" is absent; Android's getString coerces other non-null
      // values to text.
      var url = json.getString("url")

      return LookupUrlsByCategoryResponse(url)
    }
  }
}
