/*
 * Models a tag record that Gson fills from JSON, DBManager fills from a Cursor through load, and
 * the Parcelable methods carry between components. save always throws, so tags are only read on
 * this client. In a parcel, Base's fields come first, then the tag fields, with the nested Variant
 * flattened to a JSON string by variantToJson and rebuilt by the Variant(String) constructor. The
 * translated names are transient, so Gson skips them, but they still travel through parcels.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tag extends Base implements DBManageable<Tag>, Parcelable {

    @SerializedName("i18n")
    String mI18N;

    @SerializedName("can_use")
    Boolean mCanUse;

    @SerializedName("create_date")
    String mCreateDate;

    @SerializedName("parent_tag_id")
    String mParentTagId;

    @SerializedName("name")
    String mName;

    @SerializedName("display_name")
    String mDisplayName;

    @SerializedName("display_name_json")
    Variant mVariant;

    transient String mTranslatedName;
    transient String mTranslatedDisplayName;

    // Constructor
    // ============================================================= //

    public Tag() {}

    public Tag( String id, String name ) {
        super();
        mId = id;
        mName = name;
    }


    /**
     * Base reads its fields first, matching the super call at the top of writeToParcel. mCanUse
     * and mVariant are read last, in the order writeToParcel writes them.
     */
    protected Tag( Parcel in ) {
        super( in );
        mI18N = in.readString();
        mCreateDate = in.readString();
        mParentTagId = in.readString();
        mName = in.readString();
        mDisplayName = in.readString();
        mTranslatedName = in.readString();
        mTranslatedDisplayName = in.readString();
        // readValue returns null when writeValue was given null, so a missing can_use value
        // survives the round trip.
        mCanUse = (Boolean) in.readValue( Boolean.class.getClassLoader() );
        // A null string means no variant was written. Otherwise, for example,
        // {"harvest_product":"wheat","varieties":["a","b"]} is parsed back into an equal Variant.
        String variant = in.readString();
        mVariant = variant == null ? null : new Variant( variant );
    }

    /**
     * A null mHarvestProduct is dropped by put, so the JSON has no harvest_product key and the
     * Variant parsed from it keeps that field null. On a JSONException this returns null, which
     * writeToParcel then stores as an absent variant.
     */
    private static String variantToJson( Variant variant ) {
        JSONObject json = new JSONObject();
        try {
            json.put( "harvest_product", variant.mHarvestProduct );
            if ( variant.mVarieties != null ) {
                // Converts the list into a JSON array so Variant(String) can read it back through
                // getJSONArray.
                json.put( "varieties", new JSONArray( variant.mVarieties ) );
            }
        } catch ( JSONException e ) {
            return null;
        }
        return json.toString();
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // Base must write first, because the parcel constructor calls super(in) before reading
        // anything else.
        super.writeToParcel( dest, flags );
        dest.writeString( mI18N );
        dest.writeString( mCreateDate );
        dest.writeString( mParentTagId );
        dest.writeString( mName );
        dest.writeString( mDisplayName );
        dest.writeString( mTranslatedName );
        dest.writeString( mTranslatedDisplayName );
        // writeValue tags the type, which lets a null Boolean be written and read back as null.
        dest.writeValue( mCanUse );
        dest.writeString( mVariant == null ? null : variantToJson( mVariant ) );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel( Parcel in ) {
            return new Tag( in );
        }

        @Override
        public Tag[] newArray( int size ) {
            return new Tag[size];
        }
    };

    @Override
    public ContentValues save( DBManager manager ) {
        // Every call throws, so tags must not be routed through the generic save path.
        throw new UnsupportedOperationException( "Tags cannot be created from the mobile client" );
    }

    @Override
    public Tag load( DBManager manager, Cursor cursor ) {
        // Fills this instance in place and returns it for chaining.
        manager.load( cursor, this );
        return this;
    }


    // Getter & setter
    // ============================================================= //

    public String getI18N() {
        return mI18N;
    }

    public void setI18N( String value ) {
        mI18N = value;
    }

    public Boolean getCanUse() {
        return mCanUse;
    }

    public void setCanUse( Boolean value ) {
        mCanUse = value;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate( String value ) {
        mCreateDate = value;
    }

    public String getParentTagId() {
        return mParentTagId;
    }

    public void setParentTagId( String value ) {
        mParentTagId = value;
    }

    public String getName() {
        return mName;
    }

    public void setName( String value ) {
        mName = value;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName( String value ) {
        mDisplayName = value;
    }

    public Variant getVariant() {
        return mVariant;
    }

    public void setVariant( Variant value ) {
        mVariant = value;
    }

    /**
     * True only for a non-null variant with a non-empty varieties list. A Tag from
     * Tag(id, name) has no variant, and this then returns false.
     */
    public boolean hasVariant() {
        return mVariant != null && mVariant.getVarieties() != null && !mVariant.getVarieties().isEmpty();
    }

    public String getTranslatedName() {
        return mTranslatedName;
    }

    public void setTranslatedName( String value ) {
        mTranslatedName = value;
    }

    public String getTranslatedDisplayName() {
        return mTranslatedDisplayName;
    }

    public void setTranslatedDisplayName( String value ) {
        mTranslatedDisplayName = value;
    }

    // Object
    // ============================================================= //

    public static class Variant {

        @SerializedName( "harvest_product" )
        String mHarvestProduct;

        /**
         * Holds variety strings in JSON order. The String constructor always sets this to a list,
         * though Gson may leave it null when the key is absent.
         */
        @SerializedName( "varieties" )
        List<String> mVarieties;

        // Parses a JSON object; input that is not JSON is kept as the harvest product itself.
        public Variant( String data ) {

            try {
                // Created before parsing, so a caught exception still leaves a non-null list.
                mVarieties = new ArrayList<>();
                JSONObject json = new JSONObject( data );
                // Checking isNull keeps a JSON null from becoming the text "null".
                if ( json.has( "harvest_product" ) && !json.isNull( "harvest_product" ) ) {
                    mHarvestProduct = json.getString( "harvest_product" );
                }
                if ( json.has( "varieties" ) && !json.isNull( "varieties" ) ) {
                    JSONArray jsonArr = json.getJSONArray( "varieties" );
                    for ( int i = 0; i < jsonArr.length(); ++i) {
                        mVarieties.add( jsonArr.getString( i ) );
                    }
                }
            } catch( JSONException | NullPointerException e ) {
                // Plain text such as "Corn" is not a JSON object, so parsing throws and the raw
                // string becomes the harvest product with no varieties. A JSON array string takes
                // the same path.
                mHarvestProduct = data;
            }
        }

        public String getHarvestProduct() {
            return mHarvestProduct;
        }

        public List<String> getVarieties() {
            return mVarieties;
        }
    }
}
