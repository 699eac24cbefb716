package com.taltevik.workorders.featuretoggle

/**
 * Values are Remote Config parameter keys; renaming one reads a different parameter.
 */
object FeatureToggleConstants {

  /**
   * Boolean feature toggle controlling remote logging
   */
  const val IS_REMOTE_LOGGING_ENABLED = "is_remote_logging_enabled_android"

  /**
   * Boolean feature toggle controlling update checks
   */
  const val SHOULD_NOTIFY_APP_UPDATE = "new_version_available_check"

}
