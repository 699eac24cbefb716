/*
 * Supplies a list item that the flexible adapter shows with the vtl_edit_plan_input_view layout,
 * building a PlanInputItemView holder from the stored context, bus and loader manager. On each
 * bind it hands its display params to the holder first and then runs the generic sectionable
 * binding.
 */
package com.taltevik.workorders.vtl.planinput;

import android.content.Context;
import android.view.View;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.mvp.sectionableitem.AbstractSectionableItemView;
import com.taltevik.workorders.activities.mvp.sectionableitem.GenericSectionableItem;
import com.squareup.otto.Bus;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;

import java.util.List;
import java.util.Map;

public class PlanInputSectionableItem extends GenericSectionableItem {

    private LoaderManager mLoaderManager;
    private Context mContext;
    private PlanInputItemContract.View.DisplayParams mDisplayParams;

    public PlanInputSectionableItem(Context context,  Bus bus, AbstractHeaderItem abstractHeaderItem, LoaderManager loaderManager, Map<String, Object> params, PlanInputItemContract.View.DisplayParams displayParams) {
        super(bus, abstractHeaderItem, params);
        this.mContext = context;
        this.mLoaderManager = loaderManager;
        this.mDisplayParams = displayParams;
    }

    @Override
    public AbstractSectionableItemView createViewHolder(View view, FlexibleAdapter adapter){
        // mBus is inherited from GenericSectionableItem, which received it through the super
        // constructor call.
        return new PlanInputItemView(mContext, mBus, view, adapter, mLoaderManager);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, AbstractSectionableItemView holder, int position, List payloads) {
        ((PlanInputItemView) holder).setDisplayParams(mDisplayParams);
        super.bindViewHolder(adapter, holder, position, payloads);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.vtl_edit_plan_input_view;
    }

}
