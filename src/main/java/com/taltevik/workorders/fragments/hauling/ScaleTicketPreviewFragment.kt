/*
 * Shows the scale ticket photo for one transfer and passes the user's retake, delete and back
 * actions to a host listener. The transfer id, local file path and URL come from fragment
 * arguments that getInstance builds. In onStart, the local file is loaded with Picasso, or the URL
 * if there is no file, and the three buttons are wired. The binding exists only between
 * onCreateView and onDestroyView, so this setup depends on onCreateView having run first.
 * Registering a listener through setOnActionListener hides the host toolbar, and onDetach shows it
 * again.
 */
package com.taltevik.workorders.fragments.hauling

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.taltevik.workorders.R
import com.taltevik.workorders.analytics.GranularAnalytics
import com.taltevik.workorders.databinding.FragmentHaulingScaleTicketPreviewBinding
import com.taltevik.workorders.utils.bundleOf
import com.squareup.picasso.Picasso
import java.io.File
import kotlin.jvm.JvmStatic

class ScaleTicketPreviewFragment : Fragment() {

    /**
     * Each argument is read once, on first access, and then cached; through getInstance the value
     * is an empty string rather than null when no value was given.
     */
    private val transferId: String?  by lazy { arguments?.getString(KEY_TRANSFER_ID)  }
    private val filePath: String? by lazy { arguments?.getString(KEY_FILE_PATH) }
    private val url: String? by lazy { arguments?.getString(KEY_URL) }

    private var _fragmentBinding: FragmentHaulingScaleTicketPreviewBinding? = null
    /**
     * Throws if the binding is touched before onCreateView or after onDestroyView clears it.
     */
    private val fragmentBinding: FragmentHaulingScaleTicketPreviewBinding
        get() = _fragmentBinding ?: throw Throwable("Tried to use fragmentBinding before onCreateView")

    private var actionCallback: OnScaleTicketActionListener? = null

    companion object {

        private const val KEY_TRANSFER_ID = "transferId"
        private const val KEY_FILE_PATH = "scaleTicketFilePath"
        private const val KEY_URL = "scaleTicketUrl"

        @JvmStatic
        fun getInstance(
            transferId: String?,
            scaleTicketFilePath: String?,
            scaleTicketUrl: String?
        ) = ScaleTicketPreviewFragment().apply {
            // Null inputs are stored as empty strings, so every later check has to treat an empty
            // string as absent, which isNullOrEmpty does.
            arguments = bundleOf(
                KEY_TRANSFER_ID to transferId.orEmpty(),
                KEY_FILE_PATH to scaleTicketFilePath.orEmpty(),
                KEY_URL to scaleTicketUrl.orEmpty(),
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _fragmentBinding = FragmentHaulingScaleTicketPreviewBinding.inflate(inflater, container, false)
        return fragmentBinding.root
    }

    /**
     * Runs on every start, so the image is reloaded and the click listeners are set again each
     * time the fragment comes back to the started state.
     */
    override fun onStart() {
        super.onStart()
        setupImage()
        setupButtons()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _fragmentBinding = null
    }

    /**
     * The screen-view event is logged only when the fragment is reported visible, not when it is
     * hidden.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            GranularAnalytics.trackEvent(
                "user_event::viewed_screen",
                mapOf("screen" to "edit_hauling_load_photo")
            )
        }
    }

    private fun setupImage() {
        // When both sources are empty, for example getInstance(id, null, null), the user sees a
        // toast and no image load starts.
        if (filePath.isNullOrEmpty() && url.isNullOrEmpty()) {
            Toast.makeText(
                context,
                "No Photo associated with Transfer",
                Toast.LENGTH_LONG
            ).show()
            return
        }
        when {
            // A local file takes priority; the URL is used only when the file path is empty, and
            // the error drawable replaces the image if the load fails.
            filePath.isNullOrEmpty() -> Picasso.get()
                .load(url)
                .error(R.drawable.ic_user_large)
                .into(fragmentBinding.scaleTicket)
            else -> Picasso.get()
                .load(File(filePath.orEmpty()))
                .error(R.drawable.ic_user_large)
                .into(fragmentBinding.scaleTicket)
        }
    }

    private fun setupButtons() {
        fragmentBinding.retakeButton.setOnClickListener {
            // With no listener registered, the click forwards nothing, but the analytics event
            // below is still tracked.
            actionCallback?.retakePhotoFor(transferId)
            GranularAnalytics.trackEvent("add_photo::user_click", mapOf("action" to "retake"))
        }
        fragmentBinding.deleteButton.setOnClickListener {
            actionCallback?.deletePhotoFrom(transferId)
            GranularAnalytics.trackEvent("add_photo::user_click", mapOf("action" to "delete"))
        }
        fragmentBinding.backButton.setOnClickListener {
            actionCallback?.backButtonPressed()
        }
    }

    /**
     * The host toolbar is hidden as soon as a listener is registered; onDetach reverses this on
     * the same listener.
     */
    fun setOnActionListener(callback: OnScaleTicketActionListener) {
        actionCallback = callback
        callback.toolbarVisibility(false)
    }

    override fun onDetach() {
        actionCallback?.toolbarVisibility(true)
        super.onDetach()
    }

    /**
     * Implemented by the host; transferId may be an empty string when the fragment was built with
     * a null id.
     */
    interface OnScaleTicketActionListener {
        fun retakePhotoFor(transferId: String?)
        fun deletePhotoFrom(transferId: String?)
        fun backButtonPressed()
        fun toolbarVisibility(shouldShow: Boolean)
    }
}
