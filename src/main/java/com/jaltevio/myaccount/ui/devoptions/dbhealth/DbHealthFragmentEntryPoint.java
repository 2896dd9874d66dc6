package com.jaltevio.myaccount.ui.devoptions.dbhealth;

/**
 * The object returned by U() must implement this, or the cast in inject() fails.
 */
public interface DbHealthFragmentEntryPoint {
  void inject(DbHealthFragment fragment);
}
