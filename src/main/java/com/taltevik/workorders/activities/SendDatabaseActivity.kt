/*
 * Shows the size of the compressed database and lets the user upload it, reflecting WorkManager
 * job states in the UI. On every onStart the send button is wired and the compress job is
 * observed; a successful compression reports a file path whose length is formatted and shown,
 * which enables the button. Tapping the button hands uploadWorkObserver to the view model, hides
 * the result banner and disables the button until an upload result arrives. Both flows share the
 * button's enabled state through setActionButtonEnabled.
 */
package com.taltevik.workorders.activities

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.work.WorkInfo
import com.taltevik.workorders.R
import com.taltevik.workorders.databinding.ActivitySendDatabaseBinding
import com.taltevik.workorders.sync.log.CrashReporter
import com.taltevik.workorders.viewmodel.SendDatabaseViewModel
import java.io.File
import java.text.DecimalFormat

class SendDatabaseActivity : BaseActivity() {

  private lateinit var binding: ActivitySendDatabaseBinding

  private val viewModel by lazy {
    ViewModelProviders.of(this).get(SendDatabaseViewModel::class.java)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivitySendDatabaseBinding.inflate(layoutInflater)
    setContentView(binding.root)
  }

  override fun onStart() {
    super.onStart()
    setupScreen()
    setupViewModel()
  }

  /**
   * Setup observer for compress work manager's job to update database file size.
   */
  private fun setupViewModel() {
    viewModel.observeCompressJob(this,compressWorkObserver)
  }

  /**
   * Property initializers run at construction, so this observer exists before onStart passes it to
   * the view model. States other than SUCCEEDED and FAILED leave the label untouched.
   */
  private val compressWorkObserver = Observer<WorkInfo> { workInfo: WorkInfo? ->
    if (workInfo != null) {
      if (workInfo.state == WorkInfo.State.SUCCEEDED) {
        try {
          // The path is read from the "workResponse" key; a missing value throws here, is reported
          // below, and leaves the label unchanged.
          val filePath = workInfo.outputData.getString("workResponse")
              ?: throw Exception("No Response in Work Info")
          val sizeOfCompressedFile = File(filePath).length()
          updateDbFileSizeLabel(toBytesLabel(sizeOfCompressedFile))
        } catch (e: Exception) {
          CrashReporter.logException(e)
        }
      }
      if (workInfo.state == WorkInfo.State.FAILED) {
        // A blank label shows "-" and disables sending.
        updateDbFileSizeLabel("")
      }
    }
  }

  private fun setupScreen() {
    binding.sendDatabaseButton.setOnClickListener {
      viewModel.observeUploadWork(this, uploadWorkObserver)
      // Any previous result banner is hidden while a new upload result is awaited.
      binding.uploadInfoBanner.visibility = View.GONE
      setActionButtonEnabled(false)
    }
  }

  private val uploadWorkObserver = Observer<WorkInfo> { workInfo: WorkInfo? ->
    if (workInfo != null) {
      if (workInfo.state == WorkInfo.State.SUCCEEDED) {
        dbUploadState(true)
      }
      if (workInfo.state == WorkInfo.State.FAILED) {
        dbUploadState(false)
      }
    }
  }

  private fun updateDbFileSizeLabel(label: String) {
    setActionButtonEnabled(label.isNotBlank())
    binding.databaseSize.text = if (label.isBlank()) "-" else label
  }

  private fun dbUploadState(wasSuccessful: Boolean) {
    binding.uploadInfoBanner.visibility = View.VISIBLE
    binding.bannerTextview.text =
        if (wasSuccessful) getString(R.string.upload_db_success) else getString(R.string.upload_db_error)
    binding.uploadInfoBanner.setBackgroundColor(
        ContextCompat.getColor(
            this,
            if (wasSuccessful) R.color.upload_success else R.color.upload_error
        )
    )
    binding.bannerIcon.setImageDrawable(
        ContextCompat.getDrawable(
            this,
            if (wasSuccessful) R.drawable.iv_checkmark_white else R.drawable.iv_close_cross_white
        )
    )

    // After success the button stays disabled; after failure it is enabled again so the upload can
    // be retried.
    setActionButtonEnabled(!wasSuccessful)
  }

  private fun setActionButtonEnabled(isButtonEnabled: Boolean) {
    binding.sendDatabaseButton.isEnabled = isButtonEnabled
    binding.sendDatabaseButton.setBackgroundColor(
        ContextCompat.getColor(
            this,
            if (isButtonEnabled) R.color.granular_blue else R.color.granular_blue_disabled
        )
    )
  }

  /**
   * Returns formatted label for the given number of bytes.
   */
  private fun toBytesLabel(numberOfBytes: Long): String {
    val kb: Double = numberOfBytes.toDouble() / 1024
    val mb = kb / 1024
    val gb = mb / 1024
    val tb = gb / 1024
    // DecimalFormat built from a pattern uses the default locale's symbols, so the decimal
    // separator may be a comma.
    val df = DecimalFormat("0.00")
    // Picks the largest unit whose value is strictly above 1. For 1,572,864 bytes, kb is 1536 and
    // mb is 1.5, giving "1.50 MB". Exactly 1024 bytes gives kb of 1.0, which is not above 1, so
    // the result is "1024.00 B". A length of 0 gives "0.00 B", which is non-blank and so enables
    // the button.
    return if (tb > 1) {
      df.format(tb) + " TB"
    } else if (gb > 1) {
      df.format(gb) + " GB"
    } else if (mb > 1) {
      df.format(mb) + " MB"
    } else if (kb > 1) {
      df.format(kb) + " KB"
    } else {
      df.format(numberOfBytes.toDouble()) + " B"
    }
  }
}
