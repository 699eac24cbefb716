/*
 * Runs SQL for the crop_transfer table through a SqlDriver: a query for transfers into or out of
 * given storage containers, an upsert of one row, and a delete of all rows. The public select
 * wraps a cursor-mapping lambda in a SelectCropTransferByBinIdQuery, which runs its SELECT
 * whenever executed. Both writes notify the Query objects kept in selectCropTransferByBinId, so
 * observers of a live result read it again after any change.
 */
package com.zalnoria.workorders.data.data

import com.taltevik.workorders.data.Crop_transfer
import com.taltevik.workorders.data.Crop_transferQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class Crop_transferQueriesImpl(
  private val database: GranularDatabaseV2Impl,
  private val driver: SqlDriver
) : TransacterImpl(driver), Crop_transferQueries {
  /**
   * Live queries sit in this list while they have listeners, and each write notifies every entry;
   * the copy-on-write list lets that notification iterate while listeners come and go.
   */
  internal val selectCropTransferByBinId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position, so indexes 0 to 14 follow the table's column order behind
   * SELECT *.
   */
  public override fun <T : Any> selectCropTransferByBinId(
    origin_storage_container_id: String,
    destination_storage_container_id: String,
    mapper: (
      transfer_id: String,
      origin_storage_container_id: String?,
      destination_storage_container_id: String?,
      displayable_load_name: String?,
      production_cycle_id: String?,
      crop_product_id: String?,
      transfer_date: String?,
      origin_name: String?,
      destination_name: String?,
      operator_name: String?,
      equipment_name: String?,
      net_quantity: String?,
      final_quantity: String?,
      destination_moisture: String?,
      contract_id: String?,
    ) -> T
  ): Query<T> = SelectCropTransferByBinIdQuery(origin_storage_container_id,
      destination_storage_container_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14)
    )
  }

  /**
   * Maps each row into a Crop_transfer in column order; two lambda parameters end in an underscore
   * so they do not shadow this method's container-id arguments.
   */
  public override fun selectCropTransferByBinId(origin_storage_container_id: String,
      destination_storage_container_id: String): Query<Crop_transfer> =
      selectCropTransferByBinId(origin_storage_container_id, destination_storage_container_id) {
      transfer_id, origin_storage_container_id_, destination_storage_container_id_,
      displayable_load_name, production_cycle_id, crop_product_id, transfer_date, origin_name,
      destination_name, operator_name, equipment_name, net_quantity, final_quantity,
      destination_moisture, contract_id ->
    Crop_transfer(
      transfer_id,
      origin_storage_container_id_,
      destination_storage_container_id_,
      displayable_load_name,
      production_cycle_id,
      crop_product_id,
      transfer_date,
      origin_name,
      destination_name,
      operator_name,
      equipment_name,
      net_quantity,
      final_quantity,
      destination_moisture,
      contract_id
    )
  }

  /**
   * INSERT OR REPLACE turns a clash on a unique or primary key into delete-then-insert, so every
   * column is replaced and a null argument overwrites the stored value instead of keeping it.
   */
  public override fun upsertCropTransfer(
    transfer_id: String,
    origin_storage_container_id: String?,
    destination_storage_container_id: String?,
    displayable_load_name: String?,
    production_cycle_id: String?,
    crop_product_id: String?,
    transfer_date: String?,
    origin_name: String?,
    destination_name: String?,
    operator_name: String?,
    equipment_name: String?,
    net_quantity: String?,
    final_quantity: String?,
    destination_moisture: String?,
    contract_id: String?,
  ) {
    driver.execute(-1493585811, """
    |INSERT OR REPLACE INTO crop_transfer (
    |    transfer_id,
    |    origin_storage_container_id,
    |    destination_storage_container_id,
    |    displayable_load_name,
    |    production_cycle_id,
    |    crop_product_id,
    |    transfer_date,
    |    origin_name,
    |    destination_name,
    |    operator_name,
    |    equipment_name,
    |    net_quantity,
    |    final_quantity,
    |    destination_moisture,
    |    contract_id
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 15) {
          // Bind positions are 1-based and follow the column list above, 15 in all; a null value
          // binds as SQL NULL.
          bindString(1, transfer_id)
          bindString(2, origin_storage_container_id)
          bindString(3, destination_storage_container_id)
          bindString(4, displayable_load_name)
          bindString(5, production_cycle_id)
          bindString(6, crop_product_id)
          bindString(7, transfer_date)
          bindString(8, origin_name)
          bindString(9, destination_name)
          bindString(10, operator_name)
          bindString(11, equipment_name)
          bindString(12, net_quantity)
          bindString(13, final_quantity)
          bindString(14, destination_moisture)
          bindString(15, contract_id)
        }
    // A new or replaced row may match any open container filter, so every registered select is
    // told to re-run.
    notifyQueries(-1493585811) { database.crop_transferQueries.selectCropTransferByBinId }
  }

  public override fun deleteAll() {
    // No WHERE clause, so every row goes; nothing is bound, hence the count of 0.
    driver.execute(1018297766, """DELETE FROM crop_transfer""", 0)
    // Observers then read again and get an empty list.
    notifyQueries(1018297766) { database.crop_transferQueries.selectCropTransferByBinId }
  }

  /**
   * Each instance keeps its two ids, so a re-run after a notification repeats the same filter;
   * passing selectCropTransferByBinId to Query puts the instance in the list the writes notify.
   */
  private inner class SelectCropTransferByBinIdQuery<out T : Any>(
    public val origin_storage_container_id: String,
    public val destination_storage_container_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectCropTransferByBinId, mapper) {
    /**
     * A row matches if either column equals its own bound id: for origin "A" and destination "B",
     * transfers A to C and C to B both come back, while C to D does not. Largest transfer_date
     * comes first.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-327425618, """
    |SELECT *
    |FROM crop_transfer
    |WHERE origin_storage_container_id = ?
    |OR destination_storage_container_id = ?
    |ORDER BY transfer_date DESC
    """.trimMargin(), 2) {
      // Positions 1 and 2 fill the origin and destination placeholders in WHERE order.
      bindString(1, origin_storage_container_id)
      bindString(2, destination_storage_container_id)
    }

    public override fun toString(): String = "crop_transfer.sq:selectCropTransferByBinId"
  }
}
