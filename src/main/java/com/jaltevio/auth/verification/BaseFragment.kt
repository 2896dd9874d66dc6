/*
 * Makes the auth UI's BaseFragment available under this verification package.
 */
package com.jaltevio.auth.verification

typealias BaseFragment = com.jaltevio.auth.ui.base.BaseFragment
