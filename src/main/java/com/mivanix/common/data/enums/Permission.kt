package com.mivanix.common.data.enums

/**
 * Permissions of the signed-in user. value is the permission text the auth server returns.
 */
enum class Permission(val value: String) {
    CAN_ADD_USER_PLACES("can:add-user-places")
}
