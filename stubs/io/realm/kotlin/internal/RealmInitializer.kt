// Stand-in for Realm Kotlin's androidx.startup initializer (io.realm.kotlin:library-base), whose native
// libraries don't load under Robolectric. Initializers name it as a dependency; it has nothing to set up.
package io.realm.kotlin.internal

import android.content.Context
import androidx.startup.Initializer

class RealmInitializer : Initializer<Context> {

    override fun create(context: Context): Context = context

    override fun dependencies() = emptyList<Class<Initializer<*>>>()
}
