package com.taltevik.workorders.activities.workorderdetails.inputapplication;

import android.content.Context;
import android.text.TextUtils;

import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.events.ConversionEvent;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.DoubleUtils;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Seed;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.UnitConfig;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups an input (a Task Prescription or an Actual) together with the Actual records
 * of the same input, so that they can be shown together in the UI.
 */
public class InputBucket {

    /**
     * Sorts actuals newest first, with actuals that have no timestamp at the end. Index 0 is
     * therefore the newest actual, and Summary takes its units, conversion context, generic input
     * and last-updated value from it.
     */
    private Comparator<Actual> mActualComparator = new Comparator<Actual>() {
        @Override
        public int compare(Actual lhs, Actual rhs) {
            if (lhs.getLastUpdated() == null && rhs.getLastUpdated() == null) {
                return 0;
            } else if (lhs.getLastUpdated() == null) {
                // nulls last
                return 1;
            } else if (rhs.getLastUpdated() == null) {
                // nulls last
                return -1;
            } else {
                // An unparseable timestamp becomes the time of the call, so it sorts ahead of any
                // parsed date in the past.
                Date A = DateTimeUtils.ConvertToDate(lhs.getLastUpdated());
                if (A == null) {
                    // a date time that could not be parsed is treated as the current time
                    A = new Date();
                }
                Date B = DateTimeUtils.ConvertToDate(rhs.getLastUpdated());
                if (B == null) {
                    // a date time that could not be parsed is treated as the current time
                    B = new Date();
                }
                return -A.compareTo(B); //flip the order to make newest updates first
            }
        }
    };

    private GenericInput.Delegate mInputDelegate;
    private List<Actual> mActuals;

    /**
     * A bucket built from an Actual uses it as the input and also starts with it as its first
     * actual.
     */
    public InputBucket(Actual delegate) {
        mInputDelegate = delegate;
        mActuals = new ArrayList<>();
        mActuals.add(delegate);
    }

    /**
     * A prescription bucket starts with no actuals; isEmpty stays true until add accepts a
     * matching one.
     */
    public InputBucket(TaskPrescription prescription) {
        mInputDelegate = prescription;
        mActuals = new ArrayList<>();
    }

    public GenericInput.Delegate getInput() {
        return mInputDelegate;
    }

    /**
     * Accepts only actuals of the same input type whose generic input is deeply equal. The list is
     * re-sorted after each add so index 0 stays the newest. The mixture rate check in canAdd is
     * not applied here.
     */
    public boolean add(Actual actual) {
        if (deepEquals(actual)) {
            mActuals.add(actual);
            Collections.sort(mActuals, mActualComparator);
            return true;
        }
        return false;
    }

    /**
     * Mixtures must also match the base rate exactly under Double.compare, so 10.0 and 10.000001
     * go to separate buckets. If either rate fails to compute, the deep equality result alone
     * decides.
     */
    public boolean canAdd(Actual actual) {
        boolean canAdd = deepEquals(actual);
        if (canAdd) {
            if (actual.getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Mixture) {
                try {
                    canAdd = Double.compare(getBaseInputRate().compute().doubleValue(),
                            actual.getActualRate().compute().doubleValue()) == 0;
                } catch (Exception e) {
                    // the rates could not be computed; keep the deep equality result
                }
            }
        }
        return canAdd;
    }

    /**
     * The constructors accept only a TaskPrescription or an Actual, so one of these two casts
     * always applies.
     */
    private Rate getBaseInputRate() {
        if(mInputDelegate instanceof TaskPrescription) {
            return ((TaskPrescription)mInputDelegate).getPlannedRate();
        } else {
            return ((Actual) mInputDelegate).getActualRate();
        }
    }

    /**
     * Builds a new Summary from the current actuals on every call; nothing is cached.
     */
    public Summary getActualSummary(Context context) {
        return new Summary(mActuals, context);
    }

    public boolean isEmpty() {
        return mActuals.isEmpty();
    }

    /**
     * Generic inputs are compared only when the input types already match.
     */
    private boolean deepEquals(Actual actual) {
        if (mInputDelegate.getInputType() == actual.getInputType()) {
            try {
                return mInputDelegate.getGenericInput().deepEquals(actual.getGenericInput());
            } catch (Exception e) {
                // if we weren't able to deep compare the inputs,
                // they are treated as not equal.
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the live list, so changes made through it skip the matching and sorting done by add.
     */
    public List<Actual> getActuals() {
        return mActuals;
    }

    /**
     * Get a set of all of the units that are used in this bucket
     * either as the planned value, or the units of any actual
     * @return a set of all of the units used in this bucket
     */
    public Set<Unit> getRequiredUnits() {
        // Duplicate units collapse. The delegate's unit is included even when the bucket has no
        // actuals.
        Set<Unit> requiredUnits = new HashSet<>();
        requiredUnits.add(mInputDelegate.getDisplayUnit());
        for (Actual actual : mActuals) {
            requiredUnits.add(actual.getDisplayUnit());
        }
        return requiredUnits;
    }


    /**
     * A summary Actual of one InputBucket. The total is the total of the individual
     * Actual records, and the rate is the rate of the whole input.
     */
    public class Summary implements Actual {
        /**
         * Area and total start as null with NO_UNIT; the constructor replaces both.
         */
        private Actual.Area mActualArea = new Actual.Area(null, Unit.NO_UNIT);
        private Actual.Total mActualTotal = new Actual.Total(null, Unit.NO_UNIT);
        private Rate mActualRate;
        private ConversionContext mConversionContext = ConversionContext.NO_CONTEXT;
        private SIUnits mSIUnits;
        private UnitConfig mUnitConfig;

        Summary(List<Actual> actuals, Context context) {
            // The application context must be a GranularApplication. The bus is used below to
            // request unit conversions.
            Bus bus = ((GranularApplication) context.getApplicationContext()).getAppComponent().bus();
            mSIUnits = SIUnits.getInstance(context);

            mActualRate = new Rate();
            Unit totalsUnit = Unit.NO_UNIT;

            if (actuals.isEmpty()) {
                // If there are no actuals in the bucket, then just summarize the unit fields
                // based on the input delegate.
                GenericInput.Delegate delegate = mInputDelegate;
                // With a null generic input, or an input type other than the three cases,
                // totalsUnit stays NO_UNIT and the rate units stay unset.
                if (delegate.getGenericInput() != null) {
                    switch (delegate.getInputType()) {
                        case Seed:
                            Seed seed = (Seed) delegate.getGenericInput();
                            // An empty bucket comes from the prescription constructor, so the
                            // delegate is expected to be the matching TaskSeed here.
                            TaskSeed taskSeed = (TaskSeed) delegate;
                            totalsUnit = taskSeed.getPrescribedRate().getNumeratorUnit();
                            // when summarizing an empty
                            // bucket, the prescribed rate
                            // units are used.
                            mActualRate.setNumeratorUnit(totalsUnit);
                            List<Unit> seedUnits = mSIUnits.getSeedUnitPickerForConfig(seed.getUnitConfig(), totalsUnit);
                            mConversionContext = mInputDelegate.getConversionContext(seedUnits.toArray(new Unit[seedUnits.size()]));
                            mUnitConfig = seed.getUnitConfig();
                            mActualRate.setDenominatorUnit(taskSeed.getPrescribedRate().getDenominatorUnit());
                            break;
                        case Product:
                            // Apply product specific fields
                            Product product = (Product) delegate.getGenericInput();
                            TaskProduct taskProduct = (TaskProduct) delegate;
                            totalsUnit = taskProduct.getPrescribedRate().getNumeratorUnit();
                            // when summarizing an empty
                            // bucket, the prescribed rate
                            // units are used.
                            mActualRate.setNumeratorUnit(totalsUnit);
                            List<Unit> productUnits = mSIUnits.getProductUnitPickerForConfig(product.getUnitConfig(), totalsUnit);
                            mConversionContext = mInputDelegate.getConversionContext(productUnits.toArray(new Unit[productUnits.size()]));
                            mUnitConfig = product.getUnitConfig();
                            mActualRate.setDenominatorUnit(taskProduct.getPrescribedRate().getDenominatorUnit());
                            break;
                        case Mixture:
                            // Apply mixture specific fields.
                            TaskMixture mixture = (TaskMixture) delegate;
                            totalsUnit = mixture.getPrescribedRate().getNumeratorUnit();
                            // when summarizing an empty
                            // bucket, the prescribed rate
                            // units are used.
                            mActualRate.setNumeratorUnit(totalsUnit);
                            mActualRate.setDenominatorUnit(mixture.getPrescribedRate().getDenominatorUnit());
                            break;
                    }
                }
            } else { //actuals list was not empty
                // the units and conversion context come from the newest actual
                totalsUnit = actuals.get(0).getDisplayUnit();
                mActualRate.setNumeratorUnit(totalsUnit);
                mActualRate.setDenominatorUnit(actuals.get(0).getActualRate().getDenominatorUnit());
                mConversionContext = actuals.get(0).getConversionContext();
                // Seed and Product resolve the context again from the newest actual, using the
                // picker units. Mixtures keep that actual's own context and leave mUnitConfig
                // null.
                if (mInputDelegate.getGenericInput() != null) {
                    UnitConfig unitConfig;
                    switch (mInputDelegate.getInputType()) {
                        case Seed:
                            Seed seed = (Seed) mInputDelegate.getGenericInput();
                            // get the unit config from the seed
                            List<Unit> seedUnits = mSIUnits.getSeedUnitPickerForConfig(seed.getUnitConfig(), totalsUnit);
                            unitConfig = seed.getUnitConfig();
                            mConversionContext = actuals.get(0).getConversionContext(seedUnits.toArray(new Unit[seedUnits.size()]));
                            // set the unit config
                            mUnitConfig = unitConfig;
                            break;
                        case Product:
                            Product product = (Product) mInputDelegate.getGenericInput();
                            // get the unit config from the product
                            List<Unit> productUnits = mSIUnits.getProductUnitPickerForConfig(product.getUnitConfig(), totalsUnit);
                            unitConfig = product.getUnitConfig();
                            mConversionContext = actuals.get(0).getConversionContext(productUnits.toArray(new Unit[productUnits.size()]));
                            // set the unit config
                            mUnitConfig = unitConfig;
                            break;
                    }
                }

            }

            Double summaryArea = null;
            Double totalArea = 0.0;
            Double totalValue = 0.0;
            for (Actual actual : actuals) {

                // A missing area or total counts as 0.
                totalArea += actual.getActualArea().getValue() != null ? actual.getActualArea().getValue() : 0.0;

                double aval = actual.getActualTotal().getValue() != null ? actual.getActualTotal().getValue() : 0.0;

                // A total in another unit is converted by posting a ConversionEvent. Otto delivers
                // it on the posting thread, so event.result is set or still null when post
                // returns. A null result drops that actual's total from the sum.
                if (!TextUtils.equals(totalsUnit.getId(), actual.getActualTotal().getUnit().getId())) {
                    ConversionEvent event = new ConversionEvent(mConversionContext.getId(), actual.getActualTotal().getUnit().getId(), totalsUnit.getId());
                    bus.post(event);
                    if (event.result != null) {
                        // Scales by denominator over numerator: a total of 20 with numerator 2 and
                        // denominator 1 adds 10.
                        totalValue += aval * (event.result.getDenominator() / event.result.getNumerator());
                    }
                } else {
                    totalValue += aval;
                }
            }

            // A total of zero or less leaves the total and area null and the rate numerator unset.
            if (Double.compare(totalValue, 0.0) <= 0) {
                totalValue = null;
            } else {
                // Area is summed in the organization's default area unit and converted to the
                // rate's denominator unit. For example, a total of 200 over a converted area of 50
                // gives a rate of 4 per 1 area unit.
                Double converted = mSIUnits.convert(totalArea, SIUnits.getInstance(context).getOrganizationDefaultAreaUnit(),
                        mActualRate.getDenominatorUnit());

                // A converted area of zero gives a rate of 0 instead of dividing.
                Double result = converted != 0 ? totalValue / converted : 0;
                // we want to ignore cases where the conversion will produce a NaN or Infinity
                mActualRate.setNumerator(DoubleUtils.isValid(result) ? result : 0);
                mActualRate.setDenominator(1.0);
                summaryArea = totalArea;
            }

            // The area stays null unless the total was positive, even when the actuals carried
            // area values.
            mActualArea = new Actual.Area(summaryArea, SIUnits.getInstance(context).getOrganizationDefaultAreaUnit());
            mActualTotal = new Actual.Total(totalValue, totalsUnit);
        }

        @Override
        public Area getActualArea() {
            return mActualArea;
        }

        @Override
        public Total getActualTotal() {
            return mActualTotal;
        }

        @Override
        public Rate getActualRate() {
            return mActualRate;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getId() {
            return getGenericInput() != null ? getGenericInput().getId() : null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public com.taltevik.workorders.networking.vtl.model.InputType getInputType() {
            return mInputDelegate.getInputType();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getInputName() {
            return mInputDelegate.getInputName();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public GenericInput getGenericInput() {
            if (!mActuals.isEmpty()) {
                return mActuals.get(0).getGenericInput(); //all actuals should have the same generic input to be put in same bucket
            } else {
                return mInputDelegate.getGenericInput();
            }
        }

        @Override
        public List<String> getInputComponents() {
            return mInputDelegate.getInputComponents();
        }

        @Override
        public List<String> getInputComponents(Context context) {
            return mInputDelegate.getInputComponents(context);
        }

        /**
         * Returns the newest actual's timestamp, or null for an empty bucket.
         */
        @Override
        public String getLastUpdated() {
            String result = null;
            if (!mActuals.isEmpty()) {
                result = mActuals.get(0).getLastUpdated();
            }
            return result;
        }

        public boolean hasTaskPrescription() {
            return mInputDelegate instanceof TaskPrescription;
        }

        public InputBucket getInputBucket() {
            return InputBucket.this;
        }

        /**
         * Equals the totals unit chosen in the constructor, which is NO_UNIT when none was found.
         */
        @Override
        public Unit getDisplayUnit() {
            return mActualTotal.getUnit();
        }

        @Override
        public ConversionContext getConversionContext(Unit... otherApplicableUnits) {
            // the context computed for the summary wins; otherwise ask the input delegate
            if (mConversionContext != ConversionContext.NO_CONTEXT) {
                return mConversionContext;
            } else {
                return mInputDelegate.getConversionContext(otherApplicableUnits);
            }
        }

        @Override
        public UnitConfig getUnitConfig() {
            return mUnitConfig;
        }
    }
}
