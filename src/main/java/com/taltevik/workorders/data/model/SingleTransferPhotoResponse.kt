/*
 * Wraps a single TransferPhoto in a photo field, as one response body.
 */
package com.taltevik.workorders.data.model

data class SingleTransferPhotoResponse(
    val photo: TransferPhoto
)
