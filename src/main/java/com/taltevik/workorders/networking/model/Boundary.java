/*
 * Field boundary model. Gson reads it from JSON, DBManager loads it from the local database, and
 * Android components pass it to each other as a Parcelable. The client treats boundaries as
 * read-only: save always throws, and load has the manager fill this instance from a cursor.
 * Equality uses id, field name and coordinates, while compare gives a sort order by name.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.taltevik.workorders.networking.DoubleUtils;

public class Boundary extends Base implements DBManageable<Boundary>, Parcelable {
	
	@SerializedName("name")
	String mName;
	@SerializedName("node_id")
	String mNodeId;
	@SerializedName("field_name")
	String mFieldName;
	@SerializedName("create_date")
	String mCreateDate;
	
	@SerializedName("longitude")
	Double mLongitude;
	@SerializedName("latitude")
	Double mLatitude;
	
	public Boundary() {}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, starting with id and modify
	 * date directly rather than through Base's parcel constructor. A new field must go at the same
	 * position in both methods.
	 */
	protected Boundary(Parcel in) {
		mId = in.readString();
		mModifyDate = in.readString();
		mName = in.readString();
		mNodeId = in.readString();
		mFieldName = in.readString();
		mCreateDate = in.readString();
		// A zero marker byte means the coordinate was null; otherwise a double follows.
		if (in.readByte() == 0) {
			mLongitude = null;
		} else {
			mLongitude = in.readDouble();
		}
		if (in.readByte() == 0) {
			mLatitude = null;
		} else {
			mLatitude = in.readDouble();
		}
	}

	public static final Creator<Boundary> CREATOR = new Creator<Boundary>() {
		@Override
		public Boundary createFromParcel(Parcel in) {
			return new Boundary(in);
		}

		@Override
		public Boundary[] newArray(int size) {
			return new Boundary[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mId);
		out.writeString(mModifyDate);
		out.writeString(mName);
		out.writeString(mNodeId);
		out.writeString(mFieldName);
		out.writeString(mCreateDate);
		if (mLongitude == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeDouble(mLongitude);
		}
		if (mLatitude == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeDouble(mLatitude);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public ContentValues save(final DBManager manager) {
		throw new UnsupportedOperationException("Boundaries cannot be created from the mobile client");
	}

	@Override
	public Boundary load(final DBManager manager, final Cursor cursor) {
		manager.load(cursor, this);
		return this;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getNodeId() {
		return mNodeId;
	}

	public void setNodeId(String nodeId) {
		mNodeId = nodeId;
	}

	public String getFieldName() {
		return mFieldName;
	}

	public void setFieldName(String fieldName) {
		mFieldName = fieldName;
	}

	public String getCreateDate() {
		return mCreateDate;
	}

	public void setCreateDate(String createDate) {
		mCreateDate = createDate;
	}

	public Double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(Double longitude) {
		mLongitude = longitude;
	}

	public Double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(Double latitude) {
		mLatitude = latitude;
	}

	@Override
	public boolean equals(final Object to) {
		if(to == null) {
			return false;
		}
		
		if(!(to instanceof Boundary)) {
			return false;
		}
		
		Boundary toBoundary = (Boundary) to;

		// Name, node id and create date are ignored, so boundaries differing only in those are
		// equal.
		return TextUtils.equals(toBoundary.getId(), this.mId) &&
				TextUtils.equals(toBoundary.getFieldName(), mFieldName) &&
				DoubleUtils.equals(toBoundary.getLatitude(), mLatitude) &&
				DoubleUtils.equals(toBoundary.getLongitude(), mLongitude);
	}

	/**
	 * Orders by lower-cased name, and null boundaries or null names sort after named ones. For
	 * example, "apple" vs "Banana" compares "apple" with "banana" and returns a negative value.
	 * Two unnamed boundaries return 0, and an unnamed one against a named one returns 1.
	 */
	public static int compare(final Boundary lhs, final Boundary rhs) {
		if(lhs == null || lhs.getName() == null) {
			if(rhs != null && rhs.getName() != null) {
				return 1;
			}
			return 0;
		}

		if(rhs == null || rhs.getName() == null) {
			return -1;
		}

		return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
	}
}
