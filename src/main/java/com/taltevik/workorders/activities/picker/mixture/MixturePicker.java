/*
 * Lists mixtures of one type, tank or dry, in a RecyclerView for single selection, and offers a
 * footer button that starts creating a new mix. The picker gets a MixturePickerViewModel through
 * getViewModelClass and reads the mixture type and the current mixture through it. Filtered
 * ItemInfo lists arrive in onPostProcess and are handed to the private Adapter, which renders
 * them. Inactive mixtures are excluded, the current one is matched with MixtureEquality, and
 * search runs on the mixture name. Tapping a row marks that mixture as a template and passes it to
 * setResult.
 */
package com.taltevik.workorders.activities.picker.mixture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editmix.EditMixActivity;
import com.taltevik.workorders.activities.editmix.EditMixContract;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.adapters.SingleChoicePicker;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.events.StartActivityEvent;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MixturePicker extends SingleChoicePicker<Mixture> {

    /**
     * Filled by mFragmentComponent.inject in the constructor; only the footer click handler uses
     * it.
     */
    @Inject
    Bus mBus;
    private Adapter mAdapter;

    public MixturePicker(LifecycleOwner viewLifecycle, ViewModelFactory viewModelFactory) {
        super(viewLifecycle, viewModelFactory);
        // Must run before any footer click, since the click handler posts on mBus.
        mFragmentComponent.inject(this);
        // The adapter starts with an empty list, so it shows nothing until onPostProcess supplies
        // data. It keeps this picker to call isSearching and setResult.
        mAdapter = new Adapter(new ArrayList<>(), this);
    }

    @Override
    protected Class<? extends PickerViewModel<Mixture>> getViewModelClass() {
        return MixturePickerViewModel.class;
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView) {
        // The decoration reads mAdapter so it can skip drawing dividers while the empty-search row
        // is shown.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext()));
    }

    @Override
    public View createCustomFooter(Context context, ViewGroup container) {
        View view = LayoutInflater.from(context).inflate(R.layout.vtl_footer_button, container, false);

        Button buton = view.findViewById(R.id.confirm_button);
        buton.setText(R.string.create_new_mix);
        // The mixture type is read when the button is clicked, not when the footer is built, so
        // the view model's type can still change in between.
        buton.setOnClickListener(v -> {
            // getMixtureType throws IllegalArgumentException if the view model has no type yet.
            final boolean isTank = getMixtureType() == Mixture.Type.Tank;
            // Builds an intent for the edit-mix screen in CREATE_MIX mode, with the tank flag from
            // the picker's type. The other positional arguments are fixed literals, so check
            // GetStartIntent's parameter order before changing any of them.
            Intent intent =
                    EditMixActivity.GetStartIntent(
                            container.getContext(),
                            (String) null,
                            null,
                            true,
                            true,
                            EditMixContract.Type.CREATE_MIX,
                            isTank,
                            null,
                            null,
                            null,
                            null,
                            true, false,
                            null);
            // setFlags replaces any flags the intent already had. FLAG_ACTIVITY_FORWARD_RESULT
            // hands the current activity's reply target to the new activity, so the created mix's
            // result goes back to whoever started this picker.
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            // The activity is not started here directly; it is requested as a StartActivityEvent
            // posted on the bus.
            mBus.post(new StartActivityEvent(intent, true));
        });
        return view;
    }

    @Override
    public boolean isCurrent(Mixture item) {
        // The null check has to come first because MixtureEquality dereferences both mixtures. For
        // example, a current mixture whose parentMixtureId is "A", with matching products, marks
        // the template whose id is "A" as current.
        return getCurrentMixture() != null && MixturePickerViewModel.MixtureEquality(item, getCurrentMixture());
    }

    @Override
    public boolean shouldExclude(Mixture item) {
        // Returning true hides the item. A null active flag counts as inactive, so only mixtures
        // whose getActive() is TRUE are listed.
        return (item.getActive() == null) || (!item.getActive());
    }

    @Override
    public void onPostProcess(List<ItemInfo> items) {
        // Replaces the adapter's list with the given one and redraws every row.
        mAdapter.setData(items);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public Searchable<Mixture> getSearchableDescription() {
        // Search text is matched only against the mixture name.
        return Mixture::getName;
    }

    private Mixture.Type getMixtureType() {
        // The cast holds because getViewModelClass names MixturePickerViewModel.
        return ((MixturePickerViewModel) getViewModel()).getMixtureType();
    }

    private Mixture getCurrentMixture() {
        return ((MixturePickerViewModel) getViewModel()).getCurrentMixture();
    }

    /**
     * Uses two view types: normal two-line rows, and one disabled "empty search" row. For example,
     * with no items while searching, the item count is 1 and the view type is VIEW_EMPTY; with no
     * items and no search, the count is 0 and nothing is shown.
     */
    private static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int VIEW_EMPTY = 0;
        private static final int VIEW_ITEM = 1;

        private List<ItemInfo> mItems;
        private MixturePicker mMixturePicker;

        public Adapter(final List<ItemInfo> items, final MixturePicker mixturePicker) {
            mItems = items;
            mMixturePicker = mixturePicker;
        }

        private boolean shouldShowEmptyScreen() {
            // Both getItemCount and getItemViewType derive from this, so the count and the view
            // type always agree.
            return (mItems.size() == 0) && mMixturePicker.isSearching();
        }

        public void setData(final List<ItemInfo> items) {
            // Keeps the caller's list reference as it is rather than a copy.
            mItems = items;
            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == VIEW_ITEM) {
                View itemView =
                        LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.vtl_picker_two_line_item_view, parent, false);
                ViewUtils.setLayoutParams(itemView);
                viewHolder = new ItemViewHolder(itemView);
            } else {
                View itemView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.vtl_picker_item_view, parent, false);
                ViewUtils.setLayoutParams(itemView);
                viewHolder = new EmptyViewHolder(itemView);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The view type does not depend on position; all rows share one type at any moment.
            if (getItemViewType(position) == VIEW_ITEM) {
                ((ItemViewHolder) holder).bindView(mItems.get(position));
            } else {
                ((EmptyViewHolder) holder).bindEmptyView();
            }
        }

        @Override
        public int getItemViewType(int position) {
            return shouldShowEmptyScreen() ? VIEW_EMPTY : VIEW_ITEM;
        }

        @Override
        public int getItemCount() {
            return shouldShowEmptyScreen() ? 1 : mItems.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            private TextView mMixtureNameView;
            private TextView mMixtureConstituentsView;

            ItemViewHolder(View itemView) {
                super(itemView);
                mMixtureNameView = itemView.findViewById(android.R.id.text1);
                mMixtureConstituentsView = itemView.findViewById(android.R.id.text2);
            }

            /**
             * The current item shows its name formatted into the current_selection string and uses
             * the bold face; other items show the plain name in the medium face.
             */
            void bindView(final ItemInfo info) {
                String name = info.item.getName();
                mMixtureNameView.setText(info.current ?
                        itemView.getContext().getString(R.string.current_selection, name) :
                        name);

                TypefaceUtils.setTypeface(info.current ?
                                "Whitney-Bold.otf" :
                                "Whitney-Medium.otf",
                        mMixtureNameView);
                mMixtureNameView.setEnabled(true);

                List<String> constituents = info.item.getInputComponents(itemView.getContext());
                // Cleared first so a recycled row never keeps the previous mixture's constituents
                // when the new mixture has none.
                mMixtureConstituentsView.setText(null);
                if (constituents != null) {
                    // Joins the constituents with ", " and then strips the trailing separator. For
                    // example, ["Water","Urea"] becomes "Water, Urea, " and then "Water, Urea". An
                    // empty list leaves the text null.
                    StringBuilder sb = new StringBuilder();
                    for (String constituent : constituents) {
                        sb.append(constituent).append(", ");
                    }
                    if (!TextUtils.isEmpty(sb)) {
                        mMixtureConstituentsView.setText(sb.substring(0, sb.length() - 2));
                    }
                }

                // Re-set on every bind so the listener captures this row's current ItemInfo, not a
                // recycled one.
                itemView.setOnClickListener(v -> {
                    //Mixture is now a template
                    info.item.setTemplate(true);
                    mMixturePicker.setResult(info.item);
                });
            }
        }

        class EmptyViewHolder extends RecyclerView.ViewHolder {

            EmptyViewHolder(View itemView) {
                super(itemView);
            }

            void bindEmptyView() {
                // The cast relies on the root of vtl_picker_item_view being a TextView.
                TextView textView = (TextView) itemView;
                textView.setText(R.string.empty_search);
                textView.setEnabled(false);
            }
        }
    }

    /**
     * Declared as an inner class so it can read the enclosing picker's mAdapter.
     */
    private class DividerItemDecoration extends RecyclerView.ItemDecoration {

        Drawable mDivider;

        DividerItemDecoration(Context context) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.divider_woda);
        }

        @Override
        public void onDraw(@NonNull Canvas c, RecyclerView parent, @NonNull RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            // No dividers are drawn under the empty-search row.
            if (mAdapter.shouldShowEmptyScreen()) {
                return;
            }

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Each divider is drawn just below the child's bottom margin, in the space that
                // getItemOffsets reserves.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) == -1) {
                //No divider offset for views without an adapter position
                return;
            }
            // Reserves exactly the divider's intrinsic height below each positioned item, which
            // matches the height onDraw paints.
            outRect.bottom = mDivider.getIntrinsicHeight();
        }
    }
}
