/*
 * Reports online status as a flow: collecting it registers a default-network callback, sends the
 * current state first and then changes, and unregisters the callback when collection stops. Hilt
 * binds ConnectivityNetworkMonitor as the app-wide NetworkMonitor.
 */
package tf

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/** Whether the device is online, as it changes. */
interface NetworkMonitor {
    fun observeIsOnline(): Flow<Boolean>
}

/** Follows the system's default network. */
class ConnectivityNetworkMonitor @Inject constructor(@ApplicationContext private val context: Context) : NetworkMonitor {
    @Suppress("DEPRECATION")
    override fun observeIsOnline(): Flow<Boolean> = callbackFlow {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(true)
            }

            override fun onLost(network: Network) {
                // Another network may still be connected after a loss, so the state is read again
                // rather than assumed false.
                trySend(manager.activeNetworkInfo?.isConnected == true)
            }
        }
        trySend(manager.activeNetworkInfo?.isConnected == true)
        manager.registerDefaultNetworkCallback(callback)
        awaitClose { manager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}

@Module
@InstallIn(SingletonComponent::class)
abstract class NetworkMonitorModule {
    @Binds
    abstract fun networkMonitor(monitor: ConnectivityNetworkMonitor): NetworkMonitor
}
