package com.jaltevio.myaccount.ui.myaccount;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * The object returned by generatedComponent() must implement this, or the cast in inject() fails.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface MyAccountEntryPoint {
  void inject(MyAccountFragment fragment);
}
