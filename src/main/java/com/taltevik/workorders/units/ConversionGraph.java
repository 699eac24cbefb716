/*
 * Builds and queries a weighted graph of unit conversion rates for one conversion context, falling
 * back to SIUnits when no edge exists. The graph is filled either synchronously by StaticBuild or
 * in the background by build. For build, the GraphBuilder task takes one of two paths: the context
 * path loads stored rates and links the required units, then runs a Floyd-Warshall pass that
 * composes multi-step rates; the custom-units path loads only the unit list and adds no edges.
 * Either way it then calls back on the main thread. After that, convert and getConversionRate read
 * edges through getWeight, and getUnit resolves ids against the loaded units first and SIUnits
 * second.
 */
package com.taltevik.workorders.units;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.taltevik.workorders.dagger.scopes.PerConversionContext;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.exceptions.ConversionException;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.UnitConversionRate;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import com.taltevik.workorders.utils.graph.FloydWarshall;
import com.taltevik.workorders.utils.graph.Graph;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import timber.log.Timber;

/**
 * A graph whose vertices are unit ids and whose edge weights are UnitConversionRate ratios, scoped
 * to one conversion context for injection.
 */
@PerConversionContext
public class ConversionGraph extends Graph<String, UnitConversionRate> {

    /**
     * Only conversionGraphBuilt is called in this class, from onPostExecute;
     * subscribeToConversionGraph is not called here.
     */
    public interface Callback {
        void conversionGraphBuilt();
        void subscribeToConversionGraph(ConversionGraph graph);
    }

    /**
     * Also works as a once-only guard: build sets it and nothing clears it, so any build call
     * after the first does nothing.
     */
    private Callback mCallback;
    /**
     * True from the start of build until the background pass has filled the graph; it is cleared
     * on the worker thread before the callback runs.
     */
    private boolean mIsBuilding;

    @Inject
    Context mContext;

    @Inject
    @Named("conversionContext")
    ConversionContext mConversionContext;

    @Inject
    SIUnits mSIUnits;

    /**
     * Unit objects for the graph's vertices plus any linked required units; getUnit reads it, and
     * so does ConversionManager when it answers UnitsForContextEvent. Each build pass empties it
     * first.
     */
    List<Unit> mGraphUnits = new ArrayList<>();

    /**
     * Used by injection: ConversionGraph_MembersInjector sets the fields afterwards, and the graph
     * stays empty until build runs.
     */
    @Inject
    public ConversionGraph(){
        mIsBuilding = false;
    }

    /**
     * Takes SIUnits from its shared instance and builds nothing, so the graph is empty until build
     * is called.
     */
    public ConversionGraph(Context context, ConversionContext conversionContext){
        mIsBuilding = false;
        mContext = context;
        mSIUnits = SIUnits.getInstance(context);
        mConversionContext = conversionContext;
    }

    /**
     * Leaves mConversionContext null, so a later build call takes the custom-units path.
     */
    public static ConversionGraph StaticBuild(Context context){
        final ConversionGraph conversionGraph = new ConversionGraph();
        conversionGraph.mContext = context;
        conversionGraph.mSIUnits = SIUnits.getInstance(context);

        return conversionGraph;
    }

    /**
     * Builds synchronously on the calling thread when the context id is non-empty;
     * ConversionManager.Loader calls this from its background thread. With an empty id the graph
     * comes back with no edges.
     */
    public static ConversionGraph StaticBuild(Context context, ConversionContext conversionContext){
        final ConversionGraph conversionGraph = new ConversionGraph();
        conversionGraph.mConversionContext = conversionContext;
        conversionGraph.mContext = context;
        conversionGraph.mSIUnits = SIUnits.getInstance(context);

        if(!TextUtils.isEmpty(conversionContext.getId())) {
            conversionGraph.buildForContext();
        }

        return conversionGraph;
    }

    public synchronized void build(final Callback callback){
        if(this.mCallback == null) {
            mCallback = callback;
            mIsBuilding = true;
            // The thread-pool executor lets this build run alongside other AsyncTasks instead of
            // waiting its turn on the default serial executor.
            new GraphBuilder().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
    }

    public synchronized boolean isBuilding(){
        return mIsBuilding;
    }

    private static class GraphBuilder extends AsyncTask<ConversionGraph, Void, Callback> {

        @Override
        protected Callback doInBackground(ConversionGraph... objects) {
            // A missing context or empty id selects the custom-units path, which loads units but
            // no edges, so every conversion then falls through to SIUnits.
            if(objects[0].mConversionContext == null || TextUtils.isEmpty(objects[0].mConversionContext.getId())){
                objects[0].buildForCustomUnits();
            } else {
                objects[0].buildForContext();
            }
            // Cleared before the callback is returned, so isBuilding already reads false when
            // conversionGraphBuilt runs.
            objects[0].mIsBuilding = false;

            return objects[0].mCallback;
        }

        @Override
        protected void onPostExecute(final Callback callback) {
            // AsyncTask runs onPostExecute on the main thread, so the callback may touch UI.
            callback.conversionGraphBuilt();
        }
    }

    private void buildForContext(){

        // Both collections are emptied so a rebuild does not mix edges or units from an earlier
        // pass.
        clear();
        mGraphUnits.clear();

        // Limits the rate rows to those stored for this context's id.
        SelectionQueryBuilder queryBuilder = SelectionQueryBuilder.build()
                .expr("conversion_context_id", " = ",
                        mConversionContext.getId());
        Cursor cursor = mContext.getContentResolver().query(GranularDatabase.UnitConversionRate.CONTENT_URI,
                null, queryBuilder.getSelection(), queryBuilder.getArgsArray(), null);

        if(cursor != null) {
            while (cursor.moveToNext()) {
                UnitConversionRate unitConversionRate = new UnitConversionRate().load(ModelLoader.INSTANCE, cursor);

                UnitConversionRate temp = new UnitConversionRate(unitConversionRate);

                // update keys the edge by numerator unit id then denominator unit id, which is the
                // order getWeight(from, to) later looks up.
                update(unitConversionRate.getNumeratorUnitId(),
                        unitConversionRate.getDenominatorUnitId(),
                        unitConversionRate);

                update(temp.getNumeratorUnitId(),
                        temp.getDenominatorUnitId(),
                        temp);
            }
            cursor.close();
        }

        // load the units of the graph's vertices and link the required units
        if(!isEmpty()) {

            // Loads only the units whose ids are vertices; the selection built by
            // ContentLoader.InClause is passed with no selection args.
            cursor = mContext.getContentResolver().query(GranularDatabase.Unit.CONTENT_URI,
                    null, ContentLoader.InClause("id", getVertices()), null, null);

            if(cursor != null) {
                while (cursor.moveToNext()) {
                    mGraphUnits.add(new Unit().load(ModelLoader.INSTANCE, cursor));
                }
                cursor.close();
            }

            // Each required unit not yet in the graph is linked to the first graph unit that
            // SIUnits can convert it to.
            if(mConversionContext.getRequiredUnits() != null) {
                for (Unit unit1 : mConversionContext.getRequiredUnits()) {
                    // Skips units already loaded (matched by Unit.equals) and units without an id.
                    if (mGraphUnits.contains(unit1) || TextUtils.isEmpty(unit1.getId())) continue;
                    for (Unit unit : mGraphUnits) {
                        try {
                            // If converting 1 of unit1 yields 1000 of unit, the new edge has
                            // numerator 1 and denominator 1000, so 1 unit1 equals 1000 unit.
                            Double conversionRate = mSIUnits.convertOrThrow(1d, unit1, unit);
                            UnitConversionRate unitConversionRate = new UnitConversionRate(1d,
                                    conversionRate, unit1.getId(), unit.getId());

                            UnitConversionRate temp = new UnitConversionRate(unitConversionRate);

                            update(unitConversionRate.getNumeratorUnitId(),
                                    unitConversionRate.getDenominatorUnitId(),
                                    unitConversionRate);

                            update(temp.getNumeratorUnitId(),
                                    temp.getDenominatorUnitId(),
                                    temp);

                            // Stores the SIUnits copy of the unit rather than the instance from
                            // the required-units list.
                            mGraphUnits.add(mSIUnits.getUnit(unit1.getId()));
                            // One link is enough, because the Floyd-Warshall pass below composes
                            // paths to every other reachable unit; breaking also stops the loop
                            // right after mGraphUnits, the list being iterated, was added to.
                            break;
                        } catch (ConversionException e) {
                        }
                    }
                }
            }

            // update paths for conversion rate
            FloydWarshall.run(this, new FloydWarshall.Behavior<String, UnitConversionRate>() {

                @Override
                public UnitConversionRate getIdentityWeight(String unitId) {
                    // A unit converts to itself at 1:1, which seeds each vertex's self-edge.
                    UnitConversionRate conversionRate = new UnitConversionRate();
                    conversionRate.setNumerator(1d);
                    conversionRate.setNumeratorUnitId(unitId);
                    conversionRate.setDenominator(1d);
                    conversionRate.setDenominatorUnitId(unitId);
                    conversionRate.setConversionContextId(mConversionContext.getId());

                    return conversionRate;
                }

                @Override
                public UnitConversionRate getShortestPath(String from, String to, String via) {
                    UnitConversionRate direct = getWeight(from, to);
                    UnitConversionRate fromVia = getWeight(from, via);
                    UnitConversionRate viaTo = getWeight(via, to);

                    // Composes only when both legs exist, multiplying numerators and denominators:
                    // with from→via 1:1000 and via→to 1:100, the combined rate is 1:100000.
                    if (fromVia != null && viaTo != null) {
                        UnitConversionRate combinedConversionRate = new UnitConversionRate();
                        combinedConversionRate.setNumerator(fromVia.getNumerator() * viaTo.getNumerator());
                        combinedConversionRate.setNumeratorUnitId(from);
                        combinedConversionRate.setDenominator(fromVia.getDenominator() * viaTo.getDenominator());
                        combinedConversionRate.setDenominatorUnitId(to);
                        combinedConversionRate.setConversionContextId(mConversionContext.getId());

                        // Keeps the composed rate when there is no direct edge or when the direct
                        // one compares greater under UnitConversionRate.compareTo.
                        if (direct == null || direct.compareTo(combinedConversionRate) > 0) {
                            direct = combinedConversionRate;
                        }
                    }

                    return direct;
                }
            });
        }
    }

    private void buildForCustomUnits(){
        clear();
        mGraphUnits.clear();

        // Loads every unit with no selection and adds no edges, so getWeight finds nothing and
        // conversions use SIUnits.
        Cursor cursor = mContext.getContentResolver().query(GranularDatabase.Unit.CONTENT_URI, null, null, null, null);

        if(cursor != null) {
            while (cursor.moveToNext()) {
                mGraphUnits.add(new Unit().load(ModelLoader.INSTANCE, cursor));
            }
            cursor.close();
        }
    }

    public Unit getUnit(String unitId){

        // Empty or null ids map to NO_UNIT without any lookup.
        if(TextUtils.isEmpty(unitId)) return Unit.NO_UNIT;

        Unit unit = Unit.NO_UNIT;
        Unit temp = new Unit();
        temp.setId(unitId);

        // The probe carries only an id, so a match depends on how Unit.equals treats a unit with
        // just an id set.
        int index = mGraphUnits.indexOf(temp);

        if(index >= 0){
            unit = mGraphUnits.get(index);
        } else {
            if(mSIUnits != null) {
                unit = mSIUnits.getUnit(unitId);
            }
        }

        // A null from SIUnits, or a null mSIUnits, also ends as NO_UNIT, so callers never receive
        // null.
        return unit == null ? Unit.NO_UNIT : unit;
    }

    /**
     * Returns 0 after logging on any ConversionException, so callers cannot tell a failed
     * conversion from a real zero result.
     */
    public double convert(double value, String fromUnitId, String toUnitId){
        try {
            return convertOrThrow(value, fromUnitId, toUnitId);
        } catch (ConversionException e) {
            Timber.e(e);
            return 0;
        }
    }

    /**
     * Reads both ids directly, so neither unit may be null.
     */
    public double convert(double value, Unit fromUnit, Unit toUnit){
        return convert(value, fromUnit.getId(), toUnit.getId());
    }

    private double convertOrThrow(double value, String fromUnitId, String toUnitId) throws ConversionException {

        // numerator and denominator form a ratio: value in 'to' units = value * denominator / numerator
        UnitConversionRate conversionRate = getWeight(fromUnitId, toUnitId);
        // With numerator 1 and denominator 1000, converting 2 gives 2 * 1000 / 1 = 2000.
        if (conversionRate != null)
            return value * conversionRate.getDenominator() / conversionRate.getNumerator();

        // no edge in the graph, fall back to SIUnits
        if(mSIUnits == null) throw new ConversionException(fromUnitId, toUnitId);
        // Reached only when the graph has no edge between the two ids.
        return mSIUnits.convertOrThrow(value, fromUnitId, toUnitId);
    }

    /**
     * Package-private; ConversionManager uses it to answer conversion events. With no graph edge
     * it asks SIUnits for the rate of 1, and a result of exactly 0 is taken to mean no conversion,
     * giving null.
     */
    UnitConversionRate getConversionRate(String fromUnitId, String toUnitId){
        UnitConversionRate conversionRate = getWeight(fromUnitId, toUnitId);

        if(conversionRate == null) {
            Double rate = mSIUnits.convert(1d, fromUnitId, toUnitId);
            if(Double.compare(rate , 0d) != 0){
                conversionRate = new UnitConversionRate(1d, rate, fromUnitId, toUnitId);

            } else {
                conversionRate = null;
            }
        }

        // Attaches Unit objects to the rate through getUnit, so they come from the graph's units
        // first and SIUnits second.
        if(conversionRate != null) {
            conversionRate.setNumeratorUnit(getUnit(fromUnitId));
            conversionRate.setDenominatorUnit(getUnit(toUnitId));
        }

        return conversionRate;
    }
}
