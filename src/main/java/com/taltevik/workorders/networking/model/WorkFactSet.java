/*
 * Represents a fact set that Gson maps from JSON and DBManager stores, by turning it into
 * ContentValues on save and filling it from a cursor row on load.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

public class WorkFactSet extends Base implements DBManageable<WorkFactSet> {
  /**
   * The literal value compared against mSource for fact sets from the operator source.
   */
  public static final String SOURCE_OPERATOR = "operator";

  @SerializedName("anchor_task_id")
  String mAnchorTaskId;
  @SerializedName("source")
  String mSource;
  @SerializedName("create_date")
  String mCreateDate;
  @SerializedName("record_date")
  String mRecordDate;

  public WorkFactSet() {}

  @Override
  public ContentValues save(DBManager manager) {
    return manager.save(this);
  }

  @Override
  public WorkFactSet load(DBManager manager, Cursor cursor) {
    manager.load(cursor, this);
    return this;
  }

  public String getAnchorTaskId() {
    return mAnchorTaskId;
  }

  public void setAnchorTaskId(String anchorTaskId) {
    mAnchorTaskId = anchorTaskId;
  }

  public String getSource() {
    return mSource;
  }

  public void setSource(String source) {
    mSource = source;
  }

  public String getCreateDate() {
    return mCreateDate;
  }

  public void setCreateDate(String createDate) {
    mCreateDate = createDate;
  }

  public String getRecordDate() {
    return mRecordDate;
  }

  public void setRecordDate(String recordDate) {
    mRecordDate = recordDate;
  }

  /**
   * Hashes by id alone, so mId must be set before the object goes into a hash-based collection. A
   * null id throws NullPointerException here.
   */
  @Override
  public int hashCode() {
    return mId.hashCode();
  }
}
