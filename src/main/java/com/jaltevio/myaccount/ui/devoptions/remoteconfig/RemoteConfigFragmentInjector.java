/*
 * Stores the given AdvertsRepository directly in the fragment's advertsRepository field, replacing
 * any earlier value.
 */
package com.jaltevio.myaccount.ui.devoptions.remoteconfig;

import adverts.AdvertsRepository;

public final class RemoteConfigFragmentInjector {
  public static void inject(RemoteConfigFragment fragment, AdvertsRepository advertsRepository) {
    fragment.advertsRepository=advertsRepository;
  }
}
