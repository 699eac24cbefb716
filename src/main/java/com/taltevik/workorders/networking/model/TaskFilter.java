/*
 * Stores one search filter, a key, a value and an optional subvalue, with a search date and a Type
 * that tells the task list from field plans. DBManager does its save and load, and Gson maps the
 * fields by their SerializedName keys.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

public class TaskFilter extends Base implements DBManageable<TaskFilter> {
    public TaskFilter() {

    }

    /**
     * Two-argument form passes a null subvalue.
     */
    public TaskFilter(String searchKey, String searchValue) {
        this(searchKey, searchValue, null);
    }

    public TaskFilter(String searchKey, String searchValue, String searchSubvalue) {
        this.mSearchKey = searchKey;
        this.mSearchValue = searchValue;
        this.mSearchSubvalue = searchSubvalue;
    }

    /**
     * Each kind carries its own prefix string, returned by getPrefix.
     */
    public enum Type {
        TASK_LIST(""),
        FIELD_PLAN("field_plans_");

        private String mType;

        Type(String type) {
            this.mType = type;
        }

        public String getPrefix() {
            return mType;
        }
    }

    /**
     * Persistence goes through DBManager; load fills this instance from the cursor and returns it.
     */
    @Override public ContentValues save(DBManager manager) { return manager.save(this); }
    @Override public TaskFilter load(DBManager manager, Cursor cursor) { manager.load(cursor, this); return this; }

    public String getSearchKey() {
        return mSearchKey;
    }

    public void setSearchKey(String mSearchKey) {
        this.mSearchKey = mSearchKey;
    }

    public String getSearchValue() {
        return mSearchValue;
    }

    public void setSearchValue(String mSearchValue) {
        this.mSearchValue = mSearchValue;
    }

    public String getSearchSubvalue() {
        return mSearchSubvalue;
    }

    public void setSearchSubvalue(String mSearchSubvalue) {
        this.mSearchSubvalue = mSearchSubvalue;
    }

    public String getSearchDate() {
        return mSearchDate;
    }

    public void setSearchDate(String mSearchDate) {
        this.mSearchDate = mSearchDate;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type mType) {
        this.mType = mType;
    }

    @SerializedName("filter_search_key") String mSearchKey;
    @SerializedName("filter_search_value") String mSearchValue;
    @SerializedName("filter_search_subvalue") String mSearchSubvalue;
    @SerializedName("search_date") String mSearchDate;
    /**
     * Gson writes and reads the enum by its constant name, not by the prefix string.
     */
    @SerializedName("filter_type") Type mType;
}
