/*
 * Models a product category that Gson fills from JSON and that a DBManager loads from a cursor;
 * this class refuses to save it. mTranslatedName is not read from JSON and holds only what a
 * caller sets. Categories hash by id when one is present.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ProductCategory extends Base implements DBManageable<ProductCategory> {
    @SerializedName("i18n")
    String mI18N;

    @SerializedName("base_category")
    String mBaseCategory;

    @SerializedName("parent_category_id")
    String mParentCategoryId;

    @SerializedName("display_order")
    Integer mDisplayOrder;

    @SerializedName("name")
    String mName;

    /**
     * Transient, so Gson leaves it null; it is filled only through setTranslatedName.
     */
    transient String mTranslatedName;

    @Override
    public ContentValues save(DBManager manager) {
        throw new UnsupportedOperationException("Product Categories cannot be created from the mobile client");
    }

    @Override
    public ProductCategory load(DBManager manager, Cursor cursor) {
        manager.load(cursor, this);
        return this;
    }

    public String getI18N() {
        return mI18N;
    }

    public void setI18N(String i18N) {
        mI18N = i18N;
    }

    public String getBaseCategory() {
        return mBaseCategory;
    }

    public void setBaseCategory(String baseCategory) {
        mBaseCategory = baseCategory;
    }

    public String getParentCategoryId() {
        return mParentCategoryId;
    }

    public void setParentCategoryId(String parentCategoryId) {
        mParentCategoryId = parentCategoryId;
    }

    public Integer getDisplayOrder() {
        return mDisplayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        mDisplayOrder = displayOrder;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getTranslatedName() {
        return mTranslatedName;
    }

    public void setTranslatedName(String translatedName) {
        mTranslatedName = translatedName;
    }

    @Override
    public int hashCode() {
        return TextUtils.isEmpty(mId) ? super.hashCode() : mId.hashCode();
    }
}
