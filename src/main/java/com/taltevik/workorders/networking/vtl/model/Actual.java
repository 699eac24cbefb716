/*
 * Holds the actual amounts recorded for a task, reported as a total, an area and a rate, and
 * exposed through GenericInput.Delegate so they can sit beside task inputs. Hours keeps an hours
 * count as a unitless Total under the id "hours". EquipmentArea keeps an area with its unit and an
 * equipment name under the id "coverage". Area and Total are ValueUnit values tagged with a Type,
 * and both rebuild from a Parcel through the ValueUnit constructor. Neither implementation reports
 * a rate, and most of their delegate methods return null.
 */
package com.taltevik.workorders.networking.vtl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevik.workorders.networking.model.Base;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.UnitConfig;

import java.util.List;

public interface Actual extends GenericInput.Delegate {

    /**
     * Lets a caller tell an Area from a Total through getType without checking the class.
     */
    enum Type {
        Area,
        Total;
    }

    public static class Hours extends Base implements Actual {

        private Total mTotal;

        /**
         * A null hours count stays a null value rather than zero, while 3 hours becomes Total(3.0,
         * NO_UNIT).
         */
        public Hours(Long hours) {
            setId("hours");
            mTotal = new Total(hours != null ? hours.doubleValue() : null, Unit.NO_UNIT);
        }

        @Override
        public Actual.Total getActualTotal() {
            // Returns the same Total each time, so a setValue on it changes what later calls see.
            return mTotal;
        }

        @Override
        public Actual.Area getActualArea() {
            return null;
        }

        @Override
        public Rate getActualRate() {
            return null;
        }

        //
        // The following methods are required to support the GenericInput Delegate methods.
        //

        @Override
        public GenericInput getGenericInput() {
            return null;
        }

        @Override
        public String getInputName() {
            return null;
        }

        @Override
        public InputType getInputType() {
            return null;
        }

        @Override
        public List<String> getInputComponents() {
            return null;
        }

        @Override
        public UnitConfig getUnitConfig() {
            return null;
        }

        @Override
        public ConversionContext getConversionContext(Unit... units) {
            return null;
        }

        @Override
        public Unit getDisplayUnit() {
            return null;
        }

        @Override
        public String getLastUpdated() {
            return null;
        }
    }

    public static class EquipmentArea extends Base implements Actual {

        private String mEquipmentName;

        private Area mArea;

        /**
         * The area is stored as given, so a null value or unit passes straight through to
         * getActualArea and getDisplayUnit.
         */
        public EquipmentArea(Double value, Unit unit, String equipmentName) {
            setId("coverage");
            this.mEquipmentName = equipmentName;
            mArea = new Area(value, unit);
        }

        public String getEquipmentName() {
            return mEquipmentName;
        }

        public void setEquipmentName(String mEquipmentName) {
            this.mEquipmentName = mEquipmentName;
        }

        @Override
        public Area getActualArea() {
            return mArea;
        }

        /**
         * Builds a new empty Total on every call instead of keeping one, so changes made to the
         * returned object are lost.
         */
        @Override
        public Actual.Total getActualTotal() {
            return new Actual.Total(null, Unit.NO_UNIT);
        }

        @Override
        public Rate getActualRate() {
            return null;
        }

        //
        // The following methods are required to support the GenericInput Delegate methods.
        //

        @Override
        public GenericInput getGenericInput() {
            return null;
        }

        @Override
        public String getInputName() {
            return null;
        }

        @Override
        public InputType getInputType() {
            return null;
        }

        @Override
        public List<String> getInputComponents() {
            return null;
        }

        @Override
        public UnitConfig getUnitConfig() {
            return null;
        }

        @Override
        public ConversionContext getConversionContext(Unit... units) {
            return null;
        }

        @Override
        public Unit getDisplayUnit() {
            // The one delegate method here with a real answer: the unit the area was created with.
            return mArea.getUnit();
        }

        @Override
        public String getLastUpdated() {
            return null;
        }
    }

    public static class Area extends ValueUnit implements Parcelable {

        public Area(Double value, Unit unit) {
            super(value, unit);
        }

        public Type getType() {
            return Type.Area;
        }

        /**
         * Reads the value and then the unit, in the order ValueUnit.writeToParcel wrote them.
         */
        protected Area(Parcel in) {
            super(in);
        }

        /**
         * Its own CREATOR makes unparceling yield an Area, with its Area type, rather than a plain
         * ValueUnit.
         */
        public static final Creator<Area> CREATOR = new Creator<Area>() {
            @Override
            public Area createFromParcel(Parcel in) {
                return new Area(in);
            }

            @Override
            public Area[] newArray(int size) {
                return new Area[size];
            }
        };
    }

    public static class Total extends ValueUnit implements Parcelable {

        public Total(Double value, Unit unit) {
            super(value, unit);
        }

        public Type getType() {
            return Type.Total;
        }

        /**
         * Uses the same parcel layout as Area, so only the class, and thus getType, tells the two
         * apart.
         */
        protected Total(Parcel in) {
            super(in);
        }

        public static final Creator<Total> CREATOR = new Creator<Total>() {
            @Override
            public Total createFromParcel(Parcel in) {
                return new Total(in);
            }

            @Override
            public Total[] newArray(int size) {
                return new Total[size];
            }
        };
    }

    /**
     * Hours answers with its stored Total, and EquipmentArea with an empty one.
     */
    Total getActualTotal();

    /**
     * Null for Hours, while EquipmentArea returns its stored area.
     */
    Area getActualArea();

    /**
     * Both nested implementations return null here.
     */
    Rate getActualRate();
}
