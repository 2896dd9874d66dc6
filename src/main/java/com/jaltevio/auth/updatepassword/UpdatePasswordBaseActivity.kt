/*
 * Names the shared BaseActivity for the update-password screens in their own package.
 */
package com.jaltevio.auth.updatepassword

typealias UpdatePasswordBaseActivity = com.solrodor.news.ui.topic.main.activity.BaseActivity
