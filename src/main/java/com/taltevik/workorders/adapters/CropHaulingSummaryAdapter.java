/*
 * Shows a list of transfer group summaries in a RecyclerView, followed by one end row, or a single
 * empty-state row when the list is empty. Item rows are CropHaulingSummaryView instances that get
 * the adapter's ConversionGraph before their data. A click on any row passes that row's bound
 * summary to the listener. When the injected graph finishes building, it calls back through
 * ConversionGraph.Callback and the whole list is redrawn. setData swaps the list without
 * notifying, so callers must request a refresh themselves.
 */
package com.taltevik.workorders.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.model.TransferGroupSummary;
import com.taltevik.workorders.units.ConversionGraph;
import com.taltevik.workorders.views.hauling.CropHaulingEmptyView;
import com.taltevik.workorders.views.hauling.CropHaulingSummaryView;

import java.util.List;

import javax.inject.Inject;

public class CropHaulingSummaryAdapter extends RecyclerView.Adapter<CropHaulingSummaryAdapter.ViewHolder>
        implements ConversionGraph.Callback {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_EMPTY = 3;

    /**
     * Static, so every adapter instance and its ViewHolders share the listener last passed to any
     * constructor.
     */
    private static OnStartActivityListener sStartActivityListener;

    private List<TransferGroupSummary> mTransferGroupSummaryList;
    @Inject
    ConversionGraph mConversionGraph;

    public CropHaulingSummaryAdapter(List<TransferGroupSummary> list, OnStartActivityListener listener) {
        mTransferGroupSummaryList = list;
        sStartActivityListener = listener;
        // Gives rows a graph before injection runs; member injection later replaces this field
        // with the provided instance.
        mConversionGraph = new ConversionGraph();
    }

    @Override
    @Inject
    public void subscribeToConversionGraph(ConversionGraph conversionGraph) {
        // The injector calls this with a graph, and build reports back through
        // conversionGraphBuilt on this adapter.
        conversionGraph.build(this);
    }

    @Override
    public void conversionGraphBuilt() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM:
                return new ViewHolder(new CropHaulingSummaryView(parent.getContext()));
            case TYPE_FOOTER:
                View endView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_hauling_end, parent, false);
                return new ViewHolder(endView);

            case TYPE_EMPTY:
                return new ViewHolder(new CropHaulingEmptyView(parent.getContext()));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only item positions carry data, so the footer at index size and the empty row at index 0
        // of an empty list stay unbound.
        if (position < mTransferGroupSummaryList.size()) {
            holder.bindView(mTransferGroupSummaryList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 summaries give 4 rows, positions 0 to 2 as items and 3 as the footer; an
        // empty list gives one empty row and no footer.
        return mTransferGroupSummaryList.isEmpty() ? 1 :
                1 + mTransferGroupSummaryList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mTransferGroupSummaryList.isEmpty() ? TYPE_EMPTY :
                position == mTransferGroupSummaryList.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    public void setData(List<TransferGroupSummary> transferGroupSummaryList) {
        // There is no notify call here, so the RecyclerView keeps showing the old rows until the
        // caller issues one.
        mTransferGroupSummaryList = transferGroupSummaryList;
    }

    public interface OnStartActivityListener {
        void onStartEditLoadActivity(TransferGroupSummary transferGroupSummary);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TransferGroupSummary mModel;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void bindView(TransferGroupSummary transferGroupSummary) {
            mModel = transferGroupSummary;
            CropHaulingSummaryView summaryView = (CropHaulingSummaryView) itemView;
            summaryView.setConversionGraph(mConversionGraph);
            summaryView.setData(transferGroupSummary);
        }

        @Override
        public void onClick(View view) {
            // bindView only runs for item rows, so mModel stays null on footer and empty rows and
            // their clicks pass null.
            sStartActivityListener.onStartEditLoadActivity(mModel);
        }
    }
}
