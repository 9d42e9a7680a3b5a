/*
 * Holds error description strings. The two email ones become ERROR_MODE values in
 * HostedLoginPageParam.
 */
package com.mivanix.common.auth

object Auth0ExceptionDescription {
    const val UNAUTHORIZED_EMAIL_NOT_PRESENT = "email_not_present"
    const val UNAUTHORIZED_EMAIL_NOT_VERIFIED = "email_not_verified"
    const val UNAUTHORIZED_CSB_UNAVAILABLE = "error_csb_authorization"
}
