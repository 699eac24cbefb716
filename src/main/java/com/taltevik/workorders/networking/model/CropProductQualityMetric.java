/*
 * Pairs a crop product id with a quality metric key. Gson maps both fields from JSON, load fills
 * them from a database cursor, and save always throws UnsupportedOperationException, so this class
 * only reads the record.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

public class CropProductQualityMetric extends Base implements DBManageable<CropProductQualityMetric> {

  @SerializedName("crop_product_id")
  String mCropProductId;

  @SerializedName("quality_metric_key")
  String mQualityMetricKey;

  @Override
  public ContentValues save(DBManager dbManager) {
    throw new UnsupportedOperationException("Crop Product Quality Metrics cannot be created from the mobile client");
  }

  @Override
  public CropProductQualityMetric load(DBManager dbManager, Cursor cursor) {
    // Returns this same object rather than a new one, so the caller's instance is changed in
    // place.
    dbManager.load(cursor, this);
    return this;
  }

  public String getCropProductId() {
    return mCropProductId;
  }

  public void setCropProductId(String cropProductId) {
    mCropProductId = cropProductId;
  }

  public String getQualityMetricKey() {
    return mQualityMetricKey;
  }

  public void setQualityMetricKey(String qualityMetricKey) {
    mQualityMetricKey = qualityMetricKey;
  }
}
