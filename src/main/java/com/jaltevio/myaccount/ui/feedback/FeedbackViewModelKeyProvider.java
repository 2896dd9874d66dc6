package com.jaltevio.myaccount.ui.feedback;

import ok.b_2;

public final class FeedbackViewModelKeyProvider implements pm.a_2 {
  // The view model's class name, passed through the library's check.
  public static String getViewModelKey() {
     // This is stateless. Each call recomputes the key from the literal name.
     return b_2.c(FeedbackViewModelKey.getViewModelClassName());
  }
}
