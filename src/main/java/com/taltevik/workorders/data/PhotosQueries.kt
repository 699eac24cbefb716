/*
 * Declares the SQLDelight queries of the photo table: selects of all photos, of one photo, of the
 * photos of an associated record (optionally narrowed by type) and of those that need upload or
 * need delete, plus an upsert and several deletes. Each select returns a Query, which runs its SQL
 * only when executed and can be executed again. Because the interface extends Transacter, callers
 * can group several upserts and deletes in one transaction.
 */
package com.taltevik.workorders.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Queries of the photo table. The mapper receives the columns in table order; the overloads without
 * a mapper return them as Photo.
 */
interface PhotosQueries : Transacter {
    /**
     * The mapper's T is bounded by Any, so it may not return null for a row; needs_upload and
     * needs_delete arrive as nullable Booleans, so a mapper has to handle null as well as true and
     * false.
     */
    fun <T : Any> selectAllPhotos(mapper: (photo_id: String, associated_id: String?, associated_type: String?, metadata: String?, url: String?, file_path: String?, date_taken: String?, needs_upload: Boolean?, needs_delete: Boolean?) -> T): Query<T>

    fun selectAllPhotos(): Query<Photo>

    fun <T : Any> selectPhotoById(photo_id: String, mapper: (photo_id: String, associated_id: String?, associated_type: String?, metadata: String?, url: String?, file_path: String?, date_taken: String?, needs_upload: Boolean?, needs_delete: Boolean?) -> T): Query<T>

    fun selectPhotoById(photo_id: String): Query<Photo>

    fun <T : Any> selectPhotoByAssociatedId(associated_id: String?, mapper: (photo_id: String, associated_id: String?, associated_type: String?, metadata: String?, url: String?, file_path: String?, date_taken: String?, needs_upload: Boolean?, needs_delete: Boolean?) -> T): Query<T>

    fun selectPhotoByAssociatedId(associated_id: String?): Query<Photo>

    fun <T : Any> selectPhotoByAssociatedIdAndAssociatedType(associated_id: String?, associated_type: String?, mapper: (photo_id: String, associated_id: String?, associated_type: String?, metadata: String?, url: String?, file_path: String?, date_taken: String?, needs_upload: Boolean?, needs_delete: Boolean?) -> T): Query<T>

    fun selectPhotoByAssociatedIdAndAssociatedType(associated_id: String?, associated_type: String?): Query<Photo>

    fun <T : Any> selectPhotosThatNeedUpload(mapper: (photo_id: String, associated_id: String?, associated_type: String?, metadata: String?, url: String?, file_path: String?, date_taken: String?, needs_upload: Boolean?, needs_delete: Boolean?) -> T): Query<T>

    fun selectPhotosThatNeedUpload(): Query<Photo>

    fun <T : Any> selectPhotosThatNeedDelete(mapper: (photo_id: String, associated_id: String?, associated_type: String?, metadata: String?, url: String?, file_path: String?, date_taken: String?, needs_upload: Boolean?, needs_delete: Boolean?) -> T): Query<T>

    fun selectPhotosThatNeedDelete(): Query<Photo>

    /**
     * It takes a value for every column the mappers receive, so a caller changing one field of a
     * photo passes the row's other values as well; photo_id is the only argument that cannot be
     * null.
     */
    fun upsertPhoto(
        photo_id: String,
        associated_id: String?,
        associated_type: String?,
        metadata: String?,
        url: String?,
        file_path: String?,
        date_taken: String?,
        needs_upload: Boolean?,
        needs_delete: Boolean?
    )

    fun deleteById(photo_id: String)

    fun deleteByAssociatedId(associated_id: String?)

    fun deleteByIdAndAssociatedType(id: String, associated_type: String?)

    fun deleteAll()
}
