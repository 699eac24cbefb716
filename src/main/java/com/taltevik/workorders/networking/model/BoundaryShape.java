/*
 * Boundary shape record, linked to its boundary by id. Gson fills it from JSON and DBManager loads
 * it from the local database. The nested Shape holds polygon and centroid as strings. The client
 * only reads these records: save always throws, and load fills this instance through the manager.
 * Equality covers id, area and shape only.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.taltevik.workorders.networking.DoubleUtils;

public class BoundaryShape extends Base implements DBManageable<BoundaryShape> {

	@SerializedName("boundary_id")
	String mBoundaryId;
	@SerializedName("create_date")
	String mCreateDate;
	@SerializedName("end_date")
	String mEndDate;
	@SerializedName("thumbnail")
	String mThumbnail;
	
	@SerializedName("area")
	Double mArea;
	@SerializedName("shape")
	Shape mShape;
	
	@SerializedName("notes")
	String mNotes;
	@SerializedName("start_date")
	String mStartDate;
	
	@Override
	public ContentValues save(final DBManager manager) {
		throw new UnsupportedOperationException("Boundary Shapes cannot be created from the mobile client");
	}

	@Override
	public BoundaryShape load(final DBManager manager, final Cursor cursor) {
		manager.load(cursor, this);
		return this;
	}

	/**
	 * Gson fills this from the "shape" JSON object; polygon and centroid are kept as strings and
	 * not parsed here.
	 */
	public static class Shape {
		public Shape() {};

		@SerializedName("polygon")
		String mPolygon;
		@SerializedName("centroid")
		String mCentroid;
		
		public String getPolygon() {
			return mPolygon;
		}
		public void setPolygon(String mPolygon) {
			this.mPolygon = mPolygon;
		}
		public String getCentroid() {
			return mCentroid;
		}
		public void setCentroid(String mCentroid) {
			this.mCentroid = mCentroid;
		}
		
		@Override
		public boolean equals(final Object to) {
			if(to == null) {
				return false;
			}
			if(!(to instanceof Shape)) {
				return false;
			}
			
			Shape toShape = (Shape) to;
			
			return TextUtils.equals(toShape.getCentroid(),mCentroid) 
					&& TextUtils.equals(toShape.getPolygon(), mPolygon);
		}

		/**
		 * Null-safe comparison: two nulls are equal and exactly one null is not. Otherwise the
		 * instance equals compares centroid and polygon.
		 */
		public static boolean equals(final Shape s1, final Shape s2) {
			if (s1 == null && s2 == null) {
				return true;
			}

			if (s1 == null || s2 == null) {
				return false;
			}

			return s1.equals(s2);
		}
		
	}

	public BoundaryShape() {}

	/**
	 * Only id and boundary id are set; every other field stays null until it is set or loaded.
	 */
	public BoundaryShape(final String id, final String boundaryId) {

        setId(id);
		setBoundaryId(boundaryId);
	}

	public String getEndDate() {
		return mEndDate;
	}

	public void setEndDate(String endDate) {
		mEndDate = endDate;
	}

	public Double getArea() {
		return mArea;
	}

	public void setArea(Double area) {
		mArea = area;
	}

	public String getBoundaryId() {
		return mBoundaryId;
	}

	public void setBoundaryId(String boundaryId) {
		mBoundaryId = boundaryId;
	}

	public String getCreateDate() {
		return mCreateDate;
	}

	public void setCreateDate(String createDate) {
		mCreateDate = createDate;
	}

	public Shape getShape() {
		return mShape;
	}

	public void setShape(Shape shape) {
		mShape = shape;
	}

	public String getNotes() {
		return mNotes;
	}

	public void setNotes(String mNotes) {
		this.mNotes = mNotes;
	}

	public String getStartDate() {
		return mStartDate;
	}

	public void setStartDate(String mStartDate) {
		this.mStartDate = mStartDate;
	}

	public String getThumbnail() {
		return mThumbnail;
	}

	public void setThumbnail(String mThumbnail) {
		this.mThumbnail = mThumbnail;
	}

	@Override
	public boolean equals(final Object to) {
		if(to == null) {
			return false;
		}
		
		if(!(to instanceof BoundaryShape)) {
			return false;
		}
		
		BoundaryShape toShape = (BoundaryShape) to;
		
		// Boundary id, dates, notes and thumbnail do not affect equality; area is compared through
		// DoubleUtils.equals.
		return TextUtils.equals(toShape.getId(), mId)
				&& DoubleUtils.equals(toShape.getArea(), mArea)
				&& Shape.equals(toShape.getShape(), mShape);
	}
	
}
