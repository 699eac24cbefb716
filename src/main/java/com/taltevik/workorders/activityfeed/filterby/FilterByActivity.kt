/*
 * Hosts a stack of filter fragments in R.id.fragment_home: the categories list is added first, and
 * each multi-select list is added on top of it with its tag on the back stack. Fragments close
 * themselves through finishFragment, which finishes the whole activity when the categories
 * fragment is closing and otherwise removes only the tagged fragment. Back presses remove the last
 * fragment in the manager's list, or finish the activity when at most one is left. Any failure
 * while closing is passed to CrashReporter and ends the activity.
 */
package com.taltevik.workorders.activityfeed.filterby

import android.os.Bundle
import com.taltevik.workorders.R
import com.taltevik.workorders.activities.BaseActivity
import com.taltevik.workorders.sync.log.CrashReporter
import com.taltevik.workorders.utils.addAnimations

class FilterByActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_by)
        // After recreation the fragment manager restores the existing fragments, so adding the
        // categories fragment again would stack a duplicate.
        if (savedInstanceState == null) startFragment()
    }

    /**
     * A null info opens the categories list; a non-null info opens a multi-select list. The tag is
     * the class name, which finishFragment later looks up.
     */
    fun startFragment(info: FilterByViewModel.FilterByFragmentInfo? = null) {
        val (fragment, tag) =
            info?.run {
                FilterByFragmentMultiSelect.getInstance(
                    listName = title,
                    analyticsName = analyticsName,
                    isSearchBarEnabled = isSearchBarEnabled
                ) to "FilterByFragmentMultiSelect"
            } ?: (FilterByFragmentCategories() to "FilterByFragmentCategories")

        // add rather than replace keeps the categories fragment underneath.
        // commitAllowingStateLoss lets this run even after state is saved.
        supportFragmentManager
                .beginTransaction()
                .run {
                    addAnimations()
                        .add(R.id.fragment_home, fragment, tag)
                        .addToBackStack(tag)
                }
                .commitAllowingStateLoss()
    }

    fun finishFragment(tag: String) {
        try {
            // A missing tag throws below and lands in the catch, so the activity finishes.
            when (val fragment = supportFragmentManager.findFragmentByTag(tag)) {
                is FilterByFragmentCategories -> finish()
                else -> {
                    fragment?.let { target ->
                        supportFragmentManager.beginTransaction()
                            .run {
                                // commitNow removes the fragment before this method returns.
                                addAnimations().remove(target)
                            }
                            .commitNowAllowingStateLoss()
                    } ?: throw IllegalArgumentException("Fragment Tag not found")
                }
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
            finish()
        }
    }

    override fun onBackPressed() {
        // Zero or one fragment means only the categories list is showing, so back leaves the
        // activity.
        if (supportFragmentManager.fragments.size <= 1) {
            finish()
        } else {
            supportFragmentManager.fragments.last().let { target ->
                supportFragmentManager.beginTransaction()
                    .run {
                        addAnimations().remove(target)
                    }
                    .commitNowAllowingStateLoss()
            }
        }
    }
}
