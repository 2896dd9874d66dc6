package com.solrodor.news.ui.topic.main.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Borrowed from `mainscreen` (owner) while MainMirrorActivity.kt is left out of this branch's build:
 * PodcastInitializer names the class. Delete this file when MainMirrorActivity.kt joins the build.
 */
class MainMirrorActivity : AppCompatActivity()
