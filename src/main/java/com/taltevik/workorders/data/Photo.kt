/*
 * Holds one photo record: an id, optional links to an associated item, where the image lives, when
 * it was taken, and nullable upload and delete flags.
 */
package com.taltevik.workorders.data

data class Photo(val photo_id: String,
                 val associated_id: String?,
                 val associated_type: String?,
                 val metadata: String?,
                 val url: String?,
                 val file_path: String?,
                 val date_taken: String?,
                 val needs_upload: Boolean?,
                 val needs_delete: Boolean?)
{
    /**
     * trimMargin drops the blank first and last lines and each leading '|' margin, and null fields
     * print as the word null.
     */
    override fun toString(): String {
        return """
  |Photo [
  |  photo_id: $photo_id
  |  associated_id: $associated_id
  |  associated_type: $associated_type
  |  metadata: $metadata
  |  url: $url
  |  file_path: $file_path
  |  date_taken: $date_taken
  |  needs_upload: $needs_upload
  |  needs_delete: $needs_delete
  |]
  """.trimMargin()
    }
}
