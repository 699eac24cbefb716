/*
 * Links a conversion context id to a unit id as a record read from JSON through Gson's serialized
 * names and from the local database through load. save always throws, so this class never writes
 * such a row from the device.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

public class ConversionContextUnit extends Base implements DBManageable<ConversionContextUnit> {

  @SerializedName("conversion_context_id")
  String mConversionContextId;

  @SerializedName("unit_id")
  String mUnitId;

  /**
   * Transient, so Gson neither reads nor writes it; the resolved object is only set through its
   * setter, and nothing here looks it up from mConversionContextId.
   */
  transient ConversionContext mConversionContext;
  transient Unit mUnit;

  @Override
  public ContentValues save(DBManager dbManager) {
    throw new UnsupportedOperationException("Conversion Context Units cannot be created from the mobile client");
  }

  @Override
  public ConversionContextUnit load(DBManager dbManager, Cursor cursor) {
    dbManager.load(cursor, this);
    return this;
  }

  public String getConversionContextId() {
    return mConversionContextId;
  }

  public void setConversionContextId(String conversionContextId) {
    mConversionContextId = conversionContextId;
  }

  public String getUnitId() {
    return mUnitId;
  }

  public void setUnitId(String unitId) {
    mUnitId = unitId;
  }

  public ConversionContext getConversionContext() {
    return mConversionContext;
  }

  public void setConversionContext(ConversionContext conversionContext) {
    mConversionContext = conversionContext;
  }

  public Unit getUnit() {
    return mUnit;
  }

  public void setUnit(Unit unit) {
    mUnit = unit;
  }
}
