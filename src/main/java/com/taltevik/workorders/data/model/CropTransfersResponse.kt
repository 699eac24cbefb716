/*
 * Pairs the aggregate metrics with the full list of crop transfers in one response body.
 */
package com.taltevik.workorders.data.model

import com.taltevik.workorders.data.Crop_transfer

data class CropTransfersResponse(
    val aggregate_metrics: AggregateMetrics,
    val crop_transfers: List<Crop_transfer>
)
