/*
 * Gives FeedbackViewModel's fully qualified class name as a fixed string.
 */
package com.jaltevio.myaccount.ui.feedback;

public final class FeedbackViewModelKey {
  public static String getViewModelClassName() {
    return "com.jaltevio.myaccount.ui.feedback.FeedbackViewModel";
  }
}
