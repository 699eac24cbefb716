/*
 * Models one storage container record, filled three ways: Gson maps the annotated fields from JSON
 * keys, DBManager fills an existing instance from a Cursor through load, and the Parcelable
 * methods carry it between Android components. Fields marked transient (location, balance, crop
 * shrinkage) are skipped by Gson but still travel through the parcel, so they are set only through
 * their setters or by unparcelling. save always throws, so this type is only read on this client.
 * The parcel constructor reads fields in exactly the order writeToParcel writes them, and any
 * change to one must be mirrored in the other. The nested Balance is a separate parcelable value
 * that points back to a container by id.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StorageContainer extends Base implements DBManageable<StorageContainer>, Parcelable {

    /**
     * Boxed types let an absent JSON key stay null, and the parcel code keeps that null distinct
     * from false or zero.
     */
    @SerializedName("is_active")
    Boolean mIsActive;

    @SerializedName("storage_capacity")
    Integer mStorageCapacity;

    @SerializedName("name")
    String mName;

    @SerializedName("storage_capacity_units_id")
    String mStorageCapacityUnitsId;

    @SerializedName("harvest_product_id")
    String mHarvestProductId;

    @SerializedName("crop_type_id")
    String mCropTypeId;

    @SerializedName("location_id")
    String mLocationId;

    @SerializedName("node_id")
    String mNodeId;

    @SerializedName("has_crop_shrinkage")
    Boolean mHasCropShrinkage;

    /**
     * Transient, so Gson neither reads nor writes these, yet writeToParcel still includes them.
     */
    transient Location mLocation;
    transient Balance mBalance;
    transient CropShrinkage mCropShrinkage;

    public StorageContainer() {
        super();
    }

    /**
     * mId is the field inherited from Base and is assigned directly rather than through setId.
     */
    public StorageContainer( String id, String name, String node_id ) {
        super();
        this.mId = id;
        this.mName = name;
        this.mNodeId = node_id;
    }

    /**
     * Copies the serialized fields but not mModifyDate or the three transient objects. Because
     * hasCropShrinkage turns null into false, a source with a null flag yields a copy whose flag
     * is FALSE.
     */
    public StorageContainer( StorageContainer container ) {
        super();
        setId( container.getId() );
        setName( container.getName() );
        setActive( container.getActive() );
        setStorageCapacity( container.getStorageCapacity() );
        setStorageCapacityUnitsId( container.getStorageCapacityUnitsId() );
        setHarvestProductId( container.getHarvestProductId() );
        setCropTypeId( container.getCropTypeId() );
        setLocationId( container.getLocationId() );
        setNodeId( container.getNodeId() );
        setHasCropShrinkage( container.hasCropShrinkage() );
    }

    public StorageContainer( String id ) {
        super();
        this.mId = id;
    }

    /**
     * Reads values in the same sequence writeToParcel writes them, starting with the two Base
     * values mId and mModifyDate.
     */
    protected StorageContainer( Parcel in ) {
        mId = in.readString();
        mModifyDate = in.readString();
        // A leading byte of 0 marks null, and anything else means a value follows: a stored false
        // arrives as bytes 1, 0, and a null arrives as a single 0.
        if ( in.readByte() == 0 ) {
            mIsActive = null;
        } else {
            mIsActive = in.readByte() == 1;
        }
        if ( in.readByte() == 0 ) {
            mStorageCapacity = null;
        } else {
            mStorageCapacity = in.readInt();
        }
        mName = in.readString();
        mStorageCapacityUnitsId = in.readString();
        mHarvestProductId = in.readString();
        mCropTypeId = in.readString();
        mLocationId = in.readString();
        mNodeId = in.readString();
        if ( in.readByte() == 0 ) {
            mHasCropShrinkage = null;
        } else {
            mHasCropShrinkage = in.readByte() == 1;
        }
        // The class loader is passed so the nested parcelable classes can be resolved. A null
        // written by writeParcelable comes back as null.
        mLocation = in.readParcelable( StorageContainer.class.getClassLoader() );
        mBalance = in.readParcelable( StorageContainer.class.getClassLoader() );
        mCropShrinkage = in.readParcelable( StorageContainer.class.getClassLoader() );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( mId );
        dest.writeString( mModifyDate );
        // Writes a presence byte before each nullable value, for example mStorageCapacity 42
        // becomes byte 1 then int 42, and null becomes byte 0 alone.
        if ( mIsActive == null ) {
            dest.writeByte( ( byte ) 0 );
        } else {
            dest.writeByte( ( byte ) 1 );
            dest.writeByte( ( byte ) ( mIsActive ? 1 : 0 ) );
        }
        if ( mStorageCapacity == null ) {
            dest.writeByte( ( byte ) 0 );
        } else {
            dest.writeByte( ( byte ) 1 );
            dest.writeInt( mStorageCapacity   );
        }
        dest.writeString( mName );
        dest.writeString( mStorageCapacityUnitsId );
        dest.writeString( mHarvestProductId );
        dest.writeString( mCropTypeId );
        dest.writeString( mLocationId );
        dest.writeString( mNodeId );
        if ( mHasCropShrinkage == null ) {
            dest.writeByte( ( byte ) 0 );
        } else {
            dest.writeByte( ( byte ) 1 );
            dest.writeByte( ( byte ) ( mHasCropShrinkage ? 1 : 0 ) );
        }
        // Location, Balance and CropShrinkage must themselves be Parcelable for these calls to
        // compile.
        dest.writeParcelable( mLocation, flags );
        dest.writeParcelable( mBalance, flags );
        dest.writeParcelable( mCropShrinkage, flags );
    }

    /**
     * Android uses this creator to rebuild instances and arrays when a StorageContainer is read
     * from a parcel.
     */
    public static final Creator<StorageContainer> CREATOR = new Creator<StorageContainer>() {
        @Override
        public StorageContainer createFromParcel( Parcel in ) {
            return new StorageContainer( in );
        }

        @Override
        public StorageContainer[] newArray( int size ) {
            return new StorageContainer[size];
        }
    };

    @Override
    public ContentValues save( DBManager manager ) {
        // Every call throws, so callers must not route containers through the generic save path.
        throw new IllegalArgumentException( "Storage Containers cannot be created from the mobile client" );
    }

    @Override
    public StorageContainer load( DBManager manager, Cursor cursor ) {
        // Fills this instance in place rather than creating a new one, and returns it so the call
        // can be chained.
        manager.load( cursor, this );
        return this;
    }

    public Boolean getActive() {
        return mIsActive;
    }

    public void setActive( Boolean isActive ) {
        mIsActive = isActive;
    }

    public Integer getStorageCapacity() {
        return mStorageCapacity;
    }

    public void setStorageCapacity( Integer capacity ) {
        mStorageCapacity = capacity;
    }

    public String getName() {
        return mName;
    }

    public void setName( String name ) {
        mName = name;
    }

    public String getStorageCapacityUnitsId() {
        return mStorageCapacityUnitsId;
    }

    public void setStorageCapacityUnitsId( String units ) {
        mStorageCapacityUnitsId = units;
    }

    public String getHarvestProductId() {
        return mHarvestProductId;
    }

    public void setHarvestProductId( String harvestProduct ) {
        mHarvestProductId = harvestProduct;
    }

    public String getCropTypeId() {
        return mCropTypeId;
    }

    public void setCropTypeId( String cropType ) {
        mCropTypeId = cropType;
    }

    public String getLocationId() {
        return mLocationId;
    }

    public void setLocationId( String locationId ) {
        mLocationId = locationId;
    }

    public String getNodeId() {
        return mNodeId;
    }

    public void setNodeId( String nodeId ) {
        mNodeId = nodeId;
    }

    /**
     * Maps null to false, so the result is never null even though the return type is boxed.
     */
    public Boolean hasCropShrinkage() {
        return Boolean.TRUE.equals( mHasCropShrinkage );
    }

    public void setHasCropShrinkage( Boolean hasCropShrinkage ) {
        mHasCropShrinkage = hasCropShrinkage;
    }

    public Location getLocation() {
        return mLocation;
    }

    public void setLocation( Location location ) {
        mLocation = location;
    }

    public Balance getBalance() {
        return mBalance;
    }

    public void setBalance( Balance balance ) {
        mBalance = balance;
    }

    public CropShrinkage getCropShrinkage() {
        return mCropShrinkage;
    }

    public void setCropShrinkage( CropShrinkage cropShrinkage ) {
        mCropShrinkage = cropShrinkage;
    }

    // =============================== Sub Classes ==================================== //

    public static class Balance implements Parcelable {

        /**
         * Serialized from the JSON key "id", so this holds the owning container's id rather than a
         * separate balance id.
         */
        @SerializedName("id")
        String mStorageContainerId;

        @SerializedName("balance")
        Double mValue;

        @SerializedName("storage_unit_id")
        String mUnitId;

        @SerializedName("last_updated")
        String mLastUpdated;

        public String getStorageContainerId() {
            return mStorageContainerId;
        }

        public void setStorageContainerId( String storageContainerId ) {
            mStorageContainerId = storageContainerId;
        }

        public Double getValue() {
            return mValue;
        }

        public void setValue( Double value ) {
            mValue = value;
        }

        public String getUnitId() {
            return mUnitId;
        }

        public void setUnitId( String unitId ) {
            mUnitId = unitId;
        }

        public String getLastUpdated() {
            return mLastUpdated;
        }

        public void setLastUpdated( String date ) {
            mLastUpdated = date;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the four values in the same order the private constructor reads them, with no
         * presence bytes.
         */
        @Override
        public void writeToParcel( Parcel dest, int flags ) {
            dest.writeString( mStorageContainerId );
            dest.writeDouble( mValue );
            dest.writeString( mUnitId );
            dest.writeString( mLastUpdated );
        }

        /**
         * The only declared constructor is private, so other code cannot call new Balance and gets
         * instances through CREATOR.
         */
        private Balance( Parcel in ) {
            mStorageContainerId = in.readString();
            mValue = in.readDouble();
            mUnitId = in.readString();
            mLastUpdated = in.readString();
        }

        public static final Creator<Balance> CREATOR = new Creator<Balance>() {
            @Override
            public Balance createFromParcel( Parcel in ) {
                return new Balance( in );
            }

            @Override
            public Balance[] newArray( int size ) {
                return new Balance[size];
            }
        };
    }
}
