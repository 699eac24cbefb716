/*
 * Holds one equipment total, a value with a unit, identified by its Type, which also serves as its
 * id. Average moisture is kept internally as a fraction, while getValue and setValue work in
 * percent. Type also maps to a template keyword. Totals compare and hash by type alone, so a hash
 * set holds at most one total per type.
 */
package com.taltevik.workorders.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevik.workorders.networking.model.Base;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.networking.model.Unit;

public class EquipmentTotal extends Base implements Parcelable {

    public static final Creator<EquipmentTotal> CREATOR = new Creator<EquipmentTotal>() {
        @Override
        public EquipmentTotal createFromParcel(Parcel in) {
            return new EquipmentTotal(in);
        }

        @Override
        public EquipmentTotal[] newArray(int size) {
            return new EquipmentTotal[size];
        }
    };

    public enum Type {
        COVERAGE, HARVESTED_QUANTITY, AVERAGE_MOISTURE;

        public TemplateElementDefinition.KeyWord getTEDKeyword() {
            switch (this) {
                case COVERAGE:
                    return TemplateElementDefinition.KeyWord.coverage;
                case HARVESTED_QUANTITY:
                    return TemplateElementDefinition.KeyWord.harvested_quantity;
                // Only AVERAGE_MOISTURE reaches this branch.
                default:
                    return TemplateElementDefinition.KeyWord.average_moisture;
            }
        }
    }

    private Double mValue;
    private Unit mUnit = Unit.NO_UNIT;
    private Type mType;

    public EquipmentTotal(Double value, Unit unit, Type type) {
        // The id is the type name, for example "COVERAGE".
        setId(type.name());
        // The type must be set before setValue, which switches on it; a null type there would
        // throw NullPointerException.
        setType(type);
        setValue(value);
        setUnit(unit);
    }

    public EquipmentTotal(EquipmentTotal total) {
        this(total.getValue(), total.getUnit(), total.getType());
    }

    public EquipmentTotal(Type type) {
        // Starts at -1 with no unit. For AVERAGE_MOISTURE, setValue stores -0.01, which getValue
        // returns as -1.0.
        this(-1d, Unit.NO_UNIT, type);
    }

    protected EquipmentTotal(Parcel in) {
        super(in);
        mValue = (Double) in.readValue(Double.class.getClassLoader());
        mUnit = in.readParcelable(EquipmentTotal.class.getClassLoader());
        // The type is stored by ordinal, so reading relies on the enum order matching the order
        // used when writing.
        mType = EquipmentTotal.Type.values()[in.readInt()];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(mValue);
        dest.writeParcelable(mUnit, 0);
        dest.writeInt(mType.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Unit getUnit() {
        return mUnit;
    }

    public void setUnit(Unit unit) {
        mUnit = unit;
    }

    // Average moisture is stored as a fraction and exposed as a percentage
    public Double getValue() {
        switch (mType) {
            case AVERAGE_MOISTURE:
                if (mValue != null) {
                    return mValue * 100.0;
                }
                break;
            default:
                break;
        }
        return mValue;
    }

    public void setValue(Double value) {
        switch (mType) {
            case AVERAGE_MOISTURE:
                if (value != null) {
                    // Percent goes in and a fraction is stored: 12.5 becomes 0.125. A null value
                    // skips this break, falls through to default and is stored as null.
                    mValue = value / 100.0;
                    break;
                }
            default:
                mValue = value;
        }
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    @Override
    public boolean equals(Object obj) {
        EquipmentTotal equipmentTotal = (EquipmentTotal) obj;

        if (equipmentTotal != null) {
            return mType.equals(equipmentTotal.getType());
        } else {
            // A null argument falls back to Base's equals.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return mType != null ? mType.hashCode() : 0;
    }
}
