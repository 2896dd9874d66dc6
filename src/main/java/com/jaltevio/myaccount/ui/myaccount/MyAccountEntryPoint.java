package com.jaltevio.myaccount.ui.myaccount;

/**
 * The object returned by U() must implement this, or the cast in inject() fails.
 */
public interface MyAccountEntryPoint {
  void inject(MyAccountFragment fragment);
}
