/*
 * Supplies DbHealthViewModel's fully qualified class name as a constant string.
 */
package com.jaltevio.myaccount.ui.devoptions.dbhealth;

public final class DbHealthViewModelKey {
  public static String getViewModelClassName() {
    return "com.jaltevio.myaccount.ui.devoptions.dbhealth.DbHealthViewModel";
  }
}
