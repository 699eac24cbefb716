/*
 * Lists field plans between a search header at position 0 and a status footer after the last plan.
 * The header is a PopupSearchView: its query text is trimmed into mSearchText and sent to
 * OnActionListener.onSearch on submit. The footer shows progress, error or empty text, driven by
 * three flags. Each plan row shows a boundary thumbnail, the plan name with its boundary and
 * production cycle, and an optional distance. The flag setters refresh only the affected row,
 * while setData redraws everything. One ViewHolder class serves all three kinds, and the view type
 * passed to its constructor decides which child views it looks up.
 */
package com.taltevik.workorders.adapters;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.model.BoundaryShape;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.utils.glide.ImageLoader;
import com.taltevik.workorders.vtl.PopupSearchView;

import java.util.List;
import java.util.Locale;

public class FieldPlanAdapter extends RecyclerView.Adapter<FieldPlanAdapter.ViewHolder> {

    /**
     * Header and footer types sit near Integer.MIN_VALUE, so they cannot equal the type reported
     * for plan rows, which is super's 0 plus TYPE_OFFSET.
     */
    private static final int TYPE_NORMAL = Integer.MIN_VALUE;

    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private static final int TYPE_HEADER = Integer.MIN_VALUE + 2;
    private static final int TYPE_OFFSET = 1;
    private List<Plan> mData = null;
    private final OnActionListener mActionListener;
    private boolean mProgressBarVisible;
    private boolean mErrorVisible;
    private boolean mEmptyViewVisible;
    private boolean mLocationEnabled;
    private boolean mSearchInProgress;
    private String mSearchText;

    public FieldPlanAdapter(OnActionListener listener) {
        mActionListener = listener;
        mSearchText = "";
    }

    public void setLocationEnabled(boolean enabled) {
        mLocationEnabled = enabled;
    }

    public void setData(List<Plan> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_FOOTER:
               return onCreateFooterViewHolder(parent);
            case TYPE_HEADER:
                return onCreateHeaderViewHolder(parent);
        }
        // Any other type, including the 1 that getItemViewType returns for plan rows, builds a
        // plan row holder set up as TYPE_NORMAL.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.field_plan_item, parent, false), TYPE_NORMAL);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The header takes position 0, so plan i sits at position i + 1. Example: 3 plans give
        // header 0, plans 1 to 3 and footer 4, so position 4 binds the footer and position 2 reads
        // mData.get(1).
        if (position == ((mData != null ? mData.size() : 0) + 1) && holder.getItemViewType() == TYPE_FOOTER) {
            onBindFooterView(holder);
        } else if (position == getHeaderPosition() && holder.getItemViewType() == TYPE_HEADER) {
            onBindHeaderView(holder);
        } else if (mData != null){
            holder.updateView(mData.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // Header and footer are always present, so a null or empty list still yields 2 rows.
        return mData != null ? mData.size() + 2 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getFooterPosition()) {
            return TYPE_FOOTER;
        } else if (position == getHeaderPosition()) {
            return TYPE_HEADER;
        }
        // RecyclerView.Adapter's default type is 0, so every plan row reports 1.
        return (super.getItemViewType(position) + TYPE_OFFSET);
    }

    private int getFooterPosition() {
        return (mData != null ? mData.size() + 1 : 1);
    }

    private ViewHolder onCreateFooterViewHolder(@NonNull ViewGroup parent) {
        View footer = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_activity_feed_end, parent, false);
        return new ViewHolder(footer, TYPE_FOOTER);
    }

    private ViewHolder onCreateHeaderViewHolder(@NonNull ViewGroup parent) {
        PopupSearchView searchView = new PopupSearchView(parent.getContext());
        ViewUtils.setLayoutParams(searchView);
        return new ViewHolder(searchView, TYPE_HEADER);
    }

    private void onBindFooterView(ViewHolder holder) {
        holder.updateView(mProgressBarVisible, mErrorVisible, mEmptyViewVisible);
    }

    private void onBindHeaderView(ViewHolder holder) {
        holder.updateView(mSearchText);
    }

    public void setProgressBarVisible(boolean visible) {
        if (mProgressBarVisible != visible) {
            mProgressBarVisible = visible;
            // Only the footer row is rebound, and only when the flag actually changes.
            notifyItemChanged(getFooterPosition());
        }
    }

    public void setErrorVisible(boolean visible) {
        if (mErrorVisible != visible) {
            mErrorVisible = visible;
            notifyItemChanged(getFooterPosition());
        }
    }

    public void setEmptyViewVisible(boolean visible) {
        if (mEmptyViewVisible != visible) {
            mEmptyViewVisible = visible;
            notifyItemChanged(getFooterPosition());
        }
    }

    public void setSearchInProgress (boolean inProgress) {
        if (mSearchInProgress != inProgress) {
            mSearchInProgress = inProgress;
            // Rebinding the header is how this flag reaches the screen, since the header bind
            // enables or disables the search view from it.
            notifyItemChanged(getHeaderPosition());
        }
    }

    public boolean isEmpty() {
        return mData == null || mData.size() == 0;
    }

    public void setSearchText(String searchText) {
        // No notify here; the text reaches the header on its next bind. The header's own query
        // listener also writes this field as the user types.
        mSearchText = searchText;
    }

    public int getHeaderPosition() {
        return 0;
    }

    public interface OnActionListener {
        void onSearch(String query);
        void onItemClick(DBManageable item);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements SearchView.OnQueryTextListener {
        private View mLoadingProgressBar;
        private TextView mError;
        private TextView mEmptyView;
        private ImageView mBoundary;
        private TextView mPlanText;
        private TextView mPlanDistance;
        private DBManageable mItem;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case TYPE_NORMAL:
                    mBoundary = itemView.findViewById(R.id.field_plan_boundary);
                    mPlanText = itemView.findViewById(R.id.field_plan_text);
                    mPlanDistance = itemView.findViewById(R.id.field_plan_distance);
                    // Clicks are ignored until updateView has stored a plan in mItem.
                    itemView.setOnClickListener(v -> {
                        if (mItem != null) {
                            mActionListener.onItemClick(mItem);
                        }
                    });
                    break;
                case TYPE_FOOTER:
                    mLoadingProgressBar = itemView.findViewById(R.id.progress_bar);
                    mError = itemView.findViewById(R.id.error_view);
                    mError.setText(R.string.field_plans_error);
                    mEmptyView = itemView.findViewById(R.id.empty_view);
                    mEmptyView.setText(R.string.no_results_search_again_or_change_filters);
                    break;
                case TYPE_HEADER:
                    SpannableString builder = new SpannableString(
                            itemView.getContext().getString(R.string.field_plans_search_hint));
                    // Draws the whole hint at 90% of the normal text size.
                    builder.setSpan(new RelativeSizeSpan(0.9f), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    PopupSearchView searchView = ((PopupSearchView) itemView);
                    searchView.setHint(builder);
                    searchView.setOnQueryTextListener(this);
                default:
                    break;
            }
        }

        private void updateView(Plan item) {
            mItem = item;
            BoundaryShape boundaryShape = item.getBoundaryShape();
            // Fills the FIELD_IMAGE URL template with the thumbnail value and the default size for
            // both width and height, then loads the image into the boundary view.
            if (boundaryShape != null && !TextUtils.isEmpty(item.getBoundaryShape().getThumbnail())) {
                ImageLoader.load(String.format(Locale.US, Config.Url.getInstance(itemView.getContext()).FIELD_IMAGE,
                        item.getBoundaryShape().getThumbnail(), Config.DEFAULT_FIELD_IMAGE_SIZE, Config.DEFAULT_FIELD_IMAGE_SIZE), mBoundary, null);
            } else {
                // A recycled row drops the previous plan's thumbnail and any load still running.
                Glide.with(itemView.getContext()).clear(mBoundary);
            }
            String planName = item.getName();
            if (item.getBoundary() != null && !TextUtils.isEmpty(item.getBoundary().getDisplayName())) {
                // Example: boundary display name "North 40" and plan name "Corn" give "North 40 -
                // Corn".
                planName = item.getBoundary().getDisplayName() + " - " + planName;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(planName);
            if (item.getProductionCycle() != null && !TextUtils.isEmpty(item.getProductionCycle().getName())) {
                // start marks the end of the name, so only the appended " (cycle)" part is tinted
                // light gray, as in "Corn (Main)".
                int start = planName.length();
                builder.append(" (").append(item.getProductionCycle().getName()).append(")");
                builder.setSpan(new ForegroundColorSpan(Color.LTGRAY), start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            mPlanText.setText(builder);
            String formattedDistance = null;
            // With location off, formattedDistance stays null and the distance view is hidden
            // below.
            if (mLocationEnabled) {
                formattedDistance = SIUnits.getInstance(itemView.getContext()).convertToDefaultDistanceUsingFormatter(
                        item.getDistance(), Config.FORMAT_VALUES, SIUnits.MeasurementUnitCategory.DEFAULT_UNIT);
            }
            if (!TextUtils.isEmpty(formattedDistance)) {
                mPlanDistance.setText(formattedDistance);
                mPlanDistance.setVisibility(View.VISIBLE);
            } else {
                mPlanDistance.setVisibility(View.GONE);
            }
        }

        void updateView(boolean loadingProgressVisible, boolean errorTextVisible, boolean emptyTextVisible) {
            // The footer holds no plan, so mItem is cleared.
            mItem = null;
            mLoadingProgressBar.setVisibility(loadingProgressVisible ? View.VISIBLE : View.GONE);
            mError.setVisibility(errorTextVisible ? View.VISIBLE : View.GONE);
            // The error wins over the empty message, so the two never show at once.
            if (errorTextVisible) {
                mEmptyView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(emptyTextVisible ? View.VISIBLE : View.GONE);
            }
        }

        void updateView(String searchText) {
            ((PopupSearchView) itemView).setQuery(searchText);
            // mSearchInProgress is read only here, so the search view is disabled while a search
            // runs.
            itemView.setEnabled(!mSearchInProgress);
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // The trimmed query is stored so that a later header rebind restores it, and then it
            // is passed to the listener. Returning true tells SearchView the submit was handled.
            mSearchText = query.trim();
            if (mActionListener != null) {
                mActionListener.onSearch(mSearchText);
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Keeps the typed text in the adapter without starting a search; a header rebind puts
            // this trimmed text back into the view.
            mSearchText = newText.trim();
            return true;
        }
    }
}
