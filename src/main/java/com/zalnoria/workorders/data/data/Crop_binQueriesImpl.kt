/*
 * Reads and writes rows of the crop_bin table through a SqlDriver and keeps live queries in sync
 * with changes. Each select returns a Query that turns the nine cursor columns into values for a
 * caller-supplied mapper, or into a Crop_bin. Each Query registers on one of three listener lists
 * held here. The three writes run their SQL first and then call notifyQueries with all three
 * lists, so every live query re-runs after any write.
 */
package com.zalnoria.workorders.data.data

import com.taltevik.workorders.data.Crop_bin
import com.taltevik.workorders.data.Crop_binQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * Transactions come from TransacterImpl over the same driver that runs the statements, and
 * database is only read to reach the listener lists when notifying.
 */
internal class Crop_binQueriesImpl(
  private val database: GranularDatabaseV2Impl,
  private val driver: SqlDriver
) : TransacterImpl(driver), Crop_binQueries {
  /**
   * Each list holds the live queries of one select kind; copyOnWriteList lets listeners be added
   * while a notification is walking the list.
   */
  internal val selectAllCropBins: MutableList<Query<*>> = copyOnWriteList()

  internal val selectCropBinByProductionCycleId: MutableList<Query<*>> = copyOnWriteList()

  internal val selectCropBinById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Column positions assume the table's column order, since the SQL is SELECT *; a null bin_id in
   * column 0 throws on the !! before the mapper runs.
   */
  public override fun <T : Any> selectAllCropBins(mapper: (
    bin_id: String,
    last_update: String?,
    proportion_in_use: Float?,
    remaining_capacity: String?,
    total_capacity: String?,
    current_balance: String?,
    location_id: String?,
    crop_product_id: String?,
    production_cycle_id: String?,
  ) -> T): Query<T> = Query(-1989070526, selectAllCropBins, driver, "crop_bin.sq",
      "selectAllCropBins", """
  |SELECT *
  |FROM crop_bin
  |ORDER BY location_id DESC
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getDouble(2)?.toFloat(),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8)
    )
  }

  /**
   * Passes the mapper's nine arguments straight into Crop_bin in the same order.
   */
  public override fun selectAllCropBins(): Query<Crop_bin> = selectAllCropBins { bin_id, last_update,
      proportion_in_use, remaining_capacity, total_capacity, current_balance, location_id,
      crop_product_id, production_cycle_id ->
    Crop_bin(
      bin_id,
      last_update,
      proportion_in_use,
      remaining_capacity,
      total_capacity,
      current_balance,
      location_id,
      crop_product_id,
      production_cycle_id
    )
  }

  /**
   * Mapping matches selectAllCropBins; only row filtering differs, handled inside
   * SelectCropBinByProductionCycleIdQuery.
   */
  public override fun <T : Any> selectCropBinByProductionCycleId(production_cycle_id: String?,
      mapper: (
    bin_id: String,
    last_update: String?,
    proportion_in_use: Float?,
    remaining_capacity: String?,
    total_capacity: String?,
    current_balance: String?,
    location_id: String?,
    crop_product_id: String?,
    production_cycle_id: String?,
  ) -> T): Query<T> = SelectCropBinByProductionCycleIdQuery(production_cycle_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getDouble(2)?.toFloat(),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8)
    )
  }

  /**
   * The lambda parameter is named production_cycle_id_ so it does not shadow the function's own
   * production_cycle_id argument.
   */
  public override fun selectCropBinByProductionCycleId(production_cycle_id: String?):
      Query<Crop_bin> = selectCropBinByProductionCycleId(production_cycle_id) { bin_id, last_update,
      proportion_in_use, remaining_capacity, total_capacity, current_balance, location_id,
      crop_product_id, production_cycle_id_ ->
    Crop_bin(
      bin_id,
      last_update,
      proportion_in_use,
      remaining_capacity,
      total_capacity,
      current_balance,
      location_id,
      crop_product_id,
      production_cycle_id_
    )
  }

  /**
   * Mapping matches the other selects; bin_id is non-null here, so the WHERE clause always uses =.
   */
  public override fun <T : Any> selectCropBinById(bin_id: String, mapper: (
    bin_id: String,
    last_update: String?,
    proportion_in_use: Float?,
    remaining_capacity: String?,
    total_capacity: String?,
    current_balance: String?,
    location_id: String?,
    crop_product_id: String?,
    production_cycle_id: String?,
  ) -> T): Query<T> = SelectCropBinByIdQuery(bin_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getDouble(2)?.toFloat(),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8)
    )
  }

  /**
   * Here bin_id_ is the row's column value and bin_id the argument; they hold the same text for
   * every returned row.
   */
  public override fun selectCropBinById(bin_id: String): Query<Crop_bin> = selectCropBinById(bin_id) {
      bin_id_, last_update, proportion_in_use, remaining_capacity, total_capacity, current_balance,
      location_id, crop_product_id, production_cycle_id ->
    Crop_bin(
      bin_id_,
      last_update,
      proportion_in_use,
      remaining_capacity,
      total_capacity,
      current_balance,
      location_id,
      crop_product_id,
      production_cycle_id
    )
  }

  /**
   * Writes all nine columns at once, so a replaced row takes null for any argument passed as null
   * rather than keeping its old value.
   */
  public override fun upsertCropBin(
    bin_id: String,
    last_update: String?,
    proportion_in_use: Float?,
    remaining_capacity: String?,
    total_capacity: String?,
    current_balance: String?,
    location_id: String?,
    crop_product_id: String?,
    production_cycle_id: String?,
  ) {
    // INSERT OR REPLACE deletes any existing row that conflicts on a uniqueness constraint and
    // then inserts the new one.
    driver.execute(1185845449, """
    |INSERT OR REPLACE INTO crop_bin (
    |    bin_id,
    |    last_update,
    |    proportion_in_use,
    |    remaining_capacity,
    |    total_capacity,
    |    current_balance,
    |    location_id,
    |    crop_product_id,
    |    production_cycle_id
    |)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 9) {
          bindString(1, bin_id)
          bindString(2, last_update)
          // Float widens to Double for binding, and reads narrow it back with toFloat, so values
          // round-trip at Float precision.
          bindDouble(3, proportion_in_use?.toDouble())
          bindString(4, remaining_capacity)
          bindString(5, total_capacity)
          bindString(6, current_balance)
          bindString(7, location_id)
          bindString(8, crop_product_id)
          bindString(9, production_cycle_id)
        }
    // The same number is passed to execute and notifyQueries, and all three lists are notified
    // because an upsert can change any select's result.
    notifyQueries(1185845449) { database.crop_binQueries.selectCropBinByProductionCycleId +
        database.crop_binQueries.selectAllCropBins + database.crop_binQueries.selectCropBinById }
  }

  /**
   * A bin_id with no matching row deletes nothing, yet listeners are still notified.
   */
  public override fun deleteById(bin_id: String) {
    driver.execute(-1821163748, """
        |DELETE FROM crop_bin
        |WHERE bin_id = ?
        """.trimMargin(), 1) {
          bindString(1, bin_id)
        }
    notifyQueries(-1821163748) { database.crop_binQueries.selectCropBinByProductionCycleId +
        database.crop_binQueries.selectAllCropBins + database.crop_binQueries.selectCropBinById }
  }

  /**
   * Binds no parameters, so the count argument is 0 and no binder lambda is given.
   */
  public override fun deleteAll() {
    driver.execute(911082775, """DELETE FROM crop_bin""", 0)
    notifyQueries(911082775) { database.crop_binQueries.selectCropBinByProductionCycleId +
        database.crop_binQueries.selectAllCropBins + database.crop_binQueries.selectCropBinById }
  }

  /**
   * Passes null as the statement identifier to executeQuery, so the driver gets no fixed key for
   * SQL whose text changes between the IS and = forms.
   */
  private inner class SelectCropBinByProductionCycleIdQuery<out T : Any>(
    public val production_cycle_id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectCropBinByProductionCycleId, mapper) {
    // A null id has to be matched with IS, since "= NULL" never matches in SQL
    public override fun execute(): SqlCursor = driver.executeQuery(null,
        """
    |SELECT *
    |FROM crop_bin
    |WHERE production_cycle_id ${ if (production_cycle_id == null) "IS" else "=" } ?
    |ORDER BY location_id DESC
    """.trimMargin(), 1) {
      bindString(1, production_cycle_id)
    }

    public override fun toString(): String = "crop_bin.sq:selectCropBinByProductionCycleId"
  }

  /**
   * Keeps bin_id so each execute binds the same value when listeners make the query re-run.
   */
  private inner class SelectCropBinByIdQuery<out T : Any>(
    public val bin_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectCropBinById, mapper) {
    /**
     * ORDER BY location_id DESC only matters if more than one row shares the bin_id.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1993426510, """
    |SELECT *
    |FROM crop_bin
    |WHERE bin_id = ?
    |ORDER BY location_id DESC
    """.trimMargin(), 1) {
      bindString(1, bin_id)
    }

    public override fun toString(): String = "crop_bin.sq:selectCropBinById"
  }
}
