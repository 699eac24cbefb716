/*
 * Gives a fragment transaction the app's enter, exit and back-stack pop animations in one
 * chainable call.
 */
package com.taltevik.workorders.utils

import androidx.fragment.app.FragmentTransaction
import com.taltevik.workorders.R

fun FragmentTransaction.addAnimations(): FragmentTransaction = this.apply {
    setCustomAnimations(
        R.animator.enter,
        R.animator.exit,
        R.animator.pop_enter,
        R.animator.pop_exit
    )
}
