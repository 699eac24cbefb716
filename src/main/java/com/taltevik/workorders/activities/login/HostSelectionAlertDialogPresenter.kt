/*
 * Shows a dialog for choosing which API host the app talks to, and stores the choice in the
 * default shared preferences under the "host" key. Debug and development builds reveal a custom
 * option with a free-text field, prefilled with any stored host. Release builds preselect the AU
 * or US option to match the stored value. Pressing OK saves the choice, calls
 * Config.Url.createInstance, runs the dismiss callback and closes the dialog.
 */
package com.taltevik.workorders.activities.login

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.preference.PreferenceManager
import com.taltevik.workorders.Config
import com.taltevik.workorders.R
import com.taltevik.workorders.databinding.DialogHostSelectionBinding

private const val PREF_HOST_KEY = "host"

/**
 * Convenience class for presenting the Host Selection alert dialog.
 */
class HostSelectionAlertDialogPresenter(private val context: Context) {

    /**
     * Created lazily, so the preferences are fetched only on first use, not when the presenter is
     * constructed.
     */
    private val sharedPrefs by lazy { PreferenceManager.getDefaultSharedPreferences(context) }

    private var callback: () -> Unit = { }

    private fun setHostPref(host: String) {
        sharedPrefs.edit()
            .putString(PREF_HOST_KEY, host)
            .apply()

        // This comes after apply(), which updates the in-memory preferences at once even though
        // the disk write happens later.
        Config.Url.createInstance(context)
    }

    /**
     * When no host has been saved, this falls back to HOST_API2_GRANULAR, the same value as the US
     * option.
     */
    private fun getHostPref(): String = sharedPrefs.getString(PREF_HOST_KEY, Config.Url.HOST_API2_GRANULAR)!!

    fun setDismissAction(callback: () -> Unit) {
        this.callback = callback
    }

    fun show() {
        val binding = DialogHostSelectionBinding.inflate(LayoutInflater.from(context), null, false)

        if (Config.isDevelopmentOrDebugBuild()) {
            binding.hostCustom.isVisible = true
            binding.radioGroup.check(R.id.host_custom)
            binding.customHostEdittext.isVisible = true

            // Populate editText with custom host value if we currently have one, so we see what
            // the value is.
            if (sharedPrefs.contains(PREF_HOST_KEY)) {
                binding.customHostEdittext.setText(getHostPref())
            } else {
                binding.customHostEdittext.setText("")
            }
        } else {
            // Any stored value other than the AU host, including a custom host saved from a debug
            // build, leaves US checked.
            if (getHostPref() == Config.Url.HOST_AU_GRANULAR) {
                binding.radioGroup.check(R.id.host_au)
            } else {
                binding.radioGroup.check(R.id.host_us)
            }
        }

        AlertDialog.Builder(context)
            .setView(binding.root)
            .setPositiveButton("OK") { dialog, _ ->
                val host = when (binding.radioGroup.checkedRadioButtonId) {
                    R.id.host_us -> Config.Url.HOST_API2_GRANULAR
                    R.id.host_au -> Config.Url.HOST_AU_GRANULAR
                    // The text is saved exactly as typed, with no trimming or validation, so an
                    // empty string can be stored.
                    R.id.host_custom -> binding.customHostEdittext.text.toString()
                    else -> throw IllegalArgumentException(
                        "Invalid host passed in selection: ${binding.radioGroup.checkedRadioButtonId}"
                    )
                }

                // Save the selected host.
                setHostPref(host)

                // The callback runs only when OK is pressed, and before the dialog closes; it does
                // nothing unless setDismissAction was called.
                callback()

                // Dismiss the dialog.
                dialog.dismiss()
            }
            .show()
    }
}
