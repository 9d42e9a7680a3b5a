/*
 * Parses an authorizations JSON object into lists of permission and role strings.
 */
package com.mivanix.common.models.responses

import com.mivanix.common.models.ModelBuilder
import com.mivanix.common.modules.Log
import com.mivanix.common.modules.Logger
import org.json.JSONException
import org.json.JSONObject

data class AuthorizationsResponse(
    val permissions: List<String>,
    val roles: List<String>) {

  class Builder(private val logger: Logger = Log.getLogger()) : ModelBuilder<AuthorizationsResponse>() {

    companion object {
      private const val ROOT_KEY = "authorizations"
      private const val PERMISSIONS_KEY = "permissions"
      private const val ROLES_KEY = "roles"
    }

    @Throws(JSONException::class)
    override fun build(json: JSONObject): AuthorizationsResponse {
      // getJSONObject and getJSONArray throw JSONException for a missing key, so an absent section
      // fails before any list is read.
      val root = json.getJSONObject(ROOT_KEY)

      val permissionsArray = root.getJSONArray(PERMISSIONS_KEY)
      val permissions = try {
        (0 until permissionsArray.length()).map { i -> permissionsArray.get(i) as String }
      } catch (e: Exception) {
        val errorMessage = "Failed to parse \"$PERMISSIONS_KEY\" = $permissionsArray"
        logger.error(errorMessage, e)
        throw JSONException(errorMessage)
      }

      // Roles follow the same rule; a permissions failure aborts before roles are read.
      val rolesArray = root.getJSONArray(ROLES_KEY)
      val roles = try {
        (0 until rolesArray.length()).map { i -> rolesArray.get(i) as String }
      } catch (e: Exception) {
        val errorMessage = "Failed to parse \"$ROLES_KEY\" = $rolesArray"
        logger.error(errorMessage, e)
        throw JSONException(errorMessage)
      }

      return AuthorizationsResponse(permissions, roles)
    }
  }
}
