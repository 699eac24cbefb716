/*
 * Reads typed values from Firebase Remote Config by key and delivers them through callbacks.
 * initialize registers XML defaults and starts a fetch that activates on success. Each fetch call
 * runs its own fetch, then activates, then reads the key with the matching typed getter. The
 * config instance is looked up on each access. A failed fetch only logs an error, and the callback
 * is never invoked.
 */
package com.taltevik.workorders.featuretoggle

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.taltevik.workorders.R
import timber.log.Timber

object FeatureToggles {

    private val firebase: FirebaseRemoteConfig
        get() = FirebaseRemoteConfig.getInstance()

    @JvmStatic
    fun initialize() {
        firebase.let { config ->
            config.setDefaultsAsync(R.xml.feature_toggle_defaults)
            config.fetch().addOnSuccessListener {
                config.activate()
            }
        }
    }

    @JvmStatic
    fun fetchBoolean(key: String, onComplete: (Boolean) -> Unit) =
        fetch(key, { f, k -> f.getBoolean(k) }, onComplete)

    @JvmStatic
    fun fetchBoolean(key: String, cacheExpiration: Long, onComplete: (Boolean) -> Unit) =
        fetch(key, { f, k -> f.getBoolean(k) }, onComplete, cacheExpiration)

    @JvmStatic
    fun fetchString(key: String, onComplete: (String) -> Unit) =
        fetch(key, { f, k -> f.getString(k) }, onComplete)

    @JvmStatic
    fun fetchDouble(key: String, onComplete: (Double) -> Unit) =
        fetch(key, { f, k -> f.getDouble(k) }, onComplete)

    @JvmStatic
    fun fetchLong(key: String, onComplete: (Long) -> Unit) =
        fetch(key, { f, k -> f.getLong(k) }, onComplete)

    private inline fun <reified T> fetch(
        key: String,
        crossinline firebaseFn: (FirebaseRemoteConfig, String) -> T,
        crossinline onComplete: (T) -> Unit,
        cacheExpirationSecs: Long = -1
    ) {
        // A negative value, which is the default of -1, uses the library's own cache expiration. A
        // value of 0 or more is passed as seconds, so 0 treats any cached values as expired.
        val fetchTask =
            if (cacheExpirationSecs < 0) {
                firebase.fetch()
            } else {
                firebase.fetch(cacheExpirationSecs)
            }
        fetchTask.addOnCompleteListener {
            if (it.isSuccessful) {
                // The key is read once activation completes, whether or not activation succeeded,
                // so the value may be the previously active value or the default.
                firebase.activate().addOnCompleteListener {
                    val result = firebaseFn(firebase, key)
                    onComplete(result)
                }
            } else {
                Timber.e("Feature toggle fetch was unsuccessful for key: $key")
            }
        }
    }
}
