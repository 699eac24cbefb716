/*
 * Describes a stored photo: owners, optional parent, bucket and file key, string dates and size,
 * and a nullable download URL.
 */
package com.taltevik.workorders.data.model

data class TransferPhoto(
    val id: String,
    val organization_id: String,
    val user_id: String,
    val parent_id: String?,
    val aws_bucket: String,
    val aws_file_key: String,
    val modify_date: String,
    val create_date: String,
    val download_url: String?,
    val photo_size: String,
)
