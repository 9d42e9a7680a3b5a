/*
 * Manages an Auth0-backed login session. It runs hosted-page authentication through Auth0Wrapper,
 * renews tokens with the stored refresh token through AuthenticationAPIClient, and keeps tokens,
 * user info, permissions and roles in AuthSettings. After a successful login or renewal, the
 * credentials are written first, then authorizations are fetched through AuthGateway, then user
 * info is fetched at most once a day and passed to observers before it is saved. Login, logout and
 * user-info observers are notified around these steps, and the hasLoggedOut flag makes the next
 * authentication interactive. One process-wide instance is created by initializeSingleton and read
 * through singleton.
 */
package com.mivanix.common.auth

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.BaseCallback
import com.auth0.android.provider.AuthCallback
import com.auth0.android.result.Credentials
import com.auth0.android.result.UserProfile
import com.mivanix.common.DatApplication
import com.mivanix.common.R
import com.mivanix.common.analytics.Analytics
import com.mivanix.common.auth.HostedLoginPageParam.Companion.EMAIL_NOT_PRESENT
import com.mivanix.common.auth.HostedLoginPageParam.Companion.EMAIL_NOT_VERIFIED
import com.mivanix.common.data.enums.Permission
import com.mivanix.common.data.repos.AuthSettings
import com.mivanix.common.gateways.AuthGateway
import com.mivanix.common.http.AuthenticatedJSONHttpClient
import com.mivanix.common.http.ServerErrorException
import com.mivanix.common.interfaces.AsyncResultHandler
import com.mivanix.common.models.responses.AuthorizationsResponse
import com.mivanix.common.modules.Log
import com.mivanix.common.modules.StateReporter
import java.net.HttpURLConnection
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Class for managing the Auth0 session.  In order to make sure the access token is current,
 * call {@link #isAccessTokenExpired()} before making a request.
 * If {@link #isAccessTokenExpired()} returns true, call {@link #renewWithRefreshToken(AuthResultHandler)} or
 * {@link #renewWithRefreshToken()} to renew the access token.
 */
class Auth0SessionManager(
  private val authSettings: AuthSettings,
  authGateway: AuthGateway? = null,
  private val auth0Wrapper: Auth0Wrapper,
  private val authenticationAPIClient: AuthenticationAPIClient = AuthenticationAPIClient(auth0Wrapper.auth0),
  private val stateReporter: StateReporter
) : SessionManager {

  /**
   * Callback for the multi-step flows below: the no-argument handleError reports a generic
   * failure, while the ExternalError variant carries a specific user-facing error such as
   * maintenance.
   */
  interface StatusHandler {
    fun handleSuccess()

    fun handleError()

    fun handleError(externalError: ExternalError)
  }

  /**
   * Reports only whether the authorizations fetch succeeded, without any error detail.
   */
  internal interface SimpleHandler {
    fun handle(success: Boolean)
  }

  /**
   * When no gateway is injected, one is built over an AuthenticatedJSONHttpClient constructed with
   * this manager.
   */
  private val authGateway: AuthGateway = authGateway ?: AuthGateway(AuthenticatedJSONHttpClient(this))

  /**
   * Observers are kept in sets, so adding the same observer twice registers it once and it is
   * notified once per event.
   */
  private val loginObservers: MutableSet<LoginObserver> = mutableSetOf()
  private val logoutObservers: MutableSet<LogoutObserver> = mutableSetOf()
  private val userInfoClearedObservers: MutableSet<UserInfoClearedObserver> = mutableSetOf()
  private val userInfoUpdatedObservers: MutableSet<UserInfoUpdatedObserver> = mutableSetOf()

  /**
   * Set by notifyLoginStarted and cleared by notifyLoginFinished, so it is true only between Auth0
   * returning credentials and the end of the follow-up calls.
   */
  private var isLoginInProgress: Boolean = false
  /**
   * Set by logout and by every hosted-login failure, and cleared by a successful login; while it
   * is true, authenticate replaces SILENT_AUTH with LOGIN_AUTH.
   */
  private var hasLoggedOut: Boolean = false

  /**
   * Written by the observer callbacks in notifyUserInfoUpdatedObservers and reset at its start, so
   * these two fields hold only the result of the latest notification round.
   */
  private var userObserverError: ExternalError? = null
  private var allUserObserversSucceeded: Boolean = false

  var analytics: Analytics? = null

  override fun isLoginInProgress(): Boolean = isLoginInProgress

  /**
   * A session counts as valid with a refresh token and a user id even when the access token has
   * expired; callers check isAccessTokenExpired separately and renew.
   */
  override fun isSessionValid(): Boolean =
    authSettings.refreshToken != null && authSettings.userId != null

  /**
   * tokenExpiresAt is compared with System.currentTimeMillis as epoch milliseconds; for example,
   * an expiry 1000 ms before now returns true, and so does a missing token whatever the expiry.
   */
  override fun isAccessTokenExpired(): Boolean =
    authSettings.accessToken == null || authSettings.tokenExpiresAt < System.currentTimeMillis()

  override fun getAccessToken(): String? = authSettings.accessToken

  override fun authenticate(activity: Activity, handler: AuthResultHandler) {
    authenticate(activity, emptyList(), handler)
  }

  override fun authenticate(activity: Activity, hlpParam: HostedLoginPageParam, handler: AuthResultHandler) {
    authenticate(activity, listOf(hlpParam), handler)
  }

  fun authenticateAfterDelay(activity: Activity, hlpParams: List<HostedLoginPageParam>, authResultHandler: AuthResultHandler) {
    // Handler() with no argument binds to the calling thread's Looper, so the retry runs 500 ms
    // later on that same thread.
    Handler().postDelayed({ authenticate(activity, hlpParams, authResultHandler) }, 500)
  }

  override fun authenticate(activity: Activity, hlpParams: List<HostedLoginPageParam>, handler: AuthResultHandler) {
    // Copies the caller's list, so the edits below and in handleAuthenticateFailure leave the
    // caller's list untouched.
    val params = hlpParams.toMutableList()

    // Returns before any Auth0 call when there is no network, leaving the stored settings as they
    // are.
    if (!stateReporter.isNetworkAvailable) {
      handler.handleError(ExternalError.NETWORK_NOT_AVAILABLE.exception)
      return
    }

    // When analytics is set, its user-id parameters are added to every login page request.
    analytics?.let {
      params.addAll(it.userIdHostedLoginParams())
    }
    // After a logout or a failed attempt, the silent flow is not tried. For example, [SILENT_AUTH]
    // with hasLoggedOut true becomes [LOGIN_AUTH].
    if (hasLoggedOut) {
      params.remove(HostedLoginPageParam.SILENT_AUTH)
      params.add(HostedLoginPageParam.LOGIN_AUTH)
    }
    // Adds SILENT_AUTH whenever LOGIN_AUTH is absent, so an empty list becomes [SILENT_AUTH].
    if (!params.contains(HostedLoginPageParam.LOGIN_AUTH)) {
      params.add(HostedLoginPageParam.SILENT_AUTH)
    }

    // Both failure callbacks wipe all stored auth settings before reporting. Success goes on into
    // the credential, authorization and user-info chain.
    auth0Wrapper.getBuilder(params).start(activity, object : AuthCallback {
      override fun onFailure(dialog: Dialog) {
        clearAuthSettings()
        handler.handleError(ExternalError.AUTH0_AUTHENTICATION_DIALOG_ERROR.exception)
      }

      override fun onFailure(exception: AuthenticationException) {
        clearAuthSettings()
        handleAuthenticateFailure(exception, params, activity, handler)
      }

      override fun onSuccess(credentials: Credentials) {
        hasLoggedOut = false
        // Observers hear loginStarted only after Auth0 returns credentials; each of the three
        // outcomes below calls the caller's handler first and then notifyLoginFinished.
        notifyLoginStarted()
        storeCredentialsGetPermissionAndUserInfo(credentials, true, object : StatusHandler {
          override fun handleSuccess() {
            handler.handleSuccess()
            notifyLoginFinished()
          }

          override fun handleError() {
            handler.handleError(ExternalError.AUTHENTICATION_FAILED.exception)
            notifyLoginFinished()
          }

          override fun handleError(externalError: ExternalError) {
            handler.handleError(externalError.exception)
            notifyLoginFinished()
          }
        })
      }
    })
  }

  /**
   * Decides whether a failed hosted login is retried. Email-not-verified or email-not-present
   * descriptions retry with the matching parameter, and a login-required error retries with the
   * same parameters, both after 500 ms. The maintenance description maps to
   * SERVER_DOWN_FOR_MAINTENANCE, and anything else is logged and reported as
   * AUTHENTICATION_FAILED. Because hasLoggedOut is set first, every retry uses LOGIN_AUTH.
   */
  internal fun handleAuthenticateFailure(
    exception: AuthenticationException,
    params: MutableList<HostedLoginPageParam>,
    activity: Activity,
    handler: AuthResultHandler
  ) {
    hasLoggedOut = true
    // Removing SIGN_UP means no retry carries it, even when the first attempt did.
    params.remove(HostedLoginPageParam.SIGN_UP)
    val errorDescription = exception.description

    // Descriptions are compared with the value strings of the two parameter constants; for
    // example, a description equal to EMAIL_NOT_VERIFIED.value adds that parameter only if it is
    // absent, so repeated failures do not duplicate it.
    if (errorDescription != null && (errorDescription == EMAIL_NOT_VERIFIED.value || errorDescription == EMAIL_NOT_PRESENT.value)) {
      if (errorDescription == EMAIL_NOT_VERIFIED.value && !params.contains(EMAIL_NOT_VERIFIED)) {
        params.add(EMAIL_NOT_VERIFIED)
      } else if (errorDescription != EMAIL_NOT_VERIFIED.value && params.contains(EMAIL_NOT_VERIFIED)) {
        params.remove(EMAIL_NOT_VERIFIED)
      }

      if (errorDescription == EMAIL_NOT_PRESENT.value && !params.contains(EMAIL_NOT_PRESENT)) {
        params.add(EMAIL_NOT_PRESENT)
      } else if (errorDescription != EMAIL_NOT_PRESENT.value && params.contains(EMAIL_NOT_PRESENT)) {
        params.remove(EMAIL_NOT_PRESENT)
      }

      authenticateAfterDelay(activity, params, handler)
    } else if (errorDescription != null && exception.isLoginRequired) {
      authenticateAfterDelay(activity, params, handler)
    } else if (errorDescription == "error_csb_authorization") {
      handler.handleError(ExternalError.SERVER_DOWN_FOR_MAINTENANCE.exception)
    } else {
      logInternalError(InternalError.AUTHENTICATION_FAILED, exception)
      handler.handleError(ExternalError.AUTHENTICATION_FAILED.exception)
    }
  }

  /**
   * Checks the network and the refresh token before any request. On success it stores the new
   * credentials and reports success at once, while authorizations and user info refresh in the
   * background.
   */
  override fun renewWithRefreshToken(handler: AuthResultHandler) {
    val refreshToken = authSettings.refreshToken
    if (!stateReporter.isNetworkAvailable) {
      handler.handleError(ExternalError.NETWORK_NOT_AVAILABLE.exception)
      return
    } else if (refreshToken == null) {
      handler.handleError(ExternalError.RENEW_SESSION_FAILED.exception)
      return
    }
    authenticationAPIClient.renewAuth(refreshToken).start(object : BaseCallback<Credentials, AuthenticationException> {
      override fun onSuccess(credentials: Credentials) {
        try {
          // Throws InternalErrorException when the response lacks an access token; the catch below
          // turns that into RENEW_SESSION_FAILED.
          renewSessionSucceeded(credentials)
          handler.handleSuccess()
        } catch (ignored: InternalErrorException) {
          // The renewSessionSucceeded threw an exception
          handler.handleError(ExternalError.RENEW_SESSION_FAILED.exception)
        }
      }

      // Maps the failure to an error. The maintenance description keeps all settings. Any code
      // other than the SDK's unknown internal error clears the settings, which makes
      // isSessionValid false. The unknown internal error keeps the refresh token and reports
      // AUTH_SERVER_ERROR.
      override fun onFailure(ex: AuthenticationException) {
        logInternalError(InternalError.RENEW_FAILED, ex)
        val e: ExternalError
        when {
          ex.description == "error_csb_authorization" -> e = ExternalError.SERVER_DOWN_FOR_MAINTENANCE
          ex.code != "a0.sdk.internal_error.unknown" -> {
            clearAuthSettings()
            e = ExternalError.RENEW_SESSION_FAILED
          }
          else -> e = ExternalError.AUTH_SERVER_ERROR
        }
        handler.handleError(e.exception)
      }
    })
  }

  /**
   * Blocking variant: execute() sends the request on the calling thread. It uses the same checks
   * and error mapping as the callback version, but throws SessionManagerException instead of
   * calling a handler.
   */
  override fun renewWithRefreshToken() {
    val refreshToken = authSettings.refreshToken
    if (!stateReporter.isNetworkAvailable) {
      throw ExternalError.NETWORK_NOT_AVAILABLE.exception
    } else if (refreshToken == null) {
      throw ExternalError.RENEW_SESSION_FAILED.exception
    }

    try {
      val credentials = authenticationAPIClient.renewAuth(refreshToken).execute()
      renewSessionSucceeded(credentials)
    } catch (ignored: InternalErrorException) {
      // The renewSessionSucceeded threw an exception
      throw ExternalError.RENEW_SESSION_FAILED.exception
    } catch (ex: AuthenticationException) {
      logInternalError(InternalError.RENEW_FAILED, ex)
      val e: ExternalError = when {
        ex.description == "error_csb_authorization" -> ExternalError.SERVER_DOWN_FOR_MAINTENANCE
        ex.code != "a0.sdk.internal_error.unknown" -> {
          clearAuthSettings()
          ExternalError.RENEW_SESSION_FAILED
        }
        else -> ExternalError.AUTH_SERVER_ERROR
      }
      throw e.exception
    }
  }

  /**
   * Fetches the Auth0 profile and notifies observers first; the profile is saved to AuthSettings
   * only if every observer succeeds. If the request itself fails, stored user info and
   * authorizations are cleared.
   */
  internal fun getUserInfo(accessToken: String, handler: StatusHandler) {
    authenticationAPIClient.userInfo(accessToken).start(object : BaseCallback<UserProfile, AuthenticationException> {
      override fun onSuccess(userProfile: UserProfile) {
        notifyUserInfoUpdatedObservers(object : StatusHandler {
          override fun handleSuccess() {
            val email = userProfile.email
            val userId = userProfile.id
            val nickname = userProfile.nickname
            val name = userProfile.name
            val imageURL = userProfile.pictureURL
            authSettings.setUserInfo(userId, email, nickname, name, imageURL)
            handler.handleSuccess()
          }

          override fun handleError() {
            handler.handleError()
          }

          override fun handleError(externalError: ExternalError) {
            handler.handleError(externalError)
          }
        })
      }

      override fun onFailure(ex: AuthenticationException) {
        clearUserInfoAndAuthorizations()
        logInternalError(InternalError.GET_USER_INFO_FAILED)
        handler.handleError()
      }
    })
  }

  /**
   * On success, replaces the stored permissions and roles with the server lists; on error, the
   * stored values are left unchanged.
   */
  private fun getUserAuthorizations(handler: SimpleHandler) {
    authGateway.getAuthorizationsAsync(object : AsyncResultHandler<AuthorizationsResponse> {
      override fun handleSuccess(response: AuthorizationsResponse) {
        val permissions = response.permissions
        val roles = response.roles

        authSettings.permissions = permissions.toTypedArray()
        authSettings.roles = roles.toTypedArray()

        handler.handle(true)
      }

      override fun handleError(ex: Exception) {
        logInternalError(InternalError.GET_USER_AUTHORIZATIONS_FAILED, ex)
        handler.handle(false)
      }
    })
  }

  /**
   * logoutStarted observers run while settings still exist; then settings are wiped, cleared
   * observers run, and the flag makes the next authenticate interactive.
   */
  override fun logout() {
    notifyLogoutStarted()
    clearAuthSettings()
    notifyUserInfoClearedObservers()
    hasLoggedOut = true
    notifyLogoutFinished()
  }

  internal fun clearUserInfoAndAuthorizations() {
    authSettings.clearAllUserInfoSettings()
    authSettings.clearAllUserAuthorizations()
  }

  internal fun clearAuthSettings() {
    authSettings.clearAll()
  }

  /**
   * For example, a last save 25 hours ago triggers a fetch, while one 2 hours ago reports success
   * with no request.
   */
  internal fun updateUserInfoIfNecessary(accessToken: String, handler: StatusHandler) {
    if (shouldUserInfoBeUpdated()) {
      getUserInfo(accessToken, handler)
    } else {
      handler.handleSuccess()
    }
  }

  /**
   * Matches permission.value against the stored strings; permissions that were never fetched or
   * were cleared (null) give false.
   */
  override fun hasPermission(permission: Permission): Boolean {
    val permissions = authSettings.permissions
    return permissions != null && permissions.asList().contains(permission.value)
  }

  /**
   * Login chain: validate, store credentials, fetch authorizations, then user info. A failed
   * authorization fetch stops the chain before user info, but credentials already stored stay
   * stored.
   */
  internal fun storeCredentialsGetPermissionAndUserInfo(
    credentials: Credentials, shouldHaveRefreshToken: Boolean, handler: StatusHandler
  ) {
    val accessToken = credentials.accessToken

    // shouldHaveRefreshToken is true for the hosted login, so a response without a refresh token
    // fails here before anything is stored.
    if (!areCredentialsValid(credentials, shouldHaveRefreshToken) || accessToken == null) {
      handler.handleError()
      return
    }

    updateSettingsFromCredentials(credentials)

    getUserAuthorizations(object : SimpleHandler {
      override fun handle(success: Boolean) {
        if (!success) {
          handler.handleError()
          return
        }

        updateUserInfoIfNecessary(accessToken, object : StatusHandler {
          override fun handleSuccess() {
            handler.handleSuccess()
          }

          override fun handleError() {
            logInternalError(InternalError.GET_USER_INFO_FAILED)
            handler.handleError()
          }

          override fun handleError(externalError: ExternalError) {
            logInternalError(InternalError.GET_USER_INFO_FAILED)
            handler.handleError(externalError)
          }
        })
      }
    })
  }

  /**
   * Only a missing access token fails a renewal; a missing refresh token is accepted.
   * Authorization and user-info failures are only logged, so the caller learns of success even if
   * both background steps fail.
   */
  @Throws(InternalErrorException::class)
  private fun renewSessionSucceeded(credentials: Credentials) {
    val accessToken = credentials.accessToken

    if (!areCredentialsValid(credentials, false) || accessToken == null) {
      val e = InternalError.ACCESS_TOKEN_NOT_IN_CREDENTIALS
      logInternalError(e)
      throw e.toException()
    }

    updateSettingsFromCredentials(credentials)

    getUserAuthorizations(object : SimpleHandler {
      override fun handle(success: Boolean) {
        if (!success) {
          logInternalError(InternalError.GET_USER_AUTHORIZATIONS_FAILED)
        }
      }
    })

    updateUserInfoIfNecessary(accessToken, object : StatusHandler {
      override fun handleSuccess() {
      }

      override fun handleError() {
        logInternalError(InternalError.GET_USER_INFO_FAILED)
      }

      override fun handleError(externalError: ExternalError) {
        logInternalError(InternalError.GET_USER_INFO_FAILED, externalError.exception)
      }
    })
  }

  private fun updateSettingsFromCredentials(credentials: Credentials) {
    authSettings.updateSettingsFromCredentials(credentials)
  }

  /**
   * Each failure is logged with the token that was missing; the refresh token is checked only when
   * the caller asks for it.
   */
  private fun areCredentialsValid(credentials: Credentials, shouldHaveRefreshToken: Boolean): Boolean {
    if (shouldHaveRefreshToken && credentials.refreshToken == null) {
      Log.error(InternalError.REFRESH_TOKEN_NOT_IN_CREDENTIALS.message)
      return false
    }

    if (credentials.accessToken == null) {
      Log.error(InternalError.ACCESS_TOKEN_NOT_IN_CREDENTIALS.message)
      return false
    }

    return true
  }

  /**
   * An AuthenticationException replaces the given label with access denied, invalid configuration
   * or the generic Auth0 label, and adds its description. Other exceptions keep the given label
   * and add their message. For example, RENEW_FAILED with an access-denied exception logs "access
   * denied exception: " plus the description.
   */
  private fun logInternalError(internalError: InternalError, exception: Exception? = null) {
    var errorMessage: String? = ""
    val errorInternalError: InternalError
    if (exception is AuthenticationException) {
      errorMessage = exception.description
      errorInternalError = when {
        exception.isAccessDenied -> InternalError.ACCESS_DENIED
        exception.isInvalidConfiguration -> InternalError.INVALID_CONFIGURATION
        else -> InternalError.AUTHENTICATION_EXCEPTION
      }
    } else if (exception != null) {
      errorMessage = exception.message
      errorInternalError = internalError
    } else {
      errorInternalError = internalError
    }

    // The " exception: " prefix is added only when there is text, so a call without an exception
    // logs just the label.
    if (!errorMessage.isNullOrEmpty()) {
      errorMessage = " exception: $errorMessage"
    }

    Log.error(errorInternalError.message + errorMessage.orEmpty())
  }

  /**
   * A stored time of 0 makes the difference equal to the whole current epoch time, so the user
   * info is updated.
   */
  private fun shouldUserInfoBeUpdated(): Boolean {
    val currentDate = Date()
    val difference = currentDate.time - authSettings.userInfoLastSavedTime
    if (difference >= ONE_DAY_IN_MILLISECONDS) {
      return true
    } else {
      Log.debug("Did not save user info, millisecond difference between last saved time was $difference")
      return false
    }
  }

  override fun addUserInfoUpdatedObserver(observer: UserInfoUpdatedObserver) {
    userInfoUpdatedObservers.add(observer)
  }

  override fun addUserInfoClearedObserver(observer: UserInfoClearedObserver) {
    userInfoClearedObservers.add(observer)
  }

  override fun removeUserInfoUpdatedObserver(observer: UserInfoUpdatedObserver) {
    userInfoUpdatedObservers.remove(observer)
  }

  override fun removeUserInfoClearedObserver(observer: UserInfoClearedObserver) {
    userInfoClearedObservers.remove(observer)
  }

  private fun notifyUserInfoClearedObservers() {
    userInfoClearedObservers.forEach { it.userInfoCleared() }
  }

  /**
   * Blocks the calling thread until every observer calls back or 20 seconds pass; with no
   * observers, the latch starts at zero and the call succeeds at once. Any observer error or a
   * timeout fails the round, and a 503 ServerErrorException from any observer turns the failure
   * into SERVER_DOWN_FOR_MAINTENANCE.
   */
  internal fun notifyUserInfoUpdatedObservers(handler: StatusHandler) {
    allUserObserversSucceeded = true
    userObserverError = null

    val latch = CountDownLatch(userInfoUpdatedObservers.size)

    userInfoUpdatedObservers.forEach { observer ->
      observer.userInfoUpdated(object : AuthResultHandler {
        override fun handleSuccess() {
          latch.countDown()
        }

        override fun handleError(ex: Exception) {
          if (allUserObserversSucceeded) {
            allUserObserversSucceeded = false
          }

          if (ex is ServerErrorException) {
            val serverError = ex.serverError
            if (serverError.statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
              userObserverError = ExternalError.SERVER_DOWN_FOR_MAINTENANCE
            }
          }

          logInternalError(InternalError.USER_INFO_OBSERVER_ERROR, ex)
          latch.countDown()
        }
      })
    }

    try {
      // await returns false on timeout, and observers that answer later then count as failed.
      if (!latch.await(20, TimeUnit.SECONDS)) {
        allUserObserversSucceeded = false
      }
    } catch (e: InterruptedException) {
      handler.handleError()
      return
    }

    // Outcome order: success first, then the recorded 503 error, then the generic error.
    if (allUserObserversSucceeded) {
      handler.handleSuccess()
    } else if (userObserverError != null) {
      handler.handleError(userObserverError as ExternalError)
    } else {
      handler.handleError()
    }
  }

  override fun addLoginObserver(observer: LoginObserver) {
    loginObservers.add(observer)
  }

  override fun removeLoginObserver(observer: LoginObserver) {
    loginObservers.remove(observer)
  }

  override fun addLogoutObserver(observer: LogoutObserver) {
    logoutObservers.add(observer)
  }

  override fun removeLogoutObserver(observer: LogoutObserver) {
    logoutObservers.remove(observer)
  }

  /**
   * Sets the flag before notifying, so observers already see isLoginInProgress as true.
   */
  internal fun notifyLoginStarted() {
    isLoginInProgress = true
    loginObservers.forEach { it.loginStarted() }
  }

  internal fun notifyLoginFinished() {
    isLoginInProgress = false
    loginObservers.forEach { it.loginFinished() }
  }

  private fun notifyLogoutStarted() {
    logoutObservers.forEach { it.logoutStarted() }
  }

  private fun notifyLogoutFinished() {
    logoutObservers.forEach { it.logoutFinished() }
  }

  /**
   * These messages appear only in log lines and are never shown to the user.
   */
  private enum class InternalError(val message: String) {
    AUTHENTICATION_FAILED("authentication failed"),
    ACCESS_DENIED("access denied"),
    INVALID_CONFIGURATION("invalid configuration"),
    AUTHENTICATION_EXCEPTION("Auth0 authentication exception"),
    ACCESS_TOKEN_NOT_IN_CREDENTIALS("Access token is not in credentials"),
    REFRESH_TOKEN_NOT_IN_CREDENTIALS("Refresh token not in credentials"),
    GET_USER_AUTHORIZATIONS_FAILED("An error occurred while fetching user authorizations"),
    GET_USER_PERMISSIONS_RETURNED_NULL("The call to fetch user permissions returned nil"),
    GET_USER_INFO_FAILED("getting user info failed"),
    USER_INFO_OBSERVER_ERROR("user info observer error"),
    RENEW_FAILED("renew failed");

    fun toException() = InternalErrorException(this)
  }

  /**
   * Carries an InternalError out of renewSessionSucceeded; both renewal methods catch it and
   * report RENEW_SESSION_FAILED.
   */
  private class InternalErrorException(val internalError: InternalError) : Exception()

  /**
   * User-facing errors; messageId is a string resource, and some share one string, for example
   * AUTH_SERVER_ERROR and NETWORK_NOT_AVAILABLE both use error_connecting_message.
   */
  enum class ExternalError(val messageId: Int) {

    AUTH0_AUTHENTICATION_DIALOG_ERROR(R.string.session_manager_authenticated_failed),
    AUTH_SERVER_ERROR(R.string.error_connecting_message),
    AUTHENTICATION_FAILED(R.string.session_manager_authenticated_failed),
    NETWORK_NOT_AVAILABLE(R.string.error_connecting_message),
    RENEW_SESSION_FAILED(R.string.session_manager_renew_session_failed),
    SERVER_DOWN_FOR_MAINTENANCE(R.string.error_message_503);

    @Deprecated("Please use `messageId` instead.", ReplaceWith("context.getString(messageId)"))
    val message: String get() = DatApplication.getStringResource(messageId)

    /**
     * Each read builds a new SessionManagerException wrapping this value.
     */
    val exception get() = SessionManagerException(this)
  }

  companion object {

    private var sInstance: Auth0SessionManager? = null
    val singleton

    /**
     * checkNotNull throws IllegalStateException if this is read before initializeSingleton.
     */
    @JvmStatic
    get() = checkNotNull(sInstance)

    /**
     * Synchronized, so concurrent first calls create one instance; later calls ignore their
     * arguments and keep the existing instance.
     */
    @JvmStatic
    @Synchronized
    fun initializeSingleton(auth0Wrapper: Auth0Wrapper, authSettings: AuthSettings, stateReporter: StateReporter) {
      if (sInstance == null) {
        sInstance = Auth0SessionManager(authSettings = authSettings, auth0Wrapper = auth0Wrapper, stateReporter = stateReporter)
      }
    }

    /**
     * 24 × 60 × 60 × 1000 milliseconds, the minimum age before user info is fetched again.
     */
    private const val ONE_DAY_IN_MILLISECONDS = 86400000
  }
}
