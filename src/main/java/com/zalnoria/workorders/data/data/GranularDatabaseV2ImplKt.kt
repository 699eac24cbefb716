/*
 * Extensions on the GranularDatabaseV2 class reference return the Schema object and build a
 * GranularDatabaseV2Impl from a given driver.
 */
@file:JvmName("GranularDatabaseV2ImplKt")

package com.zalnoria.workorders.data.data

import com.zalnoria.workorders.data.GranularDatabaseV2
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

internal val KClass<GranularDatabaseV2>.schema: SqlDriver.Schema
  get() = GranularDatabaseV2Impl.Schema

internal fun KClass<GranularDatabaseV2>.newInstance(driver: SqlDriver): GranularDatabaseV2 =
    GranularDatabaseV2Impl(driver)
