/*
 * Maps an exception to the ErrorText shown to the user, checking exception types in a fixed order
 * and taking the first match. Authentication, authorization and session errors show their own
 * message. Subscription, socket, connection, server and deleted-post errors use string resources
 * read through the Context, and any other exception gets the generic unexpected-error text.
 */
package com.mivanix.common.modules;

import android.content.Context;

import com.mivanix.common.R;
import com.mivanix.common.auth.SessionManagerException;
import com.mivanix.common.http.AuthenticationException;
import com.mivanix.common.http.AuthorizationException;
import com.mivanix.common.http.InvalidProductSubscriptionException;
import com.mivanix.common.http.PostNotFoundException;
import com.mivanix.common.http.ServerErrorException;
import com.mivanix.common.http.SocketConnectionException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ErrorTextBuilder {
  public static ErrorText build(Exception ex, Context context) {
    ErrorText errorText;
    // These first three types need a non-empty message. Without one they fall through to the later
    // checks and, unless another type matches, end with error_unexpected.
    if (ex instanceof AuthenticationException && hasMessage(ex)) {
      errorText = new ErrorText(ex.getMessage());
    } else if (ex instanceof AuthorizationException && hasMessage(ex)) {
      errorText = new ErrorText(ex.getMessage());
    } else if (ex instanceof SessionManagerException && hasMessage(ex)) {
      errorText = new ErrorText(ex.getMessage());
    } else if (ex instanceof InvalidProductSubscriptionException) {
      String title = context.getResources().getString(R.string.invalid_product_subscription_title);
      String message =
          context.getResources().getString(R.string.invalid_product_subscription_message);

      // Only this branch and the socket branch set a title; all the others leave it null, so
      // getTitle shows "Error".
      errorText = new ErrorText(title, message);
    } else if (ex instanceof SocketConnectionException) {
      String title = context.getResources().getString(R.string.error_connecting_title);
      String message = context.getResources().getString(R.string.error_socket_connection_message);

      errorText = new ErrorText(title, message);
    } else if (ex instanceof ConnectException
        || ex instanceof SocketTimeoutException
        || ex instanceof UnknownHostException) {
      // Connection refused, timeout and unknown host share one message.
      String message = context.getResources().getString(R.string.error_connecting_message);
      errorText = new ErrorText(message);
    } else if (ex instanceof ServerErrorException) {
      String message;
      int statusCode = ((ServerErrorException) ex).getServerError().getStatusCode();

      // A message from the server wins. Without one, status 503 gets the service-unavailable text,
      // and any other code, such as 500 or 502, gets the general one.
      if (hasMessage(ex)) {
        // show the 5xx error message from the response.
        errorText = new ErrorText(ex.getMessage());
      } else if (statusCode == 503) {
        // show service unavailable message
        message = context.getResources().getString(R.string.error_message_503);
        errorText = new ErrorText(message);
      } else {
        // show a general 50x error message
        message = context.getResources().getString(R.string.error_message_50x);
        errorText = new ErrorText(message);
      }
    } else if (ex instanceof PostNotFoundException) {
      String message = context.getResources().getString(R.string.error_post_already_deleted);
      errorText = new ErrorText(message);
    } else {
      String message = context.getResources().getString(R.string.error_unexpected);
      errorText = new ErrorText(message);
    }

    return errorText;
  }

  /**
   * Null and empty messages both count as missing.
   */
  private static boolean hasMessage(Exception ex) {
    return ex.getMessage() != null && !ex.getMessage().isEmpty();
  }
}
