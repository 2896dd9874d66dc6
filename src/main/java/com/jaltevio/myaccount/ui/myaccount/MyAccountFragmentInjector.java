/*
 * Static setters that each write one dependency straight into a MyAccountFragment field, with no
 * null check. The four methods are independent, so they can run in any order, and each call
 * overwrites whatever that field held before.
 */
package com.jaltevio.myaccount.ui.myaccount;

import config.FlavorConfig;
import ump.UmpNavigation;
import notification.NotificationRepository;
import subscription.SubscriptionRepository;

public final class MyAccountFragmentInjector {
  public static void injectFlavorConfig(MyAccountFragment fragment, FlavorConfig flavorConfig) {
    fragment.flavorConfig=flavorConfig;
  }

  public static void injectNotificationRepository(MyAccountFragment fragment, NotificationRepository notificationRepository) {
    fragment.notificationRepository=notificationRepository;
  }

  public static void injectSubscriptionRepository(MyAccountFragment fragment, SubscriptionRepository subscriptionRepository) {
    fragment.subscriptionRepository=subscriptionRepository;
  }

  public static void injectUmpNavigation(MyAccountFragment fragment, UmpNavigation umpNavigation) {
    fragment.umpNavigation=umpNavigation;
  }
}
