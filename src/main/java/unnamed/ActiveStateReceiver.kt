/*
 * Receives a broadcast and stores its "active" extra, inverted, in two Compose states:
 * imageVisible via setFlagState and isActive directly.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

class ActiveStateReceiver(
    private val isActive: MutableState<Boolean>,
    private val imageVisible: MutableState<Boolean>
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or a missing extra counts as false, so both states receive true.
        val active = intent?.getBooleanExtra("active", false) ?: false
        setFlagState(imageVisible,!active)
        isActive.value = !active
    }
}
