/*
 * Returned from a DisposableEffect so that, when the effect leaves composition or its keys change,
 * the receiver is unregistered from the LocalBroadcastManager of the same context.
 */
package unnamed

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Composable effect to unregister BroadcastReceiver when composable disposed
 */
class ReceiverUnregisterEffect(private val context: Context, private val receiver: ActiveStateReceiver) :
    DisposableEffectResult {

    override fun dispose() {
        LocalBroadcastManager.getInstance(context)
            .unregisterReceiver(receiver)
    }
}
