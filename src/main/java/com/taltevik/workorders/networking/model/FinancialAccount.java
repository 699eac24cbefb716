/*
 * Models a financial account received as JSON, with Gson mapping each snake_case key to its field.
 * Instances are loaded from a database cursor through DBManager and moved between Android
 * components as a Parcelable. The parcel constructor and writeToParcel must agree field for field
 * and in the same order, and the nullable Boolean and Integer are each encoded with a leading
 * byte. save always throws, so the client only reads these records. The translated name lives only
 * in memory and is filled by callers through its setter.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FinancialAccount extends Base
        implements DBManageable<FinancialAccount>, Parcelable
{
    @SerializedName("i18n_key") String mI18N;
    @SerializedName("create_date") String mCreateDate;
    @SerializedName("is_active") Boolean mIsActive;
    @SerializedName("name") String mName;
    @SerializedName("category_id") String mCategoryId;
    @SerializedName("list_position") Integer mListPosition;
    @SerializedName("type_id") String mTypeId;
    /**
     * Transient, so Gson skips it, and the parcel code never writes it; it is empty again whenever
     * the object is rebuilt from JSON or a parcel.
     */
    transient String mTranslatedName;

    public FinancialAccount() { }
    protected FinancialAccount(Parcel in) {
        mI18N = in.readString();
        mCreateDate = in.readString();
        // 0 = null, 1 = true, anything else = false
        byte mIsActiveVal = in.readByte();
        mIsActive = mIsActiveVal == 0x00 ? null : mIsActiveVal == 0x01;
        mName = in.readString();
        mCategoryId = in.readString();
        // A presence byte comes before the integer: 0 means null and no int follows, while any
        // other value means an int comes next.
        if (in.readByte() == 0) {
            mListPosition = null;
        } else {
            mListPosition = in.readInt();
        }
        mTypeId = in.readString();
    }

    @Override public int describeContents() {
        return 0;
    }
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mI18N);
        dest.writeString(mCreateDate);
        // Written after the create date and before the name, which is the slot where the
        // constructor reads it; false is written as 2 so that it decodes back to false.
        dest.writeByte((byte) (mIsActive == null ? 0x00 : mIsActive ? 0x01 : 0x02));
        dest.writeString(mName);
        dest.writeString(mCategoryId);
        // For example, a list position of 7 writes byte 1 and then int 7, while null writes only
        // byte 0, so the reader must check the byte before it reads an int.
        if (mListPosition == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mListPosition);
        }
        dest.writeString(mTypeId);
    }
    public static final Creator<FinancialAccount> CREATOR = new Creator<FinancialAccount>() {
        @Override
        public FinancialAccount createFromParcel(Parcel in) {
            return new FinancialAccount(in);
        }
        @Override
        public FinancialAccount[] newArray(int size) {
            return new FinancialAccount[size];
        }
    };

    @Override public ContentValues save(DBManager dbManager) {
        throw new UnsupportedOperationException("Financial Accounts cannot be created from the mobile client");
    }
    @Override public FinancialAccount load(DBManager dbManager, Cursor cursor) {
        dbManager.load(cursor, this);
        return this;
    }

    public String getI18N() {
        return mI18N;
    }
    public void setI18N(String mI18N) {
        this.mI18N = mI18N;
    }
    public String getCreateDate() {
        return mCreateDate;
    }
    public void setCreateDate(String mCreateDate) {
        this.mCreateDate = mCreateDate;
    }
    public Boolean getActive() {
        return mIsActive;
    }
    public void setActive(Boolean mActive) {
        this.mIsActive = mActive;
    }
    public String getName() {
        return mName;
    }
    public void setName(String mName) {
        this.mName = mName;
    }
    public String getCategoryId() {
        return mCategoryId;
    }
    public void setCategoryId(String mCategoryId) {
        this.mCategoryId = mCategoryId;
    }
    public Integer getListPosition() {
        return mListPosition;
    }
    public void setListPosition(Integer mListPosition) {
        this.mListPosition = mListPosition;
    }
    public String getTypeId() {
        return mTypeId;
    }
    public void setTypeId(String mTypeId) {
        this.mTypeId = mTypeId;
    }
    public String getTranslatedName() {
        return mTranslatedName;
    }
    public void setTranslatedName(String translatedName) {
        this.mTranslatedName = translatedName;
    }
}
