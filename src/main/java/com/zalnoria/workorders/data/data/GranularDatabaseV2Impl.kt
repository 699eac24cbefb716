/*
 * Builds the database object: a transacter over one SqlDriver that gives itself and that driver to
 * three query objects. Its nested Schema reports version 2. For a new database it creates the
 * crop_bin, photo and crop_transfer tables; for an older one it only adds the photo table.
 */
package com.zalnoria.workorders.data.data

import com.zalnoria.workorders.data.GranularDatabaseV2
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

@Suppress("UNUSED_ANONYMOUS_PARAMETER", "JoinDeclarationAndAssignment", "PropertyName")
internal class GranularDatabaseV2Impl(
    driver: SqlDriver
) : TransacterImpl(driver), GranularDatabaseV2 {
  /**
   * Each query object gets this instance as its transacter and the shared driver.
   */
  public override val crop_binQueries: Crop_binQueriesImpl = Crop_binQueriesImpl(this, driver)

  public override val crop_transferQueries: Crop_transferQueriesImpl =
      Crop_transferQueriesImpl(this, driver)

  public override val photosQueries: PhotosQueriesImpl = PhotosQueriesImpl(this, driver)

  public object Schema : SqlDriver.Schema {
    // Fixed at 2: create writes this whole layout, while migrate only handles the step past
    // version 1.
    public override val version: Int
      get() = 2

    public override fun create(driver: SqlDriver): Unit {
      // A null identifier leaves the statement uncached, and 0 is its bind-parameter count.
      // Quantities and dates are stored as TEXT, and proportion_in_use is the only REAL column in
      // the schema.
      driver.execute(null, """
          |CREATE TABLE crop_bin (
          |    bin_id TEXT NOT NULL PRIMARY KEY,
          |    last_update TEXT,
          |    proportion_in_use REAL,
          |    remaining_capacity TEXT,
          |    total_capacity TEXT,
          |    current_balance TEXT,
          |    location_id TEXT,
          |    crop_product_id TEXT,
          |    production_cycle_id TEXT
          |)
          """.trimMargin(), 0)
      // needs_upload and needs_delete default to 0 when an insert leaves them out.
      driver.execute(null, """
          |CREATE TABLE photo (
          |    photo_id TEXT NOT NULL PRIMARY KEY,
          |    associated_id TEXT,
          |    associated_type TEXT,
          |    metadata TEXT,
          |    url TEXT,
          |    file_path TEXT,
          |    date_taken TEXT,
          |    needs_upload INTEGER DEFAULT 0,
          |    needs_delete INTEGER DEFAULT 0
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE crop_transfer (
          |    transfer_id TEXT NOT NULL PRIMARY KEY,
          |    origin_storage_container_id TEXT,
          |    destination_storage_container_id TEXT,
          |    displayable_load_name TEXT,
          |    production_cycle_id TEXT,
          |    crop_product_id TEXT,
          |    transfer_date TEXT,
          |    origin_name TEXT,
          |    destination_name TEXT,
          |    operator_name TEXT,
          |    equipment_name TEXT,
          |    net_quantity TEXT,
          |    final_quantity TEXT,
          |    destination_moisture TEXT,
          |    contract_id TEXT
          |)
          """.trimMargin(), 0)
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ): Unit {
      // Runs only when the upgrade crosses version 1: old 1 to new 2 creates photo, and old 2 to
      // new 2 does nothing. IF NOT EXISTS keeps an existing photo table, and crop_bin and
      // crop_transfer are not changed here.
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS photo (
            |    photo_id TEXT NOT NULL PRIMARY KEY,
            |    associated_id TEXT,
            |    associated_type TEXT,
            |    metadata TEXT,
            |    url TEXT,
            |    file_path TEXT,
            |    date_taken TEXT,
            |    needs_upload INTEGER DEFAULT 0,
            |    needs_delete INTEGER DEFAULT 0
            |)
            """.trimMargin(), 0)
      }
    }
  }
}
