/*
 * Returns MyAccountViewModel's fully qualified class name as a constant.
 */
package com.jaltevio.myaccount.ui.myaccount;

public final class MyAccountViewModelKey {
  public static String getViewModelClassName() {
    return "com.jaltevio.myaccount.ui.myaccount.MyAccountViewModel";
  }
}
