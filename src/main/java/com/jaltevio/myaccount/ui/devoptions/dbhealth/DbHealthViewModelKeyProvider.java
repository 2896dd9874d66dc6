package com.jaltevio.myaccount.ui.devoptions.dbhealth;

public final class DbHealthViewModelKeyProvider implements pm.a_2 {
  // The view model's class name, passed through the library's check.
  public static String getViewModelKey() {
     // This is stateless. Each call recomputes the key from the literal name.
     return ok.b_2.c(DbHealthViewModelKey.getViewModelClassName());
  }
}
