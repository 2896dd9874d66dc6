package com.jaltevio.myaccount.ui.devoptions.remoteconfig;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * The object returned by generatedComponent() must implement this, or the cast in inject() fails.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface RemoteConfigEntryPoint {
  void inject(RemoteConfigFragment fragment);
}
