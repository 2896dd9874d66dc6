package com.jaltevio.myaccount.ui.feedback;

/**
 * The object returned by U() must implement this, or the cast in inject() fails.
 */
public interface FeedbackEntryPoint {
  void inject(FeedbackFragment fragment);
}
