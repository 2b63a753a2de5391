/*
 * Tracks whether any network with both the internet and validated capabilities is connected, and
 * exposes the result as Compose state. initialize launches a coroutine on the IO dispatcher that
 * turns ConnectivityManager callbacks into a flow, drops repeated states and writes each new state
 * into connectionState, which callers read through currentConnectionState. The callbacks share the
 * networks set: a network joins when it is available or gains both capabilities, and Unavailable
 * is sent only when the last tracked network leaves or onUnavailable fires. Until initialize is
 * called, the state stays Unavailable.
 */
package com.sollario.livesdk.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@SuppressLint("MissingPermission")
object NetworkConnectivity {

    /**
     * SupervisorJob keeps a failure in one launched coroutine from cancelling the other one.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Set back to false in awaitClose, so initialize can register again after the flow closes.
     */
    private var initialized: Boolean = false
    /**
     * Starting value, so readers see Unavailable until the first callback sends Available.
     */
    private val connectionState: MutableState<ConnectionState> = mutableStateOf(ConnectionState.Unavailable)
    /**
     * The networks currently counted as connected; the set's add and remove results decide whether
     * a callback sends anything.
     */
    private val networks = HashSet<Network>()

    val currentConnectionState: State<ConnectionState> get() = connectionState

    fun initialize(context: Context) {
        // Repeat calls return here, so only one callback is registered while this stays true.
        if (initialized) return
        initialized = true
        coroutineScope.launch {
            observeConnectivityAsFlow(context)
                .distinctUntilChanged()
                .collectLatest { state -> connectionState.value = state }
        }
        // Cancels the whole scope once this job is cancelled.
        coroutineScope.launch {
            try { awaitCancellation() }
            finally { coroutineScope.cancel() }
        }
    }

    private fun observeConnectivityAsFlow(context: Context): Flow<ConnectionState> {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
        return callbackFlow {
            val callback = object : ConnectivityManager.NetworkCallback() {

                override fun onAvailable(network: Network) {
                    // add returns false for a network already tracked, so a repeat callback sends
                    // nothing.
                    if (networks.add(network)) {
                        trySend(ConnectionState.Available)
                    }
                }

                override fun onLosing(network: Network, maxMsToLive: Int) {
                }

                override fun onLost(network: Network) {
                    // Sends only when the last tracked network goes: with two tracked, losing one
                    // leaves one and sends nothing.
                    if (networks.remove(network) && networks.isEmpty()) {
                        trySend(ConnectionState.Unavailable)
                    }
                }

                override fun onUnavailable() {
                    // Forgets every tracked network, so the next available network sends Available
                    // again.
                    networks.clear()
                    trySend(ConnectionState.Unavailable)
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    // A network counts only while it has both capabilities; losing either, for
                    // example validation, removes it as onLost would.
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        if (networks.add(network)) {
                            trySend(ConnectionState.Available)
                        }
                    } else {
                        if (networks.remove(network) && networks.isEmpty()) {
                            trySend(ConnectionState.Unavailable)
                        }
                    }
                }
            }

            // Limits callbacks to networks that report both the internet and validated
            // capabilities.
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                .build()

            connectivityManager.registerNetworkCallback(request, callback)

            // Keeps the flow open until its collector is cancelled, then unregisters the callback.
            awaitClose {
                connectivityManager.unregisterNetworkCallback(callback)
                initialized = false
            }
        }
    }
}
