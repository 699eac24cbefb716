/*
 * Loads activity feed items through a loader on the fragment's loader manager and publishes each
 * result to a LiveData. The feed loader receives the unit conversion graph. When that graph
 * reports that it has been built, the loader is restarted so the items are loaded again with the
 * built graph.
 */
package com.taltevik.workorders.activityfeed;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.taltevik.workorders.R;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.units.ConversionGraph;

import java.util.List;

import javax.inject.Inject;

public class ActivityFeedDAO implements LoaderManager.LoaderCallbacks<List<ActivityFeedItem>>, ConversionGraph.Callback {
    private Context mContext;
    private DependencyLoaderManager mDependencyLoaderManager;
    private ConversionGraph mConversionGraph;

    private MutableLiveData<List<ActivityFeedItem>> mActivityFeed;

    @Inject
    public ActivityFeedDAO(Context context, DependencyLoaderManager.Store dlmStore){
        mContext = context;
        // Uses the fragment-level loader manager, so loading follows that fragment's lifecycle.
        mDependencyLoaderManager = dlmStore.getFragmentDLM();
        mConversionGraph = ConversionGraph.StaticBuild(mContext);
        mActivityFeed = new MutableLiveData<>();
    }

    public LiveData<List<ActivityFeedItem>> getActivityFeed() {
        return mActivityFeed;
    }

    /**
     * The loader is restarted at once and again when the graph finishes building, so one refresh
     * can deliver two results to observers.
     */
    public void refresh() {
        mDependencyLoaderManager.getLoaderManager().restartLoader(R.string.activity_feed_loader, null, this);
        mConversionGraph.build(this);
    }

    @Override
    public Loader<List<ActivityFeedItem>> onCreateLoader(int id, Bundle args) {
        return new ActivityFeedLoader(mContext, mConversionGraph);
    }

    @Override
    public void onLoadFinished(Loader<List<ActivityFeedItem>> loader, List<ActivityFeedItem> data) {
        // LiveData.setValue must run on the main thread, where loader results are delivered.
        mActivityFeed.setValue(data);
    }

    @Override
    public void onLoaderReset(Loader<List<ActivityFeedItem>> loader) {
        // Publishing null tells observers that the previous list is no longer valid.
        mActivityFeed.setValue(null);
    }

    @Override
    public void subscribeToConversionGraph(ConversionGraph graph) {
        // Builds the given graph with this object as the callback, which leads to
        // conversionGraphBuilt.
        graph.build(this);
    }

    @Override
    public void conversionGraphBuilt() {
        mDependencyLoaderManager.getLoaderManager().restartLoader(R.string.activity_feed_loader, null, this);
    }

}
