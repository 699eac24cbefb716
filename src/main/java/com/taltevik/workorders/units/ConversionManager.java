/*
 * Keeps one ConversionGraph per conversion context and answers conversion and unit-list requests
 * posted on an Otto bus. The constructor registers on the bus and, if any contexts are given,
 * starts a loader whose background task builds every graph with ConversionGraph.StaticBuild and
 * returns them in a map keyed by context id. Adding a new context drops the current map and
 * restarts the loader. Until the map arrives, conversion events are answered from SIUnits alone
 * and unit-list events go unanswered; destroy unregisters from the bus.
 */
package com.taltevik.workorders.units;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.PerConversionContext;
import com.taltevik.workorders.events.ConversionEvent;
import com.taltevik.workorders.events.UnitsForContextEvent;
import com.taltevik.workorders.exceptions.ConversionException;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.UnitConversionRate;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@PerConversionContext
public class ConversionManager {

    public interface OnLoadFinishedListener {
        void onLoadFinished();
    }

    protected final Context mContext;
    private final List<ConversionContext> mConversionContexts;
    private final LoaderManager mLoaderManager;
    private final Bus mBus;
    private final SIUnits mSIUnits;
    protected OnLoadFinishedListener mListener;
    /**
     * Null before the first load finishes and again after add, until the restarted loader
     * delivers.
     */
    private HashMap<String, ConversionGraph> mGraphs;
    /**
     * Starts as a string resource id used as the loader id; assignLoaderId may replace it.
     */
    private int CONVERSION_LOADER_ID = R.string.conversion_manager_loader;

    @Inject
    public ConversionManager(@FromActivity final Context context, @Named("conversionContexts") final List<ConversionContext> conversionContextList,
                             final Bus bus, final SIUnits siUnits, @FromActivity LoaderManager loaderManager){
        mContext = context;
        mLoaderManager = loaderManager;

        mConversionContexts = conversionContextList;
        mSIUnits = siUnits;
        mBus = bus;
        // Registration errors are ignored, so construction always completes, though bus events are
        // then not received.
        try {
            mBus.register(this);
        }catch(Exception e){}

        assignLoaderId(context);

        // With no contexts no loader starts and mGraphs stays null until add supplies some.
        if(!mConversionContexts.isEmpty()){
            mLoaderManager.restartLoader(CONVERSION_LOADER_ID, null, loaderCallbacks);
        }
    }

    /**
     * Same steps as the injected constructor, taking its arguments in a different order and
     * without qualifiers.
     */
    public ConversionManager(final Context context, final LoaderManager loaderManager, final List<ConversionContext> conversionContextList,
                             final Bus bus, final SIUnits siUnits){
        mContext = context;
        mConversionContexts = conversionContextList;
        mLoaderManager = loaderManager;
        mSIUnits = siUnits;
        mBus = bus;
        try {
            mBus.register(this);
        }catch(Exception e){}

        assignLoaderId(context);

        if(!mConversionContexts.isEmpty()){
            mLoaderManager.restartLoader(CONVERSION_LOADER_ID, null, loaderCallbacks);
        }
    }

    private void assignLoaderId(Context context){
        if(context instanceof BaseActivity){
            // Takes the next request code from the activity component, which gives each manager in
            // one activity its own loader id.
            CONVERSION_LOADER_ID = ((BaseActivity) context).getActivityComponent().activityRequestCode().next();
        }
    }

    public synchronized void add(ConversionContext... conversionContext){
        add(false, conversionContext);
    }

    /**
     * Passing noAdd as true forces a reload even when nothing new is appended; otherwise a reload
     * happens only if at least one context was added.
     */
    public synchronized void add(boolean noAdd, ConversionContext... conversionContext){
        for(ConversionContext context : conversionContext){
            // Duplicates are skipped by contains, and NO_CONTEXT is skipped by identity.
            if(!mConversionContexts.contains(context) && context != ConversionContext.NO_CONTEXT) {
                mConversionContexts.add(context);
                noAdd = true;
            }
        }

        if(noAdd){
            // Dropping the map first sends conversion events to the SIUnits fallback until the new
            // map is delivered.
            mGraphs = null;
            mLoaderManager.destroyLoader(CONVERSION_LOADER_ID);
            mLoaderManager.restartLoader(CONVERSION_LOADER_ID, null, loaderCallbacks);
        }
    }

    private LoaderManager.LoaderCallbacks<HashMap<String, ConversionGraph>> loaderCallbacks =
            new LoaderManager.LoaderCallbacks<HashMap<String, ConversionGraph>>() {

        @Override
        public androidx.loader.content.Loader<HashMap<String, ConversionGraph>> onCreateLoader(int id,
                                                                                         Bundle args) {
            // The loader receives the current list, which it copies.
            return new ConversionManager.Loader(mContext, mConversionContexts);
        }

        @Override
        public void onLoadFinished(
                androidx.loader.content.Loader<HashMap<String, ConversionGraph>> loader,
                final HashMap<String, ConversionGraph> data) {
            // Replaces the whole map, then notifies the listener if one is set.
            mGraphs = data;
            if (mListener != null) {
                mListener.onLoadFinished();
            }
        }

        @Override
        public void onLoaderReset(androidx.loader.content.Loader<HashMap<String, ConversionGraph>> loader) {

        }
    };

    private static class Loader extends AsyncTaskLoader<HashMap<String, ConversionGraph>> {

        private final List<ConversionContext> mConversionContexts;

        private HashMap<String, ConversionGraph> mData;

        public Loader(final Context context, final List<ConversionContext> list) {
            super(context);
            // Copies the list when the loader is created, so later add calls on the shared list do
            // not change a load that is already running.
            mConversionContexts = new ArrayList<ConversionContext>(){{
                addAll(list);
            }};
        }

        @Override
        public HashMap<String, ConversionGraph> loadInBackground() {
            final HashMap<String, ConversionGraph> map = new HashMap<>();
            if(mConversionContexts != null) {
                for (final ConversionContext context : mConversionContexts) {
                    // Keyed by context id, so two contexts with the same id keep only the later
                    // graph.
                    map.put(context.getId(), ConversionGraph.StaticBuild(getContext(), context));
                }
            }
            return map;
        }

        /**
         * Called when there is new data to deliver to the client.  The
         * super class will take care of delivering it; the implementation
         * here just adds a little more logic.
         */
        @Override
        public void deliverResult(HashMap<String, ConversionGraph> data) {
            if (isReset()) {
                // An async query came in while the loader is reset.  We
                // don't need the result.
                if (data != null) {
                    // A result that arrives after reset is emptied before it is stored.
                    data.clear();
                }
            }

            mData = data;

            if (isStarted()) {
                // If the Loader is currently started, we can immediately
                // deliver its results.
                super.deliverResult(data);
            }
        }

        /**
         * Handles a request to start the Loader.
         */
        @Override
        protected void onStartLoading() {
            if (mData != null) {
                // If we currently have a result available, deliver it
                // immediately.
                deliverResult(mData);
            }

            if (takeContentChanged() || mData == null) {
                // If the data has changed since the last time it was loaded
                // or is not currently available, start a load.
                forceLoad();
            }
        }

        /**
         * Handles a request to stop the Loader.
         */
        @Override
        protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        /**
         * Handles a request to cancel a load.
         */
        @Override
        public void onCanceled(HashMap<String, ConversionGraph> data) {
            // Empties the result of a cancelled load, since it is never delivered.
            if(data != null){
                data.clear();
            }
        }

        /**
         * Handles a request to completely reset the Loader.
         */
        @Override
        protected void onReset() {
            // Ensure the loader is stopped
            onStopLoading();

            // At this point we can release the resources associated with 'mData'.
            mData = null;
        }
    }

    /**
     * Must be called to stop bus delivery; errors from unregistering are ignored.
     */
    public void destroy(){
        try {
            mBus.unregister(this);
        } catch (Exception e){}
    }

    public void setListener(final OnLoadFinishedListener listener){
        mListener = listener;
    }

    @Subscribe
    public void onConversionEvent(ConversionEvent event){
        // Acts only when no earlier subscriber has set a result, so the first answer is kept.
        if(event.result == null) {
            // Uses the context's graph only once the map is loaded, the event is valid and the map
            // has that context id.
            if (mGraphs != null && event.isValid() && mGraphs.containsKey(event.conversionContextId)) {
                event.result = mGraphs.get(event.conversionContextId).getConversionRate(event.fromUnitId, event.toUnitId);
            } else {
                // If SIUnits does not know either unit, the event's result is null.
                if (Unit.NO_UNIT.equals(mSIUnits.getUnit(event.fromUnitId)) || Unit.NO_UNIT.equals(mSIUnits.getUnit(event.toUnitId))) {
                    event.result = null;
                } else {
                    UnitConversionRate conversionRate = null;
                    Double rate = null;
                    try {
                        rate = mSIUnits.convertOrThrow(1d, event.fromUnitId, event.toUnitId);
                        // Only a rate above 0 becomes a result; 0 or a negative rate leaves it
                        // null.
                        if(Double.compare( rate , 0d) > 0){
                            conversionRate = new UnitConversionRate(1d, rate, event.fromUnitId, event.toUnitId);

                            conversionRate.setNumeratorUnit(mSIUnits.getUnit(event.fromUnitId));
                            conversionRate.setDenominatorUnit(mSIUnits.getUnit(event.toUnitId));
                        }
                    } catch (ConversionException e) {
                        // When SIUnits cannot convert but both ids are equal, a 1:1 rate is used.
                        if (TextUtils.equals(event.fromUnitId, event.toUnitId)) {
                            conversionRate = new UnitConversionRate(1d, 1d, event.fromUnitId, event.toUnitId);

                            conversionRate.setNumeratorUnit(mSIUnits.getUnit(event.fromUnitId));
                            conversionRate.setDenominatorUnit(mSIUnits.getUnit(event.toUnitId));
                        }
                    }

                    event.result = conversionRate;
                }
            }
        }
    }

    @Subscribe
    public void onUnitsForContextEvent(final UnitsForContextEvent event){
        // Fills the set only once, after the map is loaded, and only for a non-empty context id
        // the map contains.
        if(event.units == null && mGraphs != null &&
                !TextUtils.isEmpty(event.conversionContextId) && mGraphs.containsKey(event.conversionContextId)){
            final ConversionGraph conversionGraph = mGraphs.get(event.conversionContextId);
            event.units = new HashSet<>();
            // Copies the units into a new set, so changes to the event's set do not affect the
            // graph's list, and units that Unit.equals and hashCode treat as equal collapse into
            // one.
            event.units.addAll(conversionGraph.mGraphUnits);
        }
    }
}
