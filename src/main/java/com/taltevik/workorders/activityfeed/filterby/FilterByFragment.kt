/*
 * Base for filter fragments that close themselves through their FilterByActivity host, finishing
 * the activity if that call fails.
 */
package com.taltevik.workorders.activityfeed.filterby

import androidx.fragment.app.Fragment
import com.taltevik.workorders.sync.log.CrashReporter

abstract class FilterByFragment : Fragment() {

    protected fun finishThisFragment() {
        try {
            (activity as FilterByActivity).finishFragment(tag ?: "")
        } catch (e: Exception) {
            CrashReporter.logException(e)
            activity?.finish()
        }
    }
}
