/*
 * Joins category and lookupId into a path like "abc?lookupId=7", unencoded.
 */
package com.mivanix.common.models.requests

data class LookupUrlsByCategoryRequest(private val category: String, private val lookupId: String) {

  val urlPathAndParams: String
    get() = "$category?lookupId=$lookupId"
}
