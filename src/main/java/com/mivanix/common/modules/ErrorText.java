/*
 * Holds a user-facing error message and an optional title. getTitle falls back to "Error" when the
 * title is null or empty.
 */
package com.mivanix.common.modules;

import com.google.common.base.Strings;

public class ErrorText {
  private String message;
  private String title;

  public ErrorText(String title, String message) {
    this.message = message;
    this.title = title;
  }

  public ErrorText(String message) {
    this.message = message;
  }

  public String getMessage() {
    return this.message;
  }

  public String getTitle() {
    return Strings.isNullOrEmpty(title) ? "Error" : title;
  }
}
