/*
 * Tracks cell signal as a four-level quality once init registers a phone-state listener. Before
 * init, or when telephony is unavailable, the quality stays NotSupported. Readers get either the
 * enum or its numeric value.
 */
package com.taltevik.workorders.utils

import android.content.Context
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager

import com.taltevik.workorders.sync.log.CrashReporter

import kotlin.jvm.JvmStatic

/**
 * Cache for managing cell signal strength
 */
object SignalStrengthManager {

    private var telephonyManager: TelephonyManager? = null

    @JvmStatic
    var signalQuality: SignalQuality = SignalQuality.NotSupported
        private set

    enum class SignalQuality(val value: Int) {
        Great(4),
        Good(3),
        Moderate(2),
        Poor(1),
        Unknown(0),
        NotSupported(-1), // Default state; not observing signal strength
    }

    @JvmStatic
    fun init(context: Context) {
        // If getSystemService does not yield a TelephonyManager, the as? cast gives null and
        // nothing is registered. An exception here is logged and also leaves the field null.
        telephonyManager = try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.apply {
                // Each init call registers another listener, and each listener writes to the same
                // signalQuality.
                listen(object : PhoneStateListener() {
                    override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
                        try {
                            // SignalStrength.level exists only from API 23 onward. On older
                            // devices every update is skipped, so the quality stays NotSupported.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                updateQuality(signalStrength.level)
                            }
                        } catch (e: Exception) {
                        }
                    }
                }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
            }
        } catch (exception: Exception) {
            CrashReporter.logException(exception)
            null
        }
    }

    /**
     * Returns the enum's number; for example, Good gives 3 and NotSupported gives -1.
     */
    @JvmStatic
    val signalValue: Int
        get() = signalQuality.value

    private fun updateQuality(value: Int) {
        // Levels 1 to 4 map to Poor through Great. A level of 0, or any other value, becomes
        // Unknown.
        signalQuality = when (value) {
            1 -> SignalQuality.Poor
            2 -> SignalQuality.Moderate
            3 -> SignalQuality.Good
            4 -> SignalQuality.Great
            else -> SignalQuality.Unknown
        }
    }
}
