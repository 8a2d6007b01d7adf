/*
 * Lists notification preferences, each with a switch; toggling writes "Yes" or "No" into that
 * NotificationPref, tells the listener and sends a click-tracking event. bindPref removes the old
 * switch listener before setting the checked state, so restoring a recycled row fires no change,
 * then attaches a listener tied to the newly bound preference.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import app.databinding.NotificationPreferenceItemBinding

import com.evrorex.edzter.common.models.NotificationPref
import com.evrorex.edzter.utils.AppUtils
import com.evrorex.edzter.views.EvrorexTextViewHindRegular
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold

import java.util.HashMap

/**
 * The list is typed Any, but bindItem casts every entry to NotificationPref and throws
 * ClassCastException for anything else.
 */
class NotificationPreferenceAdapter(private val mContext: Context, private val notificationPrefList: ArrayList<Any>, private val listener: PreferenceChangeListener) :
    RecyclerView.Adapter<NotificationPreferenceAdapter.NotificationPrefViewHolder>() {


    private var defaultText: String = ""

    class NotificationPrefViewHolder(private val binding: NotificationPreferenceItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val titleView: EvrorexTextViewHindSemiBold = binding.title
        val descView: EvrorexTextViewHindRegular = binding.description
        val switchView: SwitchCompat = binding.prefSwitch
    }


    /**
     * Changes pref in place, so the list entry itself holds the new value before the listener
     * runs. The tracked Action is the title plus " On" or " Off"; a title T gives "T On".
     */
    private fun onSwitchChanged(pref: NotificationPref, view: CompoundButton?, isChecked:Boolean) {
        if(isChecked){
            listener?.let {
                pref.value="Yes"
                it.onPreferenceChanged()
                val property = HashMap<String, String>()
                property["OS"] = "Android"
                property["Action"] = "${pref.title} On"
                property["Page"] = "Notification Settings Page"
                AppUtils.trackAppClickEvent(mContext, property)
            }

        }else{
            listener?.let {
                pref.value="No"
                it.onPreferenceChanged()
                val property = HashMap<String, String>()
                property["OS"] = "Android"
                property["Action"] = "${pref.title} Off"
                property["Page"] = "Notification Settings Page"
                AppUtils.trackAppClickEvent(mContext, property)
            }
        }
    }

    fun bindPref(holder: NotificationPrefViewHolder, notificationPref: NotificationPref) {
        holder.titleView.text=notificationPref.title
        holder.descView.text=notificationPref.desc
        // If the listener were not cleared first, setting isChecked on a recycled row would run
        // the previous row's listener, flip that preference and log an event.
        holder.switchView.setOnCheckedChangeListener(null)
        // "Yes" is matched ignoring case; any other value, including null, shows the switch as
        // off.
        holder.switchView.isChecked=notificationPref.value.equals("Yes", true)
        holder.switchView.setOnCheckedChangeListener { view, isChecked -> onSwitchChanged(notificationPref,view,isChecked) }
    }

    fun bindItem(holder: NotificationPrefViewHolder, i: Int) {
        val item = notificationPrefList[i]
        bindPref(holder, item as NotificationPref)
    }

    override fun getItemCount(): Int {
        return notificationPrefList.size
    }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NotificationPrefViewHolder {
        val binding = NotificationPreferenceItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return NotificationPrefViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NotificationPrefViewHolder, position: Int) {
        bindItem(holder, position)

    }

    /**
     * The callback carries no arguments, so the receiver must read the list again to find which
     * preference changed.
     */
    interface PreferenceChangeListener {
        fun onPreferenceChanged()
    }
}
