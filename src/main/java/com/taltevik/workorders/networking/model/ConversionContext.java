/*
 * Unit conversion context for a product, seed or crop product: a server id and a context string,
 * plus the set of units the caller needs. The static factories read unit ids from the source
 * model, skip empty ones and add any extra units passed in. A missing source or context id yields
 * the shared NO_CONTEXT. Only id, modify date and context are serialised or parcelled, so the
 * required units exist only on the in-memory object.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConversionContext extends Base implements DBManageable<ConversionContext>, Parcelable {

	private static final String FAKE_ID = "--";
	/**
	 * One shared instance with a null id and an empty unit set, returned by factories when the
	 * source is missing. Because it is shared and mutable, a setter called on it changes it for
	 * every caller.
	 */
	public static final ConversionContext NO_CONTEXT = new ConversionContext();
	@SerializedName("context")
	String mContext;
	/**
	 * Transient, so Gson ignores it and it is not parcelled. Every construction, including from a
	 * Parcel, starts with a fresh empty set.
	 */
	transient Set<Unit> mRequiredUnits = new HashSet<>();

	public ConversionContext() {
		super();
	}

	/**
	 * Stores the caller's set itself, so the caller's later changes to that set show up in this
	 * context.
	 */
	public ConversionContext(final String modelId, final Set<Unit> units) {
		super();
		this.mId = modelId;
		this.mRequiredUnits = units;
	}

	protected ConversionContext(Parcel in) {
		super(in);
		mContext = in.readString();
	}

	public static final Creator<ConversionContext> CREATOR = new Creator<ConversionContext>() {
		@Override
		public ConversionContext createFromParcel(Parcel in) {
			return new ConversionContext(in);
		}

		@Override
		public ConversionContext[] newArray(int size) {
			return new ConversionContext[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mContext);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object to) {
		if(to == null || !(to instanceof ConversionContext)) {
			return false;
		}
		ConversionContext toContext = (ConversionContext) to;

		// The context string is not compared. Set equality relies on Unit's equals and hashCode,
		// and a parcelled copy has an empty unit set.
		return TextUtils.equals(toContext.getId(), mId) && toContext.getRequiredUnits().equals(mRequiredUnits);
	}

	@Override
	public ContentValues save(final DBManager manager) {
		throw new UnsupportedOperationException("Conversion Contexts cannot be created from the mobile client");
	}

	@Override
	public ConversionContext load(final DBManager manager, final Cursor cursor) {
		manager.load(cursor, this);
		return this;
	}

	public String getContext() {
		return mContext;
	}

	public void setContext(final String newValue) {
		mContext = newValue;
	}

	public Set<Unit> getRequiredUnits() {
		return mRequiredUnits;
	}

	public void setRequiredUnits(final Set<Unit> newValue) {
		mRequiredUnits = newValue;
	}

	/**
	 * There is no null check and no NO_CONTEXT fallback, so cropProduct must be non-null, and its
	 * context id is copied even when empty. For example, transfer and base unit ids with no
	 * inventory unit give two Units.
	 */
	public static ConversionContext FromCropProduct(final CropProduct cropProduct) {
		ConversionContext context = new ConversionContext();
		context.setId(cropProduct.getConversionContextId());

		Set<Unit> requiredUnits = new HashSet<Unit>();

		if(!TextUtils.isEmpty(cropProduct.getTransferUnitId())) {
			requiredUnits.add(new Unit(cropProduct.getTransferUnitId()));
		}

		if(!TextUtils.isEmpty(cropProduct.getInventoryUnitId())) {
			requiredUnits.add(new Unit(cropProduct.getInventoryUnitId()));
		}

		if(!TextUtils.isEmpty(cropProduct.getBaseUnitId())) {
			requiredUnits.add(new Unit(cropProduct.getBaseUnitId()));
		}

		context.setRequiredUnits(requiredUnits);
		return context;
	}

	/**
	 * Adds whichever of the base, application, inventory and purchase unit ids are non-empty, then
	 * adds every unit in the list, which must be non-null. For example, only a base id plus a
	 * two-unit list gives at most three units.
	 */
	public static ConversionContext FromSeed(final Seed seed, final List<Unit> units) {
		if(seed == null || TextUtils.isEmpty(seed.getConversionContextId())) {
			return NO_CONTEXT;
		} else {
			ConversionContext context = new ConversionContext();
			context.setId(seed.getConversionContextId());

			Set<Unit> requiredUnits = new HashSet<Unit>();

			if(!TextUtils.isEmpty(seed.getBaseUnitId())) {
				requiredUnits.add(new Unit(seed.getBaseUnitId()));
			}

			if(!TextUtils.isEmpty(seed.getDefaultApplicationUnitId())) {
				requiredUnits.add(new Unit(seed.getDefaultApplicationUnitId()));
			}

			if(!TextUtils.isEmpty(seed.getDefaultInventoryUnitId())) {
				requiredUnits.add(new Unit(seed.getDefaultInventoryUnitId()));
			}

			if(!TextUtils.isEmpty(seed.getDefaultPurchaseUnitId())) {
				requiredUnits.add(new Unit(seed.getDefaultPurchaseUnitId()));
			}

			requiredUnits.addAll(units);
			context.setRequiredUnits(requiredUnits);
			return context;
		}
	}

	/**
	 * Same steps as FromSeed, reading the product's unit ids instead.
	 */
	public static ConversionContext FromProduct(final Product product, final List<Unit> units) {
		if(product == null || TextUtils.isEmpty(product.getConversionContextId())) {
			return NO_CONTEXT;
		} else {
			ConversionContext context = new ConversionContext();
			context.setId(product.getConversionContextId());

			Set<Unit> requiredUnits = new HashSet<Unit>();

			if(!TextUtils.isEmpty(product.getBaseUnitId())) {
				requiredUnits.add(new Unit(product.getBaseUnitId()));
			}

			if(!TextUtils.isEmpty(product.getDefaultApplicationUnitId())) {
				requiredUnits.add(new Unit(product.getDefaultApplicationUnitId()));
			}

			if(!TextUtils.isEmpty(product.getDefaultInventoryUnitId())) {
				requiredUnits.add(new Unit(product.getDefaultInventoryUnitId()));
			}

			if(!TextUtils.isEmpty(product.getDefaultPurchaseUnitId())) {
				requiredUnits.add(new Unit(product.getDefaultPurchaseUnitId()));
			}

			requiredUnits.addAll(units);
			context.setRequiredUnits(requiredUnits);
			return context;
		}
	}

	/**
	 * Like FromProduct, but after the product's own units it adds both unit lists, and both must
	 * be non-null.
	 */
	public static ConversionContext FromMixtureProduct(final Product product, final List<Unit> productUnits,
													   final List<Unit> mixtureUnits) {
		if(product == null || TextUtils.isEmpty(product.getConversionContextId())) {
			return NO_CONTEXT;
		} else {
			ConversionContext context = new ConversionContext();
			context.setId(product.getConversionContextId());

			if (TextUtils.isEmpty(product.getConversionContextId())) {
				product.setConversionContextId(FAKE_ID);
			}

			Set<Unit> requiredUnits = new HashSet<Unit>();

			if (!TextUtils.isEmpty(product.getBaseUnitId())) {
				requiredUnits.add(new Unit(product.getBaseUnitId()));
			}

			if (!TextUtils.isEmpty(product.getDefaultApplicationUnitId())) {
				requiredUnits.add(new Unit(product.getDefaultApplicationUnitId()));
			}

			if (!TextUtils.isEmpty(product.getDefaultInventoryUnitId())) {
				requiredUnits.add(new Unit(product.getDefaultInventoryUnitId()));
			}

			if (!TextUtils.isEmpty(product.getDefaultPurchaseUnitId())) {
				requiredUnits.add(new Unit(product.getDefaultPurchaseUnitId()));
			}

			requiredUnits.addAll(productUnits);
			requiredUnits.addAll(mixtureUnits);
			context.setRequiredUnits(requiredUnits);
			return context;
		}
	}
}
