/*
 * Shows and edits the planned products of a task as a RecyclerView screen driven by an injected
 * presenter. The presenter pushes state in through the view contract: the editable flag, the
 * product list, refresh calls and finish. In return it gets every user action: toolbar cancel,
 * back, confirm, add, the type chosen in the popup, and activity results. The adapter lays out one
 * row per planned product, then an add button and a confirm button, or a single empty-state row.
 * The divider decoration reads the same list to draw separators and to push the confirm button to
 * the bottom when the whole list fits. Before rows are rebound or the popup opens, focus is moved
 * to a focus-stealer view.
 */
package com.taltevik.workorders.activities.planproduct;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.databinding.EditProductPlanBinding;
import com.taltevik.workorders.databinding.EmptyEditProductPlanBinding;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.vtl.BlueBorderWhiteButton;
import com.taltevik.workorders.vtl.BlueButton;
import com.taltevik.workorders.vtl.GranularToolbar;
import com.taltevik.workorders.vtl.PopupWindow;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

public class PlanProductActivity extends BaseActivity implements PlanProductContract.View, View.OnClickListener,
        PopupWindow.OnPopupWindowClickListener<Product.Type> {

    private RecyclerView mRecyclerView;
    private PlanProductAdapter mAdapter;
    /**
     * Read only when rows are bound, so a change takes effect on the next refresh or rebind.
     */
    private boolean mIsEditable;
    /**
     * Receives focus before rebinding or opening the popup, so no row field keeps focus across
     * those steps.
     */
    private View mFocusStealerView;
    /**
     * The product the type popup was opened for; it is null when the popup comes from the add
     * button, and it is handed unchanged to the presenter when a type is picked.
     */
    private TaskProduct mSelectedTaskProduct;
    private DividerItemDecoration mDividerItemDecoration;
    private PopupWindow<Product.Type> mInputTypePopupWindow;

    @Inject
    PlanProductPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_recycler_view);

        // Injection must come before any use of mPresenter below; until then the field is null.
        getActivityComponent().inject(this);

        // The title argument is null and only the cancel label is given, so only the negative
        // action reaches the presenter.
        GranularToolbar.SetUp(this, null, this.getString(R.string.cancel), new GranularToolbar.Listener() {
            @Override
            public void onPositiveButtonClick() {
                // No positive button on this screen.
            }

            @Override
            public void onNegativeButtonClick() {
                mPresenter.onCancelPressed();
            }
        });

        GranularToolbar.SetTitle(this, R.string.product);

        mRecyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        mFocusStealerView = this.findViewById(R.id.focus_stealer);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PlanProductAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mDividerItemDecoration = new DividerItemDecoration(this);
        mRecyclerView.addItemDecoration(mDividerItemDecoration);

        ViewUtils.LoseFocusWhenScrolling(mRecyclerView, mFocusStealerView);

        // The popup offers exactly two input types, and the chosen one comes back through
        // onItemSelected.
        mInputTypePopupWindow = new PopupWindow<>(this,
                new Product.Type[]{Product.Type.Chemical, Product.Type.Fertilizer});
        mInputTypePopupWindow.setOnPopupWindowClickListener(this);

        // The presenter reads the launch intent and any saved state before start, so start can act
        // on restored data.
        mPresenter.loadActivityData(this.getIntent(), savedInstanceState);
        mPresenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Mixpanel event(s)
        Config.Mixpanel.ViewScreen(this, this.getString(R.string.screen_plan_product));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter writes its state into outState before super saves the rest, and
        // loadActivityData later reads it back.
        mPresenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /* Contract Implementation */
    @Override
    public void setIsEditable(boolean isEditable) {
        mIsEditable = isEditable;
    }

    @Override
    public void setPlannedProducts(List<TaskProduct> taskProducts) {
        // The adapter and the decoration must get the same list together, because the decoration
        // measures positions against this list's size.
        mAdapter.setData(taskProducts);
        mDividerItemDecoration.setData(taskProducts);
        this.refresh();
    }

    @Override
    public void showPopup(TaskProduct taskProduct) {

        mSelectedTaskProduct = taskProduct;

        // Both runnables use zero delay, so they run in the order posted, after the current work:
        // focus leaves any row field first, then the popup is shown.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFocusStealerView.requestFocus();
            }
        }, 0);

        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputTypePopupWindow.display();
            }
        }, 0);
    }

    @Override
    public void refresh() {
        // The adapter is null only before onCreate has created it, so presenter calls made that
        // early are ignored.
        if (mAdapter != null) {
            mFocusStealerView.requestFocus();
            // The notification is posted rather than run at once, which keeps it out of any layout
            // or binding pass in progress; the focus move before it makes an edited field give up
            // focus first.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }, 0);
        }
    }

    @Override
    public void refreshSingle(final int position) {
        if (mAdapter != null) {
            // Product rows sit at adapter positions 0 to N-1, so a list index passed here is also
            // the adapter position.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyItemChanged(position);
                }
            }, 0);
        }
    }

    @Override
    public void setPresenter(PlanProductContract.Presenter presenter) {
        // Nothing here.
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // There is no super call, so the screen closes only when the presenter calls onFinish.
        mPresenter.onBackPressed();
    }

    @Override
    public void onFinish() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // These ids are set on the button rows in bindView; without that, clicks on them would
        // match no case.
        switch (v.getId()) {
            case R.id.confirm_button:
                mFocusStealerView.requestFocus();
                onConfirmClick();
                break;
            case R.id.add_product:
                mFocusStealerView.requestFocus();
                onAddProduct();
                break;
        }
    }

    public void onAddProduct() {
        // Passing null marks the popup as opened for a new product rather than for an existing
        // row.
        this.showPopup(null);
    }

    public void onConfirmClick() {
        mPresenter.onConfirmClick();
    }

    @Override
    public void onItemSelected(Product.Type inputType) {
        mInputTypePopupWindow.hide();
        // The popup is hidden first, then the stored product (possibly null) and the chosen type
        // go to the presenter.
        mPresenter.onProductPickerRequested(mSelectedTaskProduct, inputType);
    }

    private boolean hasTaskInput() {
        return mPresenter.hasTaskInput();
    }

    @Subscribe
    @Override
    public void onDialogEvent(DialogEvent event) {
        super.onDialogEvent(event);
    }

    private class PlanProductAdapter extends RecyclerView.Adapter<PlanProductAdapter.ViewHolder> {

        /**
         * Row kinds returned by getItemViewType and used again in onCreateViewHolder and bindView
         * to pick layout and binding.
         */
        private static final int TYPE_PLAN_PRODUCT = 1;
        private static final int TYPE_ADD_BUTTON = 2;
        private static final int TYPE_CONFIRM_BUTTON = 3;
        private static final int TYPE_EMPTY = 4;
        private List<TaskProduct> mPlannedProducts;
        /**
         * Stays true until the first setData, so the list shows nothing, not even the empty state,
         * until the presenter delivers data.
         */
        private boolean mLoading = true;

        public void setData(List<TaskProduct> taskProducts) {
            this.mPlannedProducts = taskProducts;
            mLoading = false;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;

            switch (viewType) {
                case TYPE_PLAN_PRODUCT:
                    EditProductPlanBinding binding = EditProductPlanBinding.inflate(PlanProductActivity.this.getLayoutInflater());
                    view = binding.getRoot();
                    break;
                case TYPE_ADD_BUTTON:
                    view = new BlueBorderWhiteButton(parent.getContext());
                    break;
                case TYPE_CONFIRM_BUTTON:
                    view = new BlueButton(parent.getContext());
                    break;
                case TYPE_EMPTY:
                    EmptyEditProductPlanBinding emptyBinding = EmptyEditProductPlanBinding.inflate(PlanProductActivity.this.getLayoutInflater());
                    view = emptyBinding.getRoot();
                    break;
            }
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindView();
        }

        //one view holder per planned product, plus an add button and a confirm button;
        // a single empty-state view holder when there are no planned products
        @Override
        public int getItemCount() {

            if (mLoading) {
                return 0;
            } else if (mPlannedProducts != null && mPlannedProducts.size() > 0) {
                // The two extra rows are the add button and the confirm button; with 3 products
                // the count is 5.
                return mPlannedProducts.size() + 2;
            } else {
                return 1;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The empty check comes first, so a null or empty list always yields the single
            // empty-state row, whatever the position.
            if (mPlannedProducts == null || mPlannedProducts.size() == 0) {
                return TYPE_EMPTY;
            }
            // With 3 products and a count of 5, position 4 is confirm, position 3 is add, and
            // positions 0 to 2 are product rows.
            if (position == getItemCount() - 1) {
                return TYPE_CONFIRM_BUTTON;
            } else if (position >= mPlannedProducts.size()) {
                return TYPE_ADD_BUTTON;
            } else {
                return TYPE_PLAN_PRODUCT;
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }

            public void bindView() {
                // The holder's view type matches the type it was created for, so each cast below
                // fits the view built in onCreateViewHolder.
                int viewType = getItemViewType();

                switch (viewType) {
                    case TYPE_PLAN_PRODUCT:
                        EditProductPlanBinding binding = DataBindingUtil.bind(itemView);
                        // For product rows the adapter position equals the list index, so it can
                        // index mPlannedProducts directly.
                        TaskProduct taskProduct = mPlannedProducts.get(getAdapterPosition());
                        binding.setTaskProduct(taskProduct);
                        binding.setHandler(mPresenter);
                        binding.setEnabled(mIsEditable);
                        //Allow a planned product to be removed if there are more than one, or if the task has an input.
                        binding.setRemovable(mPlannedProducts.size() > 1 || hasTaskInput());
                        // A valid rate is pushed into the binding; otherwise the field is cleared.
                        if (taskProduct.getPlannedRate().isValid()) {
                            binding.setPlannedRate(taskProduct.getPlannedRate().compute());
                        } else {
                            binding.setPlannedRate(null);
                        }
                        binding.setEditableUnit(false);
                        // Every row but the last gets NEXT and the last gets DONE; with 3
                        // products, positions 0 and 1 get NEXT and position 2 gets DONE.
                        binding.setImeOption(getAdapterPosition() < mPlannedProducts.size() - 1 ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
                        binding.executePendingBindings();
                        ViewUtils.setLayoutParams(itemView);
                        break;
                    case TYPE_ADD_BUTTON:
                        BlueBorderWhiteButton blueBorderWhiteButton = (BlueBorderWhiteButton) itemView;
                        blueBorderWhiteButton.setId(R.id.add_product);
                        blueBorderWhiteButton.setText(PlanProductActivity.this.getString(R.string.add_product));
                        blueBorderWhiteButton.setIcon(R.drawable.icn_add_disabled);
                        blueBorderWhiteButton.setOnClickListener(PlanProductActivity.this);
                        blueBorderWhiteButton.setEnabled(mIsEditable);
                        break;
                    case TYPE_CONFIRM_BUTTON:
                        BlueButton blueButton = (BlueButton) itemView;
                        blueButton.setId(R.id.confirm_button);
                        blueButton.setText(PlanProductActivity.this.getString(R.string.confirm));
                        int height = PlanProductActivity.this.getResources().getDimensionPixelSize(R.dimen.blue_button_default_height);
                        int marginSmall = PlanProductActivity.this.getResources().getDimensionPixelSize(R.dimen.margin_extra_small);
                        // A width of -1 is MATCH_PARENT, so the button spans the row at the
                        // standard button height.
                        ViewUtils.setLayoutParams(blueButton, -1, height);
                        ViewUtils.setMargins(blueButton, marginSmall, 0, marginSmall, 0);
                        blueButton.setOnClickListener(PlanProductActivity.this);
                        blueButton.setEnabled(mIsEditable);
                        break;
                    case TYPE_EMPTY:
                        EmptyEditProductPlanBinding emptyBinding = DataBindingUtil.bind(itemView);
                        emptyBinding.setHandler(PlanProductActivity.this);
                        emptyBinding.setEnabled(mIsEditable);
                        // Both sizes are -1 (MATCH_PARENT), so the empty state fills the list
                        // area.
                        ViewUtils.setLayoutParams(itemView, -1, -1);
                        break;
                }
            }
        }
    }

    private class DividerItemDecoration extends RecyclerView.ItemDecoration {

        Drawable mDivider;
        /**
         * The same list reference the adapter holds, set through setData at the same time.
         */
        private List<TaskProduct> mPlannedProducts;

        DividerItemDecoration(Context context) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.divider_woda);
        }

        void setData(List<TaskProduct> taskProducts) {
            this.mPlannedProducts = taskProducts;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (mPlannedProducts != null) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();

                int childCount = parent.getChildCount();
                // Every attached child is checked, including the last one.
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int adapterPosition = parent.getChildAdapterPosition(child);
                    // Dividers are drawn only under product rows, in the bottom space reserved for
                    // them in getItemOffsets, and never under the add or confirm buttons.
                    if (adapterPosition >= 0 && adapterPosition < mPlannedProducts.size()) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                        int top = child.getBottom() + params.bottomMargin;
                        int bottom = top + mDivider.getIntrinsicHeight();
                        mDivider.setBounds(left, top, right, bottom);
                        mDivider.draw(c);
                    }
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // When there are no products, no offsets are added, so the empty-state row fills the
            // list unchanged.
            if (mPlannedProducts != null && mPlannedProducts.size() > 0) {
                int adapterPosition = parent.getChildAdapterPosition(view);

                //The view has no adapter position.
                if (adapterPosition == -1) {
                    return;
                }
                // This reserves exactly the divider's height below each product row, which onDraw
                // then paints.
                if (adapterPosition >= 0 && adapterPosition < mPlannedProducts.size()) {
                    outRect.bottom = mDivider.getIntrinsicHeight();

                } else if (adapterPosition == mPlannedProducts.size()) {
                    int padding = PlanProductActivity.this.getResources().getDimensionPixelSize(R.dimen.margin_medium);
                    outRect.left = padding;
                    outRect.top = padding;
                    outRect.right = padding;
                    outRect.bottom = padding;
                } else if (adapterPosition == mPlannedProducts.size() + 1) {
                    int largePadding = PlanProductActivity.this.getResources().getDimensionPixelSize(R.dimen.margin_medium);
                    int smallPadding = PlanProductActivity.this.getResources().getDimensionPixelSize(R.dimen.margin_small);
                    int extraSmallPadding = PlanProductActivity.this.getResources().getDimensionPixelSize(R.dimen.margin_extra_small);

                    outRect.left = extraSmallPadding;
                    outRect.right = extraSmallPadding;
                    outRect.bottom = smallPadding;

                    // The child at count minus 2 is taken as the row above the confirm button, the
                    // add button when confirm is the last attached child.
                    View previousView = parent.getChildAt(parent.getChildCount() - 2);

                    LinearLayoutManager llm = (LinearLayoutManager) parent.getLayoutManager();
                    int firstVisiblePosition = llm.findFirstVisibleItemPosition();
                    int listViewTop = 0;
                    // The first child's top is subtracted only when position 0 is visible; a
                    // slight scroll makes it negative and enlarges totalSize.
                    if (firstVisiblePosition == 0) {
                        listViewTop = parent.getChildAt(0).getTop();
                    }

                    RecyclerView.LayoutParams previousParams = (RecyclerView.LayoutParams) previousView.getLayoutParams();
                    int previousViewBottom = previousView.getBottom() + previousParams.bottomMargin + largePadding;

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int bottomPadding = params.height + params.topMargin + params.bottomMargin;
                    bottomPadding += outRect.bottom;
                    // For example, a confirm height of 100 with no margins, a bottom offset of 8,
                    // a previous bottom of 600 including padding and a list top of 0 give a total
                    // of 708.
                    int totalSize = bottomPadding + previousViewBottom - listViewTop;

                    //if all of the views can fit in the list
                    if (parent.getChildCount() == parent.getAdapter().getItemCount()) {

                        //if there's extra space that needs to be accounted for
                        if (totalSize < parent.getHeight()) {
                            // With a list height of 1000 and a total of 708, the top offset
                            // becomes 292, which pushes the confirm button down to the bottom
                            // edge.
                            outRect.top = parent.getHeight() - totalSize;
                        } else {
                            outRect.top = 0;
                        }
                    }
                    //views are scrolling in realtime.
                    else {
                        outRect.top = 0;
                        // Offsets cannot be invalidated during a layout pass, so after items are
                        // added or removed the invalidation is posted to recompute the confirm
                        // offset once layout finishes.
                        if (state.didStructureChange()) {
                            parent.post(new Runnable() {
                                @Override
                                public void run() {
                                    parent.invalidateItemDecorations();
                                }
                            });
                        }
                    }
                }
            }
        }
    }
}
