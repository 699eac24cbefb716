/*
 * Holds a plan record read from JSON by Gson, linking a production cycle, a boundary shape and a
 * crop type by id, along with a small nested Boundary object and a distance that may be null.
 * Unlike the organization models it can be persisted: save hands the object to DBManager and
 * returns the ContentValues it builds, and load fills it from a cursor row. The resolved
 * BoundaryShape and ProductionCycle objects are transient, so Gson ignores them in both directions
 * and they are set only through their setters.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

public class Plan extends Base implements DBManageable<Plan> {

	@SerializedName("name")
	String mName;

	@SerializedName("production_cycle_id")
	String mProductionCycleId;

	@SerializedName("boundary")
	Boundary mBoundary;

	@SerializedName("boundary_shape_id")
	String mBoundaryShapeId;

	@SerializedName("crop_type_id")
	String mCropTypeId;

	@SerializedName("distance")
	Double mDistance;

	/**
	 * Only mBoundaryShapeId comes from the JSON; this object stays null until a caller sets it.
	 */
	transient BoundaryShape mBoundaryShape;

	transient ProductionCycle mProductionCycle;

	public Plan() {
		super();
	}

	/**
	 * Mirrors the nested boundary JSON object, mapping its resource, id and display_name keys.
	 */
	public static class Boundary {

		@SerializedName("resource")
		String mResource;

		@SerializedName("id")
		String mId;

		@SerializedName("display_name")
		String mDisplayName;

		public String getResource() {
			return mResource;
		}

		public void setResource(String resource) {
			mResource = resource;
		}

		public String getId() {
			return mId;
		}

		public void setId(String id) {
			mId = id;
		}

		public String getDisplayName() {
			return mDisplayName;
		}

		public void setDisplayName(String displayName) {
			mDisplayName = displayName;
		}
	}

	@Override
	public ContentValues save(DBManager dbManager) {
		// DBManager turns this plan into ContentValues, which are handed back so the caller can
		// write them.
		return dbManager.save(this);
	}

	@Override
	public Plan load(DBManager dbManager, Cursor cursor) {
		dbManager.load(cursor, this);
		return this;
	}

	// region Accessors

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getProductionCycleId() {
		return mProductionCycleId;
	}

	public void setProductionCycleId(String productionCycleId) {
		mProductionCycleId = productionCycleId;
	}

	public Boundary getBoundary() {
		return mBoundary;
	}

	public void setBoundary(Boundary boundary) {
		mBoundary = boundary;
	}

	public String getBoundaryShapeId() {
		return mBoundaryShapeId;
	}

	public void setBoundaryShapeId(String boundaryShapeId) {
		mBoundaryShapeId = boundaryShapeId;
	}

	public String getCropTypeId() {
		return mCropTypeId;
	}

	public void setCropTypeId(String cropTypeId) {
		mCropTypeId = cropTypeId;
	}

	public Double getDistance() {
		return mDistance;
	}

	public void setDistance(Double distance) {
		mDistance = distance;
	}

	public BoundaryShape getBoundaryShape() {
		return mBoundaryShape;
	}

	public void setBoundaryShape(BoundaryShape boundaryShape) {
		mBoundaryShape = boundaryShape;
	}

	public ProductionCycle getProductionCycle() {
		return mProductionCycle;
	}

	public void setProductionCycle(ProductionCycle productionCycle) {
		mProductionCycle = productionCycle;
	}

	// endregion
}
