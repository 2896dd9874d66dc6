// BORROWED from the `mainscreen` part until the branches merge: the launcher shortcuts name this class.
// Delete this file once src/main/java/com/solrodor/news/ui/topic/main/activity/MainMirrorActivity.kt is in
// the build.
package com.solrodor.news.ui.topic.main.activity

import androidx.appcompat.app.AppCompatActivity

class MainMirrorActivity : AppCompatActivity()
