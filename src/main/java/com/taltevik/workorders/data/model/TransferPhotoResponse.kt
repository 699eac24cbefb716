/*
 * Groups photos under string keys, one per transfer, with each key mapping to a list of
 * TransferPhoto.
 */
package com.taltevik.workorders.data.model

data class TransferPhotoResponse(
 val transfers_with_photos: Map<String, List<TransferPhoto>>
)
