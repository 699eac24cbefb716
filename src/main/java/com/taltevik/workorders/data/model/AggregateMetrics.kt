/*
 * Carries the aggregate metrics sent with crop transfers, which here is only moisture, kept as a
 * string.
 */
package com.taltevik.workorders.data.model

data class AggregateMetrics(
    val moisture: String,
)
