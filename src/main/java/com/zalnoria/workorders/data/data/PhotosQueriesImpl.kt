/*
 * Reads and writes the photo table through a SQLDelight SqlDriver, returning rows either as
 * caller-mapped values or as Photo objects. Each select builds a Query whose mapper reads the nine
 * cursor columns by position; selects that take arguments use private inner Query subclasses that
 * bind those arguments every time they execute. A Query with listeners is held in one of the six
 * copy-on-write lists below. Every write runs its statement and then notifies all six lists, taken
 * from the database's photosQueries, so any listening query in them re-executes.
 */
package com.zalnoria.workorders.data.data

import com.taltevik.workorders.data.Photo
import com.taltevik.workorders.data.PhotosQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * Extends TransacterImpl, which supplies notifyQueries and transaction support over the same
 * driver the statements run on.
 */
internal class PhotosQueriesImpl(
  private val database: GranularDatabaseV2Impl,
  private val driver: SqlDriver
) : TransacterImpl(driver), PhotosQueries {
  /**
   * Registry of live selectAllPhotos queries; writes pass it to notifyQueries, and the
   * copy-on-write list lets queries be added or removed while a notification walks it.
   */
  internal val selectAllPhotos: MutableList<Query<*>> = copyOnWriteList()

  internal val selectPhotoById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectPhotoByAssociatedId: MutableList<Query<*>> = copyOnWriteList()

  internal val selectPhotoByAssociatedIdAndAssociatedType: MutableList<Query<*>> =
      copyOnWriteList()

  internal val selectPhotosThatNeedUpload: MutableList<Query<*>> = copyOnWriteList()

  internal val selectPhotosThatNeedDelete: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Returns every row, newest date_taken first, without filtering on needs_delete, unlike the
   * by-id and by-associated-id selects. The integer is the statement identifier the driver can
   * cache under. Columns 0 to 8 are read by index, assuming SELECT * yields them in the order
   * upsertPhoto lists them.
   */
  public override fun <T : Any> selectAllPhotos(mapper: (
    photo_id: String,
    associated_id: String?,
    associated_type: String?,
    metadata: String?,
    url: String?,
    file_path: String?,
    date_taken: String?,
    needs_upload: Boolean?,
    needs_delete: Boolean?
  ) -> T): Query<T> = Query(1260028350, selectAllPhotos, driver, "photos.sq", "selectAllPhotos",
      """
      |SELECT *
      |FROM photo
      |ORDER BY date_taken DESC
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7)?.let { it == 1L },
      cursor.getLong(8)?.let { it == 1L }
    )
  }

  /**
   * Convenience overload that maps each row field by field into a Photo; the other Photo-returning
   * selects follow the same pattern.
   */
  public override fun selectAllPhotos(): Query<Photo> = selectAllPhotos { photo_id, associated_id,
      associated_type, metadata, url, file_path, date_taken, needs_upload, needs_delete ->
    Photo(
      photo_id,
      associated_id,
      associated_type,
      metadata,
      url,
      file_path,
      date_taken,
      needs_upload,
      needs_delete
    )
  }

  /**
   * The argument is captured by SelectPhotoByIdQuery and bound on each execution, so a re-run
   * after a write looks up the same id again.
   */
  public override fun <T : Any> selectPhotoById(photo_id: String, mapper: (
    photo_id: String,
    associated_id: String?,
    associated_type: String?,
    metadata: String?,
    url: String?,
    file_path: String?,
    date_taken: String?,
    needs_upload: Boolean?,
    needs_delete: Boolean?
  ) -> T): Query<T> = SelectPhotoByIdQuery(photo_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7)?.let { it == 1L },
      cursor.getLong(8)?.let { it == 1L }
    )
  }

  /**
   * The lambda names its first parameter photo_id_ so it does not shadow the photo_id argument of
   * the enclosing call.
   */
  public override fun selectPhotoById(photo_id: String): Query<Photo> = selectPhotoById(photo_id) {
      photo_id_, associated_id, associated_type, metadata, url, file_path, date_taken, needs_upload,
      needs_delete ->
    Photo(
      photo_id_,
      associated_id,
      associated_type,
      metadata,
      url,
      file_path,
      date_taken,
      needs_upload,
      needs_delete
    )
  }

  /**
   * Passing null is allowed; the inner query then matches rows whose associated_id is NULL instead
   * of comparing with equals.
   */
  public override fun <T : Any> selectPhotoByAssociatedId(associated_id: String?, mapper: (
    photo_id: String,
    associated_id: String?,
    associated_type: String?,
    metadata: String?,
    url: String?,
    file_path: String?,
    date_taken: String?,
    needs_upload: Boolean?,
    needs_delete: Boolean?
  ) -> T): Query<T> = SelectPhotoByAssociatedIdQuery(associated_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7)?.let { it == 1L },
      cursor.getLong(8)?.let { it == 1L }
    )
  }

  public override fun selectPhotoByAssociatedId(associated_id: String?): Query<Photo> =
      selectPhotoByAssociatedId(associated_id) { photo_id, associated_id, associated_type,
      metadata, url, file_path, date_taken, needs_upload, needs_delete ->
    Photo(
      photo_id,
      associated_id,
      associated_type,
      metadata,
      url,
      file_path,
      date_taken,
      needs_upload,
      needs_delete
    )
  }

  /**
   * Both arguments are bound with plain equality in the inner query, so only rows matching both
   * the id and the type are returned, newest first.
   */
  public override fun <T : Any> selectPhotoByAssociatedIdAndAssociatedType(
    associated_id: String?,
    associated_type: String?,
    mapper: (
      photo_id: String,
      associated_id: String?,
      associated_type: String?,
      metadata: String?,
      url: String?,
      file_path: String?,
      date_taken: String?,
      needs_upload: Boolean?,
      needs_delete: Boolean?
    ) -> T
  ): Query<T> = SelectPhotoByAssociatedIdAndAssociatedTypeQuery(associated_id, associated_type) {
      // Same positional mapping as the other selects: a NULL photo_id throws at the !!, and an
      // integer column becomes null, true for 1, or false for any other value.
      cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7)?.let { it == 1L },
      cursor.getLong(8)?.let { it == 1L }
    )
  }

  public override fun selectPhotoByAssociatedIdAndAssociatedType(associated_id: String?,
      associated_type: String?): Query<Photo> =
      selectPhotoByAssociatedIdAndAssociatedType(associated_id, associated_type) { photo_id,
      associated_id, associated_type, metadata, url, file_path, date_taken, needs_upload,
      needs_delete ->
    Photo(
      photo_id,
      associated_id,
      associated_type,
      metadata,
      url,
      file_path,
      date_taken,
      needs_upload,
      needs_delete
    )
  }

  /**
   * Only rows whose needs_upload is exactly 1 match; 0 and NULL are both left out.
   */
  public override fun <T : Any> selectPhotosThatNeedUpload(mapper: (
    photo_id: String,
    associated_id: String?,
    associated_type: String?,
    metadata: String?,
    url: String?,
    file_path: String?,
    date_taken: String?,
    needs_upload: Boolean?,
    needs_delete: Boolean?
  ) -> T): Query<T> = Query(-988983197, selectPhotosThatNeedUpload, driver, "photos.sq",
      "selectPhotosThatNeedUpload", """
      |SELECT *
      |FROM photo
      |WHERE needs_upload = 1
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7)?.let { it == 1L },
      cursor.getLong(8)?.let { it == 1L }
    )
  }

  public override fun selectPhotosThatNeedUpload(): Query<Photo> = selectPhotosThatNeedUpload {
      photo_id, associated_id, associated_type, metadata, url, file_path, date_taken, needs_upload,
      needs_delete ->
    Photo(
      photo_id,
      associated_id,
      associated_type,
      metadata,
      url,
      file_path,
      date_taken,
      needs_upload,
      needs_delete
    )
  }

  /**
   * Matches rows with needs_delete = 1, which are exactly the rows the by-id and by-associated-id
   * selects hide with needs_delete = 0.
   */
  public override fun <T : Any> selectPhotosThatNeedDelete(mapper: (
    photo_id: String,
    associated_id: String?,
    associated_type: String?,
    metadata: String?,
    url: String?,
    file_path: String?,
    date_taken: String?,
    needs_upload: Boolean?,
    needs_delete: Boolean?
  ) -> T): Query<T> = Query(-1485846515, selectPhotosThatNeedDelete, driver, "photos.sq",
      "selectPhotosThatNeedDelete", """
      |SELECT *
      |FROM photo
      |WHERE needs_delete = 1
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7)?.let { it == 1L },
      cursor.getLong(8)?.let { it == 1L }
    )
  }

  public override fun selectPhotosThatNeedDelete(): Query<Photo> = selectPhotosThatNeedDelete {
      photo_id, associated_id, associated_type, metadata, url, file_path, date_taken, needs_upload,
      needs_delete ->
    Photo(
      photo_id,
      associated_id,
      associated_type,
      metadata,
      url,
      file_path,
      date_taken,
      needs_upload,
      needs_delete
    )
  }

  /**
   * Inserts a row, or, when it conflicts with an existing row's unique key, SQLite's INSERT OR
   * REPLACE deletes the old row and inserts this one in its place.
   */
  public override fun upsertPhoto(
    photo_id: String,
    associated_id: String?,
    associated_type: String?,
    metadata: String?,
    url: String?,
    file_path: String?,
    date_taken: String?,
    needs_upload: Boolean?,
    needs_delete: Boolean?,
  ) {
    // The trailing 9 is the count of bound parameters, matching the nine placeholders.
    driver.execute(787320859, """
        |INSERT OR REPLACE INTO photo (
        |    photo_id,
        |    associated_id,
        |    associated_type,
        |    metadata,
        |    url,
        |    file_path,
        |    date_taken,
        |    needs_upload,
        |    needs_delete
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
          bindString(1, photo_id)
          bindString(2, associated_id)
          bindString(3, associated_type)
          bindString(4, metadata)
          bindString(5, url)
          bindString(6, file_path)
          bindString(7, date_taken)
          // Booleans are stored as integers: true becomes 1, false becomes 0, and null stays NULL;
          // reading back, 1 gives true, 0 gives false and NULL gives null.
          bindLong(8, needs_upload?.let { if (it) 1L else 0L })
          bindLong(9, needs_delete?.let { if (it) 1L else 0L })
        }
    // All six query lists are notified regardless of which rows changed, so every listening photo
    // query re-runs after any write.
    notifyQueries(787320859) {
      database.photosQueries.selectPhotosThatNeedDelete +
          database.photosQueries.selectPhotoByAssociatedId +
          database.photosQueries.selectPhotosThatNeedUpload +
          database.photosQueries.selectPhotoByAssociatedIdAndAssociatedType +
          database.photosQueries.selectPhotoById + database.photosQueries.selectAllPhotos
    }
  }

  /**
   * Removes at most the row or rows whose photo_id equals the argument, then notifies every photo
   * query.
   */
  public override fun deleteById(photo_id: String) {
    driver.execute(-1239255227, """
        |DELETE FROM photo
        |WHERE photo_id = ?
        """.trimMargin(), 1) {
          bindString(1, photo_id)
        }
    notifyQueries(-1239255227) {
      database.photosQueries.selectPhotosThatNeedDelete +
          database.photosQueries.selectPhotoByAssociatedId +
          database.photosQueries.selectPhotosThatNeedUpload +
          database.photosQueries.selectPhotoByAssociatedIdAndAssociatedType +
          database.photosQueries.selectPhotoById + database.photosQueries.selectAllPhotos
    }
  }

  public override fun deleteByAssociatedId(associated_id: String?) {
    // The identifier is null because the SQL text depends on the argument: null produces
    // "associated_id IS ?", which matches NULL rows, while "abc" produces "associated_id = ?". A
    // single cached statement could not serve both texts.
    driver.execute(null, """
        |DELETE FROM photo
        |WHERE associated_id ${ if (associated_id == null) "IS" else "=" } ?
        """.trimMargin(), 1) {
          bindString(1, associated_id)
        }
    // The notification still carries a fixed identifier, since it only tags the change rather than
    // naming a cached statement.
    notifyQueries(1903948395) {
      database.photosQueries.selectPhotosThatNeedDelete +
          database.photosQueries.selectPhotoByAssociatedId +
          database.photosQueries.selectPhotosThatNeedUpload +
          database.photosQueries.selectPhotoByAssociatedIdAndAssociatedType +
          database.photosQueries.selectPhotoById + database.photosQueries.selectAllPhotos
    }
  }

  /**
   * Deletes only when both the id and the associated type match.
   */
  public override fun deleteByIdAndAssociatedType(id: String, associated_type: String?) {
    driver.execute(810762834, """
        |DELETE FROM photo
        |WHERE photo_id = (?)
        |AND associated_type = (?)
        """.trimMargin(), 2) {
          bindString(1, id)
          bindString(2, associated_type)
        }
    notifyQueries(810762834) {
      database.photosQueries.selectPhotosThatNeedDelete +
          database.photosQueries.selectPhotoByAssociatedId +
          database.photosQueries.selectPhotosThatNeedUpload +
          database.photosQueries.selectPhotoByAssociatedIdAndAssociatedType +
          database.photosQueries.selectPhotoById + database.photosQueries.selectAllPhotos
    }
  }

  public override fun deleteAll() {
    // Zero bound parameters; the whole table is emptied, then all queries are notified.
    driver.execute(1345496014, """DELETE FROM photo""", 0)
    notifyQueries(1345496014) {
      database.photosQueries.selectPhotosThatNeedDelete +
          database.photosQueries.selectPhotoByAssociatedId +
          database.photosQueries.selectPhotosThatNeedUpload +
          database.photosQueries.selectPhotoByAssociatedIdAndAssociatedType +
          database.photosQueries.selectPhotoById + database.photosQueries.selectAllPhotos
    }
  }

  /**
   * Query subclass that keeps photo_id so execute can bind it; it registers in selectPhotoById,
   * which is how writes reach it.
   */
  private inner class SelectPhotoByIdQuery<out T : Any>(
    public val photo_id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectPhotoById, mapper) {
    /**
     * "needs_delete = 0" excludes rows where the flag is 1 and also rows where it is NULL, because
     * comparing NULL with 0 is never true in SQL.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(940029280,
        """
        |SELECT *
        |FROM photo
        |WHERE photo_id = ?
        |AND needs_delete = 0
        |ORDER BY date_taken DESC
        """.trimMargin(), 1) {
          bindString(1, photo_id)
        }

    /**
     * Label used when the query is printed, naming the source file and statement.
     */
    public override fun toString(): String = "photos.sq:selectPhotoById"
  }

  /**
   * Holds a nullable associated_id; execute rebuilds the SQL text on each run, choosing IS or =
   * from that value.
   */
  private inner class SelectPhotoByAssociatedIdQuery<out T : Any>(
    public val associated_id: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectPhotoByAssociatedId, mapper) {
    /**
     * The identifier is null for the same reason as in deleteByAssociatedId: the statement text
     * varies with whether associated_id is null.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT *
    |FROM photo
    |WHERE associated_id ${ if (associated_id == null) "IS" else "=" } ?
    |AND needs_delete = 0
    |ORDER BY date_taken DESC
    """.trimMargin(), 1) {
      bindString(1, associated_id)
    }

    public override fun toString(): String = "photos.sq:selectPhotoByAssociatedId"
  }

  private inner class SelectPhotoByAssociatedIdAndAssociatedTypeQuery<out T : Any>(
    public val associated_id: String?,
    public val associated_type: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectPhotoByAssociatedIdAndAssociatedType, mapper) {
    /**
     * Uses a fixed identifier because, unlike the single-id variant, it always emits "= (?)" for
     * both columns.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(875987185,
        """
        |SELECT *
        |FROM photo
        |WHERE associated_id = (?)
        |AND associated_type = (?)
        |AND needs_delete = 0
        |ORDER BY date_taken DESC
        """.trimMargin(), 2) {
          bindString(1, associated_id)
          bindString(2, associated_type)
        }

    public override fun toString(): String = "photos.sq:selectPhotoByAssociatedIdAndAssociatedType"
  }
}
