/*
 * Links an activity-feed filter type to its option names and the user's mutable chosen filter.
 */
package com.taltevik.workorders.activityfeed.filterby

import com.taltevik.workorders.activityfeed.ActivityFeedItemFilter

data class FilterCategoryItem(
    val type: ActivityFeedItemFilter.FilterType,
    val displayableOptionNames: List<String>,
    var userSelectedFilter: ActivityFeedItemFilter
)
