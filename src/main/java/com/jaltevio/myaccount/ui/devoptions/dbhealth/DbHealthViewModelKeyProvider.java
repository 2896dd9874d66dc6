package com.jaltevio.myaccount.ui.devoptions.dbhealth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DbHealthViewModelKeyProvider implements Factory<String> {
  @Override
  public String get() {
    return getViewModelKey();
  }

  // The view model's class name, passed through the library's check.
  public static String getViewModelKey() {
     // This is stateless. Each call recomputes the key from the literal name.
     return Preconditions.checkNotNullFromProvides(DbHealthViewModelKey.getViewModelClassName());
  }
}
