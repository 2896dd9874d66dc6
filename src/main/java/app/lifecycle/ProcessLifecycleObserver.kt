/*
 * Observers of the app process lifecycle; the registrar adds one to ProcessLifecycleOwner's
 * lifecycle for process-wide callbacks.
 */
package app.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner

interface ProcessLifecycleObserver : DefaultLifecycleObserver {
  object ProcessLifecycleRegistrar {
    fun register(observer: ProcessLifecycleObserver) {
      ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
    }
  }
}
