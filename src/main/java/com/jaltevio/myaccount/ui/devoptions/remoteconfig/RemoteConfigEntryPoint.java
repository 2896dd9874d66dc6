package com.jaltevio.myaccount.ui.devoptions.remoteconfig;

/**
 * The object returned by U() must implement this, or the cast in inject() fails.
 */
public interface RemoteConfigEntryPoint {
  void inject(RemoteConfigFragment fragment);
}
