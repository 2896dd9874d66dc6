package bus

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import subscribe.Subscribe

/**
 * App-wide event bus: posted events reach, on the main thread, the @Subscribe methods of the
 * registered objects whose parameter type fits.
 */
class AppEventBus {
    private val subscribers = CopyOnWriteArrayList<Any>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun register(subscriber: Any) {
        subscribers.addIfAbsent(subscriber)
    }

    fun unregister(subscriber: Any) {
        subscribers.remove(subscriber)
    }

    fun post(event: Any) {
        mainHandler.post {
            subscribers.forEach { subscriber ->
                subscriber.javaClass.methods
                    .filter { it.isAnnotationPresent(Subscribe::class.java) && it.parameterTypes.singleOrNull()?.isInstance(event) == true }
                    .forEach { it.invoke(subscriber, event) }
            }
        }
    }

    companion object {
        val instance = AppEventBus()
    }
}
