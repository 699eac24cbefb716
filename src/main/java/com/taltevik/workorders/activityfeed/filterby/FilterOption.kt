/*
 * A selectable option with a name, a mutable checked flag and an optional icon view.
 */
package com.taltevik.workorders.activityfeed.filterby

import android.view.View

data class FilterOption(val displayName: String, var selected: Boolean = false, val icon: View?)
