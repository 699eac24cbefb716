/*
 * Shows an editable mixture as one scrolling list: a header row, one row per mixture product, an
 * add-product row with an optional last-updated stamp, and a confirm button. It serves as the view
 * for EditMixPresenter, which is injected in onCreate, given the launch intent and any saved
 * state, and then started; the presenter later pushes a MixWrapper through setMixture and asks for
 * partial redraws through refresh. Clicks and popup choices are passed back to the presenter, with
 * mSelectedMixtureProduct holding the product a picker was opened for. The adapter and the divider
 * decoration hold the same MixWrapper and use the same position layout: 0 is the header, 1 to n
 * are products, n+1 is the add row and n+2 is confirm.
 */
package com.taltevik.workorders.activities.editmix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.CarrierType;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputType;
import com.taltevik.workorders.databinding.EditMixHeaderBinding;
import com.taltevik.workorders.databinding.EditMixProductBinding;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.vtl.BlueButton;
import com.taltevik.workorders.vtl.GranularToolbar;
import com.taltevik.workorders.vtl.PopupWindow;
import com.squareup.otto.Subscribe;

import dagger.internal.Preconditions;

import java.util.ArrayList;

import javax.inject.Inject;

public class EditMixActivity extends BaseActivity
        implements EditMixContract.View, View.OnClickListener {
    
    //region Private Members
    private static final int HEADER_POSITION = 0;
    /**
     * The carrier row is redrawn at adapter position 1, the first position after the header.
     */
    private static final int CARRIER_POSITION = 1;
    /**
     * Products begin right after the header, so for n products the adapter range is 1 to n.
     */
    private static final int MIXTURE_PRODUCTS_START_POSITION = CARRIER_POSITION;
    private RecyclerView mRecyclerView;
    private EditMixAdapter mAdapter;
    private DividerItemDecoration mDividerItemDecoration;
    private boolean mIsEditable;
    /**
     * Given focus after scrolling, list refreshes and before popups open, so that no product or
     * header input keeps focus.
     */
    private View mFocusStealerView;
    private PopupWindow<CarrierType> mCarrierTypePopupWindow;
    private PopupWindow<InputType> mInputTypePopupWindow, mMixtureTypePopupWindow;

    /**
     * The product a product or carrier popup was opened for, or null when a new product is being
     * added; the popup callbacks read it and then clear it.
     */
    private MixtureProduct mSelectedMixtureProduct;

    @Inject
    EditMixPresenter mPresenter;
    // endregion

    //region Activity Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_recycler_view);
        // Injection must come before any use of mPresenter below.
        getActivityComponent().inject(this);

        mRecyclerView = findViewById(R.id.recycler_view);
        mFocusStealerView = findViewById(R.id.focus_stealer);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new EditMixAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Created before the presenter starts because setMixture writes its data into both this
        // decoration and the adapter.
        mDividerItemDecoration = new DividerItemDecoration(this);
        mRecyclerView.addItemDecoration(mDividerItemDecoration);
        ViewUtils.LoseFocusWhenScrolling(mRecyclerView, mFocusStealerView);

        // Both input popups share one callback, which checks the chosen value to tell which popup
        // to hide.
        mInputTypePopupWindow = new PopupWindow<>(this, InputType.Chemical, InputType.Fertilizer);
        mInputTypePopupWindow.setOnPopupWindowClickListener(mInputTypePopupWindowCallback);
        mMixtureTypePopupWindow = new PopupWindow<>(this, InputType.DryMix, InputType.TankMix);
        mMixtureTypePopupWindow.setOnPopupWindowClickListener(mInputTypePopupWindowCallback);
        // The carrier popup is built with no items here.
        mCarrierTypePopupWindow = new PopupWindow<>(this, new CarrierType[0]);
        mCarrierTypePopupWindow.setOnPopupWindowClickListener(mCarrierTypePopupWindowCallback);

        // The presenter reads its launch arguments from the intent and its earlier state from
        // savedInstanceState, which holds whatever onSaveInstanceState wrote.
        mPresenter.loadActivityData(getIntent(), savedInstanceState);
        mPresenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.stop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter adds its state to the bundle, and that bundle comes back to
        // loadActivityData when the activity is recreated.
        mPresenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so the activity only closes if the presenter calls onFinish.
        mPresenter.onBackPressed();
    }
    // endregion

    //region Static
    public static Intent GetStartIntent(Context context, String taskId, String mixtureId, boolean isEditable, boolean hasTaskInput, EditMixContract.Type type, boolean isTankMix,
                                        Mixture mixture, ArrayList<String> excludedIds, Actual.Area actual, Actual.Total actualTotal, boolean actualRateSelected, boolean plannedMixHasActuals, String lastUpdated) {
        // A null context or type throws here. Most other arguments may be null or empty: taskId,
        // mixtureId, mixture, excludedIds and lastUpdated are only added when present, but both
        // actual values are always put, even when null.
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(type);
        Intent intent = new Intent(context, EditMixActivity.class);
        if (taskId != null) {
            intent.putExtra("task_id", taskId);
        }
        if (!TextUtils.isEmpty(mixtureId)) {
            intent.putExtra("task_mixture_id", mixtureId);
        }
        intent.putExtra("is_editable", isEditable);
        intent.putExtra("has_task_input", hasTaskInput);
        intent.putExtra("edit_mix_type", type);
        intent.putExtra("tank_mixture", isTankMix);
        // If the creation flow includes the mixture model, put it in the activity creation bundle.
        if (mixture != null) {
            intent.putExtra("mixture", mixture);
        }
        if ((excludedIds != null) && !excludedIds.isEmpty()) {
            intent.putStringArrayListExtra("excluded_ids", excludedIds);
        }
        intent.putExtra("actual_area", actual);
        intent.putExtra("actual_total", actualTotal);
        intent.putExtra("actual_rate_selected", actualRateSelected);
        intent.putExtra("planned_mix_has_actuals", plannedMixHasActuals);
        if (!TextUtils.isEmpty(lastUpdated)) {
            intent.putExtra("last_updated", lastUpdated);
        }
        return intent;
    }

    public static Intent GetStartIntent(
            Context context, Task task, String mixtureId, boolean isEditable, boolean hasTaskInput, EditMixContract.Type type, boolean isTankMix, Mixture mixture, ArrayList<String> excludedIds, Actual.Area actual,Actual.Total actualTotal,boolean actualRateSelected, boolean plannedMixHasActuals, String lastUpdated) {
        // Takes the task id from the task, or null when there is no task, then also stores the
        // whole task under "task".
        Intent intent = GetStartIntent(context, task != null ? task.getId() : null, mixtureId, isEditable, hasTaskInput, type, isTankMix, mixture, excludedIds, actual, actualTotal, actualRateSelected, plannedMixHasActuals, lastUpdated);
        intent.putExtra("task", task);
        return intent;
    }
    // endregion

    //region View Listeners
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_product:
                // A null product passed to the popup marks the pick as a new product instead of a
                // replacement.
                mPresenter.onAddProductClicked();
                mFocusStealerView.requestFocus();
                showProductPopup(null);
                break;
            case R.id.confirm_button:
                // Focus moves away first so that any field being edited loses focus before the
                // presenter confirms.
                mFocusStealerView.requestFocus();
                mPresenter.onConfirmClick();
                break;
        }
    }

    @Override
    @Subscribe
    public void onDialogEvent(DialogEvent dialogEvent) {
        super.onDialogEvent(dialogEvent);
    }
    // endregion

    @Override
    public void setIsEditable(boolean isEditable) {
        mIsEditable = isEditable;
    }

    //region Presenter Methods
    @Override
    public void setPresenter(EditMixContract.Presenter presenter) {
        // The presenter is supplied through field injection.
    }

    @Override
    public void setUpToolbar(EditMixContract.Type type, boolean isTankMixture, boolean canDelete) {
        Preconditions.checkNotNull(type);

        // The delete button only gets a label when canDelete is true, and otherwise gets null.
        GranularToolbar.SetUp(this,
                canDelete ? getString(R.string.delete) : null,
                getString(R.string.cancel),
                new GranularToolbar.Listener() {
                    @Override
                    public void onNegativeButtonClick() {
                        mPresenter.onCancelPressed();
                    }

                    @Override
                    public void onPositiveButtonClick() {
                        mPresenter.onDeleteMix();
                    }
                }
        );

        String title;
        // A new mix is titled by whether it is a tank or dry mixture; every other type uses its
        // own name.
        if (type == EditMixContract.Type.CREATE_MIX) {
            title = getString(isTankMixture ? R.string.tank_mixture : R.string.dry_mixture);
        } else {
            title = type.getName(this);
        }
        GranularToolbar.SetTitle(this, title);
    }

    @Override
    public void setMixture(MixWrapper mixWrapper) {
        Preconditions.checkNotNull(mixWrapper);
        // The decoration and the adapter get the same wrapper, so row types, dividers and offsets
        // all use one product count.
        mDividerItemDecoration.setData(mixWrapper);
        mAdapter.setData(mixWrapper);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void refresh(final RefreshType refreshType) {
        // No position is given, so a RemoveMixtureProduct refresh sent through this overload makes
        // no change.
        refresh(refreshType, null);
    }

    @Override
    public void refresh(final RefreshType refreshType, final Integer position) {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                switch (refreshType) {
                    case ApplicationRate:
                        mAdapter.notifyItemChanged(HEADER_POSITION);
                        break;

                    case CarrierOnly:
                        mAdapter.notifyItemChanged(CARRIER_POSITION);
                        break;

                    case AllProducts:
                        // Marks all product rows as changed, starting at position 1; for example,
                        // 3 products redraw positions 1 to 3.
                        mAdapter.notifyItemRangeChanged(MIXTURE_PRODUCTS_START_POSITION, mAdapter.getData().getMixtureProducts().size());
                        break;

                    case RemoveMixtureProduct:
                        if (position != null) {
                            // Converts the product list index to an adapter position by skipping
                            // the header: removing index 0 removes row 1.
                            mAdapter.notifyItemRemoved(position + 1);
                        }
                        break;

                    case EntireScreen:
                        mAdapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
                // Runs after every refresh type so that no input keeps focus over rows that were
                // just rebound.
                mFocusStealerView.requestFocus();
            }
        });
    }
    // endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    //region Popup Methods
    @Override
    public void showMixturePopup() {
        // Both runnables go on the same queue in order, so focus has moved before the popup opens.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFocusStealerView.requestFocus();
            }
        }, 0);

        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMixtureTypePopupWindow.display();
            }
        }, 0);
    }

    @Override
    public void showProductPopup(final MixtureProduct mixtureProduct) {
        // Stored before the popup opens so the selection callback knows which product it is for.
        mSelectedMixtureProduct = mixtureProduct;
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFocusStealerView.requestFocus();
            }
        }, 0);

        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An existing carrier product gets the carrier choices; a new product or a
                // non-carrier product gets chemical or fertilizer.
                if (mixtureProduct != null && mixtureProduct.getCarrier()) {
                    mCarrierTypePopupWindow.display();
                } else {
                    mInputTypePopupWindow.display();
                }
            }
        }, 0);
    }
    // endregion

    //region Popup Select Handlers
    private PopupWindow.OnPopupWindowClickListener<InputType> mInputTypePopupWindowCallback = new PopupWindow.OnPopupWindowClickListener<InputType>() {
        @Override
        public void onItemSelected(InputType inputType) {
            // Chemical and Fertilizer can only come from the input popup, and DryMix and TankMix
            // only from the mixture popup; the value shows which one to close.
            if (inputType == InputType.Fertilizer || inputType == InputType.Chemical) {
                mInputTypePopupWindow.hide();
                mPresenter.onProductPickerRequested(mSelectedMixtureProduct, inputType);
                mSelectedMixtureProduct = null;
            } else if (inputType == InputType.DryMix || inputType == InputType.TankMix) {
                mMixtureTypePopupWindow.hide();
                // mSelectedMixtureProduct is not cleared on this branch, since the mixture popup
                // does not set it.
                mPresenter.onMixturePickerRequested(inputType);
            }
        }
    };

    private PopupWindow.OnPopupWindowClickListener<CarrierType> mCarrierTypePopupWindowCallback = new PopupWindow.OnPopupWindowClickListener<CarrierType>() {
        @Override
        public void onItemSelected(CarrierType carrierType) {
            switch (carrierType) {
                case Fertilizer:
                case Chemical:
                    // Maps the carrier choice to the same input type the product picker uses for
                    // normal products.
                    InputType inputType = carrierType == CarrierType.Chemical ? InputType.Chemical : InputType.Fertilizer;
                    mCarrierTypePopupWindow.hide();
                    mPresenter.onProductPickerRequested(mSelectedMixtureProduct, inputType);
                    mSelectedMixtureProduct = null;
                    break;

                case Water:
                    mCarrierTypePopupWindow.hide();
                    // Water does not open the product picker, and the selected product is left as
                    // it was.
                    mPresenter.onWaterRequest();
                    break;

                default:
                    // Do Nothing.
                    break;
            }
        }
    };
    // endregion

    @Override
    public void onFinish() {
        finish();
    }

    /**
     * The header binding reads this on every bind, so a presenter change is shown on the next
     * header refresh.
     */
    public boolean isActualRateSelected() {
        return mPresenter.isActualRateSelected();
    }

    public boolean updateCarrierOnly() {
        return mPresenter.updateCarrierOnly();
    }

    //region Adapter and View Holder
    private class EditMixAdapter extends RecyclerView.Adapter<EditMixAdapter.ViewHolder> {
        /**
         * Stays null until setMixture is called; while it is null the list has no rows.
         */
        private MixWrapper mMixture;

        private static final int TYPE_HEADER = 1;
        private static final int TYPE_PRODUCT = 2;
        private static final int TYPE_ADD_BUTTON = 3;
        private static final int TYPE_CONFIRM_BUTTON = 4;

        public void setData(MixWrapper mixture) {
            mMixture = mixture;
        }

        public MixWrapper getData() {
            return mMixture;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view type gets a fresh view; the confirm button is built in code, not inflated
            // from a layout.
            View view = null;

            switch (viewType) {
                case TYPE_HEADER:
                    view = EditMixHeaderBinding.inflate(getLayoutInflater(), parent, false).getRoot();
                    break;

                case TYPE_PRODUCT:
                    view = EditMixProductBinding.inflate(getLayoutInflater(), parent, false).getRoot();
                    break;

                case TYPE_ADD_BUTTON:
                    view = getLayoutInflater().inflate(R.layout.layout_add_button_last_updated, parent, false);
                    break;

                case TYPE_CONFIRM_BUTTON:
                    view = new BlueButton(parent.getContext());
                    break;
            }

            return new ViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindView();
        }

        @Override
        public int getItemCount() {
            // Header, add row and confirm row plus one row per product: 2 products give 5 rows.
            // With no data the count is 0, so getItemViewType never reads a null mixture.
            return mMixture != null ? mMixture.getMixtureProducts().size() + 3 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // With n products, n+1 is the add row and n+2 is confirm, and every other position
            // after 0 is a product; for n = 2, positions 1 and 2 are products, 3 is add and 4 is
            // confirm.
            if (position == HEADER_POSITION) {
                return TYPE_HEADER;
            } else if (position == mMixture.getMixtureProducts().size() + 1) {
                // This is the 'Add Product' button.
                return TYPE_ADD_BUTTON;
            } else if (position == mMixture.getMixtureProducts().size() + 2) {
                // This is the 'Confirm' button.
                return TYPE_CONFIRM_BUTTON;
            }

            return TYPE_PRODUCT;
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mLastUpdated;
            View mAddButton;

            public ViewHolder(View view, int viewType) {
                super(view);

                // Only the add row has these child views, so for every other type both fields stay
                // null.
                if (viewType == TYPE_ADD_BUTTON) {
                    mLastUpdated = view.findViewById(R.id.last_updated);
                    mAddButton = view.findViewById(R.id.add_product);
                }
            }

            void bindView() {
                switch (getItemViewType()) {
                    case TYPE_HEADER:
                        EditMixHeaderBinding headerBinding = DataBindingUtil.bind(itemView);
                        headerBinding.setEnabled(mIsEditable);
                        headerBinding.setMix(mMixture);
                        headerBinding.setHandler(mPresenter);
                        headerBinding.setActualRateSelected(isActualRateSelected());
                        headerBinding.setUpdateCarrierOnly(updateCarrierOnly());
                        headerBinding.setParentName(mMixture.getDisplayName());
                        headerBinding.executePendingBindings();
                        break;

                    case TYPE_PRODUCT:
                        // Adapter positions are one ahead of list indexes because of the header,
                        // so position 1 reads product 0.
                        MixtureProduct mixtureProduct = mMixture.getMixtureProducts().get(getAdapterPosition() - 1);
                        EditMixProductBinding productBinding = DataBindingUtil.bind(itemView);
                        productBinding.setIsTankMix(mMixture.isTankMix());
                        productBinding.setEnabled(mIsEditable);
                        // A product is shown as the placeholder when its id matches the mixture's
                        // placeholder id.
                        productBinding.setIsProductPlaceholder(TextUtils.equals(mixtureProduct.getId(), mMixture.getProductPlaceHolderId()));
                        productBinding.setMixtureProduct(mixtureProduct);
                        productBinding.setHandler(mPresenter);
                        productBinding.setEditableUnit(mIsEditable);
                        productBinding.setShowDenominator(mMixture.showMixtureProductDenominator());
                        // A tank mix must keep at least 2 products and any other mix at least 1,
                        // so removal is only offered above that: a tank mix with 3 products allows
                        // it, one with 2 does not.
                        productBinding.setRemovable(mMixture.isTankMix() ? mMixture.getMixtureProducts().size() > 2 : mMixture.getMixtureProducts().size() > 1);
                        // Every product except the last gets Next on the keyboard, and the last
                        // gets Done; with 3 products, positions 1 and 2 get Next and position 3
                        // gets Done.
                        productBinding.setImeOption(getAdapterPosition() < mMixture.getMixtureProducts().size() ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
                        productBinding.executePendingBindings();
                        break;

                    case TYPE_ADD_BUTTON:
                        if (mLastUpdated != null) {
                            // The timestamp is hidden while a mix is being created and when there
                            // is no last-updated value.
                            if (mMixture.getType() != EditMixContract.Type.CREATE_MIX && !TextUtils.isEmpty(mMixture.getLastUpdated())) {
                                mLastUpdated.setVisibility(View.VISIBLE);
                                mLastUpdated.setText(getString(R.string.colon_two_strings, getString(R.string.last_updated), DateTimeUtils.Convert(mMixture.getLastUpdated(), DateTimeUtils.Format.SHORT_DATETIME)));
                            } else {
                                mLastUpdated.setVisibility(View.GONE);
                            }
                        }
                        if (mAddButton != null) {
                            // The activity handles the click and tells the add button apart by its
                            // R.id.add_product id.
                            mAddButton.setOnClickListener(EditMixActivity.this);
                            mAddButton.setEnabled(mIsEditable);
                        }
                        break;

                    case TYPE_CONFIRM_BUTTON:
                        BlueButton confirmButton = (BlueButton) itemView;
                        // The id is set at bind time because onClick finds the confirm button by
                        // this id.
                        confirmButton.setId(R.id.confirm_button);
                        confirmButton.setText(getString(R.string.confirm));
                        int height = getResources().getDimensionPixelSize(R.dimen.blue_button_default_height);
                        int margin = getResources().getDimensionPixelSize(R.dimen.margin_extra_small);
                        // Full width at the standard button height; getItemOffsets below reads
                        // this height to place the button.
                        ViewUtils.setLayoutParams(confirmButton, ViewGroup.LayoutParams.MATCH_PARENT, height);
                        ViewUtils.setMargins(confirmButton, margin, 0, margin, 0);
                        confirmButton.setOnClickListener(EditMixActivity.this);
                        confirmButton.setEnabled(mIsEditable);
                        break;
                }
            }
        }
    }
    // endregion

    //region Divider/Space ItemDecoration
    private class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private MixWrapper mMixture;
        Drawable mDivider;

        DividerItemDecoration(Context context) {
            // The drawable's intrinsic height is used both to reserve space in getItemOffsets and
            // to size the line in onDraw.
            mDivider = ContextCompat.getDrawable(context, R.drawable.divider_woda);
        }

        void setData(MixWrapper mixture) {
            mMixture = mixture;
        }

        @Override
        public void onDraw(Canvas c, final RecyclerView parent, RecyclerView.State state) {
            if (mMixture != null) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int childCount = parent.getChildCount();

                // The last attached child is not checked, so no divider is drawn under it.
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);
                    int childPosition = parent.getChildAdapterPosition(child);
                    // Lines are drawn only under the header and products (positions 0 to n), the
                    // same rows that getItemOffsets gives bottom space.
                    if (childPosition >= 0 && childPosition <= mMixture.getMixtureProducts().size()) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                        // The divider sits in the bottom offset reserved below the row, starting
                        // past any bottom margin.
                        int top = child.getBottom() + params.bottomMargin;
                        int bottom = top + mDivider.getIntrinsicHeight();
                        mDivider.setBounds(left, top, right, bottom);
                        mDivider.draw(c);
                    }
                }
            }
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, final RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            if (mMixture != null) {
                int position = parent.getChildAdapterPosition(view);
                // A child that has no adapter position, such as one being removed, keeps the
                // offsets already in outRect.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                if (position >= 0 && position <= mMixture.getMixtureProducts().size()) {
                    // The header and all products have a divider below.
                    outRect.bottom = mDivider.getIntrinsicHeight();
                } else if (position == mMixture.getMixtureProducts().size() + 1) {
                    int margin = getResources().getDimensionPixelSize(R.dimen.margin_medium);
                    // The add row gets a medium margin on all four sides.
                    outRect.left = outRect.top = outRect.right = outRect.bottom = margin;

                } else if (position == mMixture.getMixtureProducts().size() + 2) {
                    // Set margins for the Confirm button
                    int margin = getResources().getDimensionPixelSize(R.dimen.margin_medium);
                    int bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_small);

                    // Confirm gets small side insets and a small bottom gap; its top offset is
                    // worked out below.
                    outRect.right = outRect.left = getResources().getDimensionPixelSize(R.dimen.margin_extra_small);
                    outRect.bottom = bottomMargin;

                    // This is special, set the top spacer only if there is empty space.
                    int childCount = parent.getChildCount();

                    // The last view is the Confirm button and second from last is Add Products button
                    View addProductView = parent.getChildAt(childCount - 2);
                    // The add row is taken to be the second-to-last attached child, just above
                    // confirm.
                    RecyclerView.LayoutParams addProductLayoutParams = (RecyclerView.LayoutParams) addProductView.getLayoutParams();
                    // The bottom of the content above confirm, including the add row's medium
                    // bottom offset.
                    int listBottom = addProductView.getBottom() + addProductLayoutParams.bottomMargin + margin;

                    // Find where the item begins after scrolling.
                    int firstVisibleItemPosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
                    int firstVisiblePosition;
                    // When the header is still attached, its top (zero or negative once scrolled)
                    // is subtracted so that totalHeight is measured from the header's top;
                    // otherwise 0 is used.
                    if (firstVisibleItemPosition == 0) {
                        firstVisiblePosition = parent.getChildAt(0).getTop();
                    } else {
                        firstVisiblePosition = 0;
                    }

                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // Example: listBottom 616, button height 48 with no margins, bottom offset 8
                    // and header top -20 give 616 + 56 + 20 = 692.
                    int totalHeight = listBottom + (layoutParams.height + layoutParams.topMargin + layoutParams.bottomMargin + outRect.bottom) - firstVisiblePosition;
                    int adapterItemCount = parent.getAdapter().getItemCount();
                    // All rows fit on screen only when every adapter item has an attached child.
                    if (parent.getChildCount() == adapterItemCount) {
                        // If the children can be shown without scrolling then show a margin above the button.
                        outRect.top = totalHeight < parent.getHeight() ? parent.getHeight() - totalHeight : 0;
                    } else {
                        outRect.top = 0;
                        // After rows are added or removed, decorations are invalidated on the next
                        // frame so this gap is worked out again from the new layout.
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
    // endregion
}
