/*
 * Shows an editable list of planned seeds for one crop in a single RecyclerView. Its rows are, in
 * order, a crop header, one row per seed, an add button, a remaining-to-plant line and a confirm
 * button, and an empty or missing list shows no rows at all. The injected presenter owns the data
 * and the decisions: the activity forwards lifecycle, clicks, back, cancel and activity results to
 * it, and the presenter sends back the seed list, the editable flag, dialogs and refresh requests
 * through the View contract. While binding rows, the adapter asks the presenter for crop details,
 * remaining area and per-seed totals. The adapter and the divider decoration hold the same seed
 * list and use the same position arithmetic, so any change to the row order must be made in both.
 */
package com.taltevik.workorders.activities.planseed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.dagger.components.ActivityComponent;
import com.taltevik.workorders.databinding.EditSeedPlanBinding;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.vtl.model.ValueUnit;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.vtl.BlueBorderWhiteButton;
import com.taltevik.workorders.vtl.BlueButton;
import com.taltevik.workorders.vtl.CropTypeView;
import com.taltevik.workorders.vtl.GranularToolbar;
import com.taltevik.workorders.vtl.fragments.GranularDialogFragment;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

public class PlanSeedActivity extends BaseActivity implements PlanSeedContract.View, View.OnClickListener
{
	/**
	 * Filled by component.inject(this) in onCreate; it must stay non-private because the injector
	 * assigns the field directly.
	 */
	@Inject
	PlanSeedPresenter mPresenter;

	/**
	 * Takes focus away from seed edit fields before clicks and refreshes, so any field being
	 * edited loses focus first.
	 */
	private View mFocusStealerView;
	private RecyclerView mRecyclerView;
	private PlanSeedAdapter mAdapter;
	private DividerItemDecoration mDividerItemDecoration;
	/**
	 * Read only when seed rows and buttons are bound, so a change takes effect at the next
	 * refresh; setIsEditable does not rebind anything itself.
	 */
	private boolean mIsEditable = true;

	/* --------------------------------------------------------------------------------------------|-
	 *
	 * LIFE CYCLE
	 *
	 * --------------------------------------------------------------------------------------------|-
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_recycler_view);

		// Injection must come before setComponent and every other presenter call, because
		// mPresenter is null until inject runs.
		ActivityComponent component = getActivityComponent();
		component.inject(this);
		mPresenter.setComponent(component);

		GranularToolbar.SetUp(
			this,
			null,
			getString(R.string.cancel),
			new GranularToolbar.Listener()
			{
				@Override
				public void onNegativeButtonClick()
				{
					mPresenter.onCancelPressed();
				}

				@Override
				public void onPositiveButtonClick()
				{

				}
			});

		GranularToolbar.SetTitle(this, R.string.plan_seed);

		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mFocusStealerView = findViewById(R.id.focus_stealer);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new PlanSeedAdapter();
		mRecyclerView.setAdapter(mAdapter);
		// Kept in a field because setPlannedSeeds must give it the same list as the adapter.
		mDividerItemDecoration = new DividerItemDecoration(this);
		mRecyclerView.addItemDecoration(mDividerItemDecoration);
		// With no item animator, notifyItemChanged rebinds rows in place without change
		// animations.
		mRecyclerView.setItemAnimator(null);
		ViewUtils.LoseFocusWhenScrolling(mRecyclerView, mFocusStealerView);

		// The views, adapter and decoration exist before the presenter loads data and starts, so
		// any view calls it makes from here have targets.
		mPresenter.loadActivityData(getIntent(), savedInstanceState);
		mPresenter.start();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Config.Mixpanel.ViewScreen(this, getString(R.string.screen_plan_seed));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mPresenter.stop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		mPresenter.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	/* --------------------------------------------------------------------------------------------|-
	 *
	 * VIEW REFRESH
	 *
	 * --------------------------------------------------------------------------------------------|-
	 */

	@Override
	public void setIsEditable(boolean isEditable)
	{
		mIsEditable = isEditable;
	}

	@Override
	public void setPlannedSeeds(List<TaskSeed> plannedSeeds)
	{
		// Adapter and decoration share one list reference, and later changes to that list appear
		// only after refresh or refreshSingle.
		mAdapter.setData(plannedSeeds);
		mDividerItemDecoration.setData(plannedSeeds);
		refresh();
	}

	@Override
	public void showDialog(String title, String message, String positiveText, String negativeText, DialogInterface.OnClickListener positiveButton, DialogInterface.OnClickListener negativeButton)
	{
		GranularDialogFragment.newInstance(title, message, positiveText, negativeText, positiveButton, negativeButton).show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void refresh()
	{
		if (mAdapter != null)
		{
			// Taking focus first removes it from any seed edit field before the rows are rebound.
			mFocusStealerView.requestFocus();

			// Posting moves the notify to a later main-thread message, because notifying while
			// RecyclerView is laying out or scrolling throws IllegalStateException.
			mRecyclerView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					mAdapter.notifyDataSetChanged();
				}
			}, 0);
		}
	}

	@Override
	public void refreshSingle(final int position)
	{
		if (mAdapter != null)
		{
			mRecyclerView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// position is treated as a seed index, and adding 1 skips the crop header.
					// getItemCount() - 2 is the remaining-to-plant row, which is rebound as well.
					// With 3 seeds the count is 7, index 0 rebinds row 1, and the remaining row is
					// 5.
					mAdapter.notifyItemChanged(position + 1);
					mAdapter.notifyItemChanged(mAdapter.getItemCount() - 2);
				}
			}, 0);
		}
	}

	/**
	 * The presenter comes through injection, so nothing is stored here.
	 */
	@Override
	public void setPresenter(PlanSeedContract.Presenter presenter)
	{

	}

	/* --------------------------------------------------------------------------------------------|-
	 *
	 * ACTIVITY RESULT
	 *
	 * --------------------------------------------------------------------------------------------|-
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		mPresenter.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onFinish()
	{
		finish();
	}

	/* --------------------------------------------------------------------------------------------|-
	 *
	 * EVENT HANDLING
	 *
	 * --------------------------------------------------------------------------------------------|-
	 */

	@Override
	public void onClick(View view)
	{
		// Ids are assigned to the add and confirm buttons in bindView; clicks on any other view
		// are ignored.
		int id = view.getId();
		switch (id)
		{
			case R.id.add_seed:
			{
				// Focus leaves any edit field before the presenter acts on the click.
				mFocusStealerView.requestFocus();
				mPresenter.onAddSeedClick();
				break;
			}
			case R.id.confirm_button:
			{
				mFocusStealerView.requestFocus();
				mPresenter.onConfirmClick();
				break;
			}
			default:break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back goes to the presenter instead of finishing directly; here the activity closes only
		// when onFinish is called.
		mPresenter.onBackPressed();
	}

	/**
	 * The adapter calls this and the next two getters while binding rows, and each forwards to the
	 * presenter, so every bind reads current values.
	 */
	public Pair<ValueUnit, Double> getRemainingToPlant()
	{
		return mPresenter.getRemainingToPlant();
	}

	public Pair<String, CropPreference> getCropTypeDetails()
	{
		return mPresenter.getCropTypeDetails();
	}

	/**
	 * Forwards to the presenter method named getPlannedTotal.
	 */
	public Pair<Double, Unit> getPlannedQuantity(TaskSeed taskSeed)
	{
		return mPresenter.getPlannedTotal(taskSeed);
	}

	@Override
	@Subscribe
	public void onDialogEvent(DialogEvent event)
	{
		super.onDialogEvent(event);
	}

	/**
	 * Draws a divider under the crop header and under each seed row (positions 0 to n for n seeds)
	 * and sets spacing around the add and confirm buttons; the remaining-to-plant row at n + 2
	 * gets no offsets.
	 */
	private class DividerItemDecoration extends RecyclerView.ItemDecoration
	{
		Drawable mDivider;
		private List<TaskSeed> mPlannedSeeds;

		DividerItemDecoration(Context context)
		{
			mDivider = ContextCompat.getDrawable(context, R.drawable.divider_woda);
		}

		void setData(List<TaskSeed> plannedSeeds)
		{
			mPlannedSeeds = plannedSeeds;
		}

		@Override
		public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state)
		{
			// draw a divider below the crop view and below each seed row.
			if (mPlannedSeeds != null)
			{
				int left = parent.getPaddingLeft();
				int right = parent.getWidth() - parent.getPaddingRight();

				int childCount = parent.getChildCount();
				for (int i = 0; i < childCount - 1; i++)
				{
					View child = parent.getChildAt(i);
					int pos = parent.getChildAdapterPosition(child);
					// Positions 0..n are the header and the seed rows; a detached row reports
					// NO_POSITION (-1), which fails the pos >= 0 test.
					if ((pos >= 0) && (pos <= mPlannedSeeds.size()))
					{
						RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

						// The divider sits in the bottom offset reserved by getItemOffsets, just
						// below the child's margin.
						int top = child.getBottom() + params.bottomMargin;
						int bottom = top + mDivider.getIntrinsicHeight();

						mDivider.setBounds(left, top, right, bottom);
						mDivider.draw(canvas);
					}
				}
			}
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, final RecyclerView parent, RecyclerView.State state)
		{
			super.getItemOffsets(outRect, view, parent, state);
			// The list is null until setData, and the adapter then has no rows, so there is
			// nothing to offset.
			if (mPlannedSeeds == null)
			{
				return;
			}

			int position = parent.getChildAdapterPosition(view);
			if (position == RecyclerView.NO_POSITION)
			{
				return;
			}

			if ((position >= 0) && (position <= mPlannedSeeds.size()))
			{
				/*
				 * Reserve space for the dividers below the crop view and the seed rows.
				 */
				outRect.bottom = mDivider.getIntrinsicHeight();
			}
			else if (position == mPlannedSeeds.size() + 1)
			{
				/*
				 * Add paddings around the add seed button.
				 */
				int margin = getResources().getDimensionPixelSize(R.dimen.margin_medium);
				outRect.top = margin;
				outRect.left = margin;
				outRect.right = margin;
				outRect.bottom = margin;
			}
			else if (position == mPlannedSeeds.size() + 3)
			{
				/*
				 * Add paddings around the confirm button. If there are lots of seeds, only the top is padded.
				 * If there are few elements, the top will contain the extra space so the confirm button will
				 * always be near the bottom of the screen.
				 */

				int margin = getResources().getDimensionPixelSize(R.dimen.margin_medium);
				int bottom_margin = getResources().getDimensionPixelSize(R.dimen.margin_small);
				outRect.left = getResources().getDimensionPixelSize(R.dimen.margin_extra_small);
				outRect.right = outRect.left;
				outRect.bottom = bottom_margin;


				/*
				 * This is where we determine how much space should be provided at the top.
				 * If all elements of the parent RecyclerView are laid out,
				 * the top takes the space left below the other elements.
				 * If not, we add some padding at the top.
				 */
				View prevView = parent.getChildAt(parent.getChildCount() - 2);
				// With the confirm button as the last attached child, the child before it is the
				// remaining-to-plant row; mempty is the y where that row ends.
				RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) prevView.getLayoutParams();
				int mempty = prevView.getBottom() + lp.bottomMargin;

				int firstItemOffset = 0;
				if (((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition() == 0)
				{
					/*
					 * If the first element is visible, take into account
					 * how much it has been scrolled.
					 */
					View firstView = parent.getChildAt(0);
					// A scrolled-up header has a negative top, and subtracting it adds the hidden
					// part back, so remainingH does not depend on scroll. For example, top -40
					// with mempty 560 counts as 600.
					firstItemOffset = firstView.getTop();
				}

				lp = (RecyclerView.LayoutParams) view.getLayoutParams();
				// Assumes lp.height holds a fixed pixel height; the framework's match_parent and
				// wrap_content constants are negative.
				int height = lp.height + lp.topMargin + lp.bottomMargin;

				// Example: mempty 600, button height 120, bottom margin 8 and no scroll give 728;
				// in a 1000px list the top offset becomes 272, which puts the button at the
				// bottom.
				int remainingH = mempty + height + outRect.bottom - firstItemOffset;
				// mempty is the true end of the content only when every row is attached.
				if (parent.getChildCount() == parent.getAdapter().getItemCount()) // all elements are laid out
				{
					if (remainingH < parent.getHeight())
					{
						outRect.top = parent.getHeight() - remainingH;
					}
					else
					{
						// Content is taller than the list, so the button follows the rows with a
						// medium gap.
						outRect.top = margin;
					}
				}
				else
				{
					// The parent RecyclerView doesn't complete its elements.
					// We don't do anything just yet since we want to align the Button to the bottom of the screen and it is not shown yet.
					outRect.top = margin;

					// After adds or removals, decorations are recomputed on a later message, so
					// the offset can be worked out again once more rows are attached.
					if (state.didStructureChange())
					{
						parent.post(new Runnable()
						{
							@Override
							public void run()
							{
								parent.invalidateItemDecorations();
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Rows by adapter position for n seeds: 0 header, 1..n seeds, n + 1 add button, n + 2
	 * remaining to plant, n + 3 confirm.
	 */
	private class PlanSeedAdapter extends RecyclerView.Adapter<PlanSeedAdapter.ViewHolder>
	{
		private static final int TYPE_CROP_VIEW = 1;
		private static final int TYPE_PLAN_SEED = 2;
		private static final int TYPE_ADD_BUTTON = 3;
		private static final int TYPE_REMAINING_TO_PLANT = 4;
		private static final int TYPE_CONFIRM_BUTTON = 5;

		/**
		 * The same list instance as the decoration's; the adapter only reads it.
		 */
		private List<TaskSeed> mPlannedSeeds;

		public void setData(List<TaskSeed> seeds)
		{
			this.mPlannedSeeds = seeds;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = null;

			switch (viewType)
			{
				case TYPE_CROP_VIEW:
				{
					CropTypeView cropTypeView = new CropTypeView(parent.getContext());
					view = cropTypeView;
					break;
				}
				case TYPE_PLAN_SEED:
				{
					// Inflated without a parent; bindView later calls ViewUtils.setLayoutParams on
					// its root.
					EditSeedPlanBinding binding = EditSeedPlanBinding.inflate(getLayoutInflater());
					view = binding.getRoot();
					break;
				}
				case TYPE_ADD_BUTTON:
				{
					BlueBorderWhiteButton blueBorderWhiteButton = new BlueBorderWhiteButton(parent.getContext());
					view = blueBorderWhiteButton;
					break;
				}
				case TYPE_REMAINING_TO_PLANT:
				{
					view = LayoutInflater.from(parent.getContext()).inflate(R.layout.seed_remaining_to_plant_view, parent, false);
					break;
				}
				case TYPE_CONFIRM_BUTTON:
				{
					BlueButton blueButton = new BlueButton(parent.getContext());
					view = blueButton;
					break;
				}
			}

			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder vh, int position)
		{
			vh.bindView();
		}

		@Override
		public int getItemCount()
		{
			// n + 4 rows for n seeds. A null or empty list gives 0, which also keeps
			// getItemViewType from ever reading a null list.
			if ((mPlannedSeeds != null) && (mPlannedSeeds.size() > 0))
			{
				return mPlannedSeeds.size() + 4; // crop view + remaining to plant + add button + confirm button
			}
			else
			{
				return 0;
			}
		}

		/* --------------------------------------------------------------------------------------------|-
		 *
		 * VIEW RENDERING
		 *
		 * --------------------------------------------------------------------------------------------|-
		 */

		@Override
		public int getItemViewType(int position)
		{
			// The header is checked first, then the three trailing rows counted from the list
			// size, and every other position is a seed row. For example, with 2 seeds: 3 add, 4
			// remaining, 5 confirm.
			if (position == 0)
			{
				return TYPE_CROP_VIEW;
			}
			else if (position == mPlannedSeeds.size() + 1)
			{
				return TYPE_ADD_BUTTON;
			}
			else if (position == mPlannedSeeds.size() + 2)
			{
				return TYPE_REMAINING_TO_PLANT;
			}
			else if (position == mPlannedSeeds.size() + 3)
			{
				return TYPE_CONFIRM_BUTTON;
			}
			else
			{
				return TYPE_PLAN_SEED;
			}
		}

		class ViewHolder extends RecyclerView.ViewHolder
		{
			public ViewHolder(View itemView)
			{
				super(itemView);
			}

			/**
			 * Everything is read from the enclosing adapter and activity at bind time, switched on
			 * the view type recorded for this holder.
			 */
			public void bindView()
			{
				int itemViewType = getItemViewType();

				switch (itemViewType)
				{
					case TYPE_CROP_VIEW:
					{
						CropTypeView cropTypeView = (CropTypeView) itemView;
						ViewUtils.setLayoutParams(itemView);

						Pair<String, CropPreference> cropTypeDetails = getCropTypeDetails();
						cropTypeView.setCropTypeName(cropTypeDetails.first);
						cropTypeView.setAllCaps(true);

						// The name is always set, but the preference only when present.
						if (cropTypeDetails.second != null)
						{
							cropTypeView.setCropPreference(cropTypeDetails.second);
						}
						break;
					}
					case TYPE_PLAN_SEED:
					{
						// Returns the binding already attached to a recycled row, or creates one.
						EditSeedPlanBinding binding = DataBindingUtil.bind(itemView);
						// Subtracting one for the header gives the seed index, so position 1 is
						// seed 0.
						final TaskSeed taskSeed = mPlannedSeeds.get(getAdapterPosition() - 1);

						binding.setTaskSeed(taskSeed);
						binding.setHandler(mPresenter);

						/*
						 Set planned quantity
						 */
						Pair<Double, Unit> plannedArea = getPlannedQuantity(taskSeed);
						binding.setPlannedQuantity(plannedArea.first);
						binding.setPlannedQuantityUnit(plannedArea.second);

						/*
						 Set editable status of the editText if the task is editable.
						 */
						binding.setEnabled(mIsEditable);

						/*
						 Populate UI fields correctly
						 Put values in editText views
						 */
						if (taskSeed.getPlannedRate().isValid())
						{
							// Only a valid rate is computed; otherwise null is bound, so a
							// recycled row does not keep the previous seed's rate.
							binding.setPlannedRate(taskSeed.getPlannedRate().compute());
						}
						else
						{
							binding.setPlannedRate(null);
						}

						// The only remaining seed is not removable.
						boolean isRemovable = (mPlannedSeeds.size() > 1);
						binding.setRemovable(isRemovable);

						/*
						  	Units are not editable.
						 */
						binding.setEditableRateUnit(false);
						binding.setEditableAreaUnit(false);

						// DONE is the default, and rows before the last seed switch to NEXT. With
						// 3 seeds, positions 1 and 2 get NEXT and position 3 keeps DONE.
						binding.setImeOption(EditorInfo.IME_ACTION_DONE);

						// Add IME_ACTION_NEXT only if there are more Edittexts left
						if (getAdapterPosition() < mPlannedSeeds.size())
						{
							binding.setImeOption(EditorInfo.IME_ACTION_NEXT);
						}

						// Applies the bound values now instead of on the next frame, so a recycled
						// row does not briefly show the previous seed's data.
						binding.executePendingBindings();

						ViewUtils.setLayoutParams(itemView);
						break;
					}
					case TYPE_ADD_BUTTON:
					{
						BlueBorderWhiteButton addButton = (BlueBorderWhiteButton) itemView;
						// onClick switches on this id, and the activity is the listener.
						addButton.setId(R.id.add_seed);
						addButton.setText(getString(R.string.add_seed));
						addButton.setIcon(R.drawable.icn_add_disabled);
						addButton.setOnClickListener(PlanSeedActivity.this);
						addButton.setEnabled(mIsEditable);

						break;
					}
					case TYPE_REMAINING_TO_PLANT:
					{
						TextView remainingToPlantTextView = (TextView) itemView.findViewById(R.id.balance);

						/*
						 Set text based on remaining to plant value
						 */
						Pair<ValueUnit, Double> remainingToPlant = getRemainingToPlant();
						// Falls back to the unavailable text unless both the remaining value and
						// the second number are present.
						String areaValue = getString(R.string.unavailable);

						if ((remainingToPlant.first != null) && (remainingToPlant.second != null))
						{
							areaValue = getString(
								R.string.area_remaining_to_plant,
								Config.FORMAT_EDIT_VALUES.format(remainingToPlant.first.getValue()),
								remainingToPlant.first.getUnit().getDisplayName(),
								Config.FORMAT_EDIT_VALUES.format(remainingToPlant.second));
						}

						remainingToPlantTextView.setText(areaValue);
						break;
					}
					case TYPE_CONFIRM_BUTTON:
					{
						BlueButton confirmButton = (BlueButton) itemView;
						confirmButton.setId(R.id.confirm_button);
						confirmButton.setText(getString(R.string.confirm));

						// The decoration reads this button's layout-params height when it sizes
						// the space above it.
						int height = getResources().getDimensionPixelSize(R.dimen.blue_button_default_height);
						int margin = getResources().getDimensionPixelSize(R.dimen.margin_extra_small);
						ViewUtils.setLayoutParams(confirmButton, ViewGroup.LayoutParams.MATCH_PARENT, height);
						ViewUtils.setMargins(confirmButton, margin, 0, margin, 0);

						confirmButton.setOnClickListener(PlanSeedActivity.this);
						confirmButton.setEnabled(mIsEditable);
						break;
					}
				}
			}
		}
	}
}
