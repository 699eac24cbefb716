/*
 * Shows a harvest record's actuals (operator, duration, equipment, equipment hours, equipment
 * totals and loads) for either a work order details screen or a record editor, chosen by the Type
 * stored in the arguments. inject() reads that type, builds the matching Dagger component and
 * fills mContext and mPresenter. This must happen before onCreateView, which binds the views and
 * wires their clicks to the presenter only when both fields are set. onCreateView then passes the
 * arguments and saved state to the presenter and starts it. The presenter pushes state back
 * through the setters, which toggle visibility and cache the operator and equipment hours used to
 * seed the picker dialogs.
 */
package com.taltevik.workorders.activities.workorderdetails.harvest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.activities.recordeditor.RecordEditorContract;
import com.taltevik.workorders.activities.workorderdetails.InjectableMVPContentFragment;
import com.taltevik.workorders.dagger.modules.RecordPresenterModule;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.model.EquipmentTotal;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.EquipmentType;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.TransferGroupSummary;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.vtl.model.ValueUnit;
import com.taltevik.workorders.utils.DBUtils;
import com.taltevik.workorders.vtl.ActualContainerView;
import com.taltevik.workorders.vtl.ActualView;
import com.taltevik.workorders.vtl.DurationActualView;
import com.taltevik.workorders.vtl.LoadFooterView;
import com.taltevik.workorders.vtl.LoadHeaderView;
import com.taltevik.workorders.vtl.LoadView;
import com.taltevik.workorders.vtl.SimpleActualView;
import com.taltevik.workorders.vtl.fragments.DurationPickerDialogFragment;
import com.taltevik.workorders.vtl.fragments.GranularDialogFragment;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class HarvestFragment extends InjectableMVPContentFragment implements HarvestContract.View, RecordEditorContract.ContentCallbacks
{
  @Inject
  Context mContext;

  @Inject
  HarvestContract.Presenter mPresenter;

  /**
   * Interactive duration picker used for WorkOrderDetails; RecordEditor shows mDurationPassive
   * instead, and the duration setters pick one by checking whether this view is visible.
   */
  private DurationActualView mDuration;
  private ActualView mDurationPassive;
  private ActualView mEquipment;
  private ActualView mEquipmentHours;
  /**
   * Placeholder entry that invites adding totals; it is shown only for a harvester that has no
   * totals yet.
   */
  private ActualView mEmptyEquipmentTotals;
  private LinearLayout mEquipmentTotals;
  private ActualView mOperator;
  private SimpleActualView mWeight;
  private SimpleActualView mMoisture;
  private SimpleActualView mAreaCovered;
  private ActualContainerView mLoads;
  private TextView mEquipmentTotalsMode;

  /**
   * Set in inject() from the ordinal stored under TYPE_KEY.
   */
  private Type mType;
  /**
   * Kept so that load rows created later in setLoads get the same enabled state.
   */
  private boolean mIsEditable = true;
  private Permissions mPermissions;

  /**
   * Survives repeated setLoads calls, so an expanded list stays expanded when the presenter pushes
   * new loads.
   */
  private boolean mShouldCollapseLoads = true;
  /**
   * With five loads, loads one to three stay visible and loads four and five are hidden until the
   * footer is clicked.
   */
  private static final int COLLAPSED_LOADS_COUNT = 3;
  private static final String WORKORDER_BUNDLE_KEY = "work_order";
  private static final String TYPE_KEY = "type";

  /**
   * Only the ordinal is stored in the arguments, so reordering these constants changes how
   * existing arguments are read.
   */
  public enum Type
  {
      WorkOrderDetails,
      RecordEditor
  }

  // RecordEditor instance
  public static HarvestFragment NewInstance(Type type)
  {
    // Stores only the type; the RecordEditor branch of inject() reads nothing else from the
    // arguments.
    HarvestFragment fragment = new HarvestFragment();

    Bundle args = new Bundle();

    args.putInt(TYPE_KEY, type.ordinal());

    fragment.setArguments(args);

    return fragment;
  }

  // WorkOrderDetails instance
  public static HarvestFragment NewInstance(WorkOrder workOrder, Type type)
  {
    HarvestFragment fragment = new HarvestFragment();

    Bundle args = new Bundle();
    // The work order is saved through ModelLoader into a Parcelable, which inject() turns back
    // into a Cursor and reloads.
    args.putParcelable(WORKORDER_BUNDLE_KEY, workOrder.save(ModelLoader.INSTANCE));
    args.putInt(TYPE_KEY, type.ordinal());

    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);

    View v = inflater.inflate(R.layout.vtl_fragment_harvest, container, false);

    mOperator = v.findViewById(R.id.operator);
    mDuration = v.findViewById(R.id.duration);
    mDurationPassive = v.findViewById(R.id.duration_passive);
    mEquipment = v.findViewById(R.id.equipment);
    mEquipmentHours = v.findViewById(R.id.equipment_hours);
    mEmptyEquipmentTotals = v.findViewById(R.id.empty_equipment_totals);
    mEquipmentTotals = v.findViewById(R.id.equipment_totals);
    mEquipmentTotalsMode = v.findViewById(R.id.equipment_totals_mode);
    mAreaCovered = v.findViewById(R.id.area_covered);
    mWeight = v.findViewById(R.id.weight);
    mMoisture = v.findViewById(R.id.moisture);
    mLoads = v.findViewById(R.id.loads);

    // If injection produced no context or presenter, the layout is still returned, but with no
    // listeners and no presenter driving it.
    if (mContext != null && mPresenter != null)
    {
      initActualViews();

      customizeViews();

      // The fragment arguments are wrapped in an Intent so the presenter receives them through its
      // activity-data entry point.
      Intent intent = new Intent();
      intent.putExtras(getArguments());
      mPresenter.loadActivityData(intent, savedInstanceState);
      // start() is called only after loadActivityData has received the arguments and any saved
      // state.
      mPresenter.start();
    }

    return v;
  }

  @Override
  public void onDetach()
  {
    super.onDetach();

    // stop() is also called from onDestroy and onFinish, so one fragment may stop its presenter
    // more than once.
    if (mPresenter != null)
    {
      mPresenter.stop();
    }
  }

  protected void initActualViews()
  {
    // Setup shared by record editor and work order details
    initBaseActualViews();

    // WorkOrderDetails needs nothing beyond the shared setup.
    switch (mType)
    {
      case RecordEditor:
        initRecordEditorActualViews();
        break;
    }
  }

  /**
   * For WorkOrderDetails, hiding the passive views leaves mDuration visible, which the duration
   * setters use to route values to the interactive picker.
   */
  private void customizeViews()
  {
    switch (mType)
    {
      case RecordEditor:
        mDuration.setVisibility(View.GONE);
        break;
      case WorkOrderDetails:
        mDurationPassive.setVisibility(View.GONE);
        mEquipmentHours.setVisibility(View.GONE);
        break;
    }
  }

  private void initBaseActualViews()
  {
    mOperator.setOnClickListener(new ActualView.OnClickListener()
    {
      @Override
      public void onClick(String value)
      {
        mPresenter.onOperatorClick();
      }
    });

    mDuration.setOnClickListener(new ActualView.OnClickListener()
    {
      @Override
      public void onClick(String value)
      {
        FragmentManager fragmentManager = getFragmentManager();

        // Showing a dialog after the state is saved would make FragmentManager throw, so the click
        // is ignored then.
        if (!isStateSaved() && fragmentManager != null)
        {
          // The picker opens at the value mDuration currently shows; confirming sends the chosen
          // millis to the presenter.
          DurationPickerDialogFragment.newInstance(getString(R.string.dialog_ok), getString(R.string.cancel), mDuration.getValue(), new DurationPickerDialogFragment.Callbacks()
          {
            @Override
            public void onDurationChanged(long durationValue)
            {
              mPresenter.onDurationChanged(durationValue, true);
            }
          }).show(fragmentManager, "duration_dialog");
        }
      }
    });

    mEquipment.setOnClickListener(new ActualView.OnClickListener()
    {
      @Override
      public void onClick(String value)
      {
        mPresenter.onEquipmentClick();
      }
    });

    mEmptyEquipmentTotals.setOnClickListener(new ActualView.OnClickListener()
    {
      @Override
      public void onClick(String value)
      {
        mPresenter.onAddEquipmentTotals();
      }
    });

    mEquipmentTotals.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        mPresenter.onEditEquipmentTotals();
      }
    });

    // Labels start in field-total mode until the presenter switches them.
    setUseFieldPartials(false);

    mLoads.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        mPresenter.onAddLoad();
      }
    });

    // Dividers appear only between children, and bottom padding is dropped so the last load sits
    // flush with the container.
    LinearLayout loadsContainer = mLoads.getChildContainer();
    loadsContainer.setDividerDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider_woda_padding_sides));
    loadsContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    loadsContainer.setPadding(loadsContainer.getPaddingLeft(), loadsContainer.getPaddingTop(), loadsContainer.getPaddingRight(), 0);
  }

  /**
   * These hold the last value pushed by the presenter, with null stored as zero, and seed the
   * record editor's pickers.
   */
  private long mOperatorHoursValue = 0L;
  private long mEquipmentHoursValue = 0L;

  private void initRecordEditorActualViews()
  {
    // Both values are cleared until the presenter pushes real ones.
    mDuration.setVisibility(View.GONE);
    mDurationPassive.setVisibility(View.VISIBLE);
    mEquipmentHours.setVisibility(View.VISIBLE);

    mOperator.setValue(null);
    mDurationPassive.setValue(null);
    mEquipment.setValue(null);
    mEquipmentHours.setValue(null);

    mDurationPassive.setOnMultiClickListener(new ActualView.OnMultiClickListener()
    {
      @Override
      public void onIconClick()
      {
        mPresenter.onDurationIconClick();
      }

      @Override
      public void onClick(String value)
      {
        FragmentManager fragmentManager = getFragmentManager();

        if (!isStateSaved() && fragmentManager != null)
        {
          // The negative button reads "clear", so cancelling the dialog removes the duration
          // instead of leaving it unchanged.
          DurationPickerDialogFragment.newInstance(getString(R.string.dialog_ok), getString(R.string.clear), mOperatorHoursValue,new DurationPickerDialogFragment.Callbacks()
          {
            @Override
            public void onDurationChanged(long durationValue)
            {
              mPresenter.onDurationChanged(durationValue, true);
            }

            @Override
            public void onCancelled()
            {
              mPresenter.onDurationRemoved();
            }
          }).show(fragmentManager, "duration_dialog");
        }
      }
    });

    mEquipmentHours.setOnMultiClickListener(new ActualView.OnMultiClickListener()
    {
      @Override
      public void onIconClick()
      {
        mPresenter.onEquipmentHoursIconClick();
      }

      @Override
      public void onClick(String value)
      {
        FragmentManager fragmentManager = getFragmentManager();

        if (!isStateSaved() && fragmentManager != null)
        {
          // Same clear-on-cancel pattern as the duration picker, but seeded from the cached
          // equipment hours and reported through the equipment-hours callbacks.
          DurationPickerDialogFragment.newInstance(getString(R.string.dialog_ok), getString(R.string.clear), mEquipmentHoursValue,new DurationPickerDialogFragment.Callbacks()
          {
            @Override
            public void onDurationChanged(long durationValue)
            {
              mPresenter.onEquipmentHoursChanged(durationValue, true);
            }

            @Override
            public void onCancelled()
            {
              mPresenter.onEquipmentHoursRemoved();
            }
          }).show(fragmentManager, "equipment_hours_dialog");
        }
      }
    });
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    // This replaces the injected context with the hosting activity.
    mContext = getActivity();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if (mPresenter != null)
    {
      mPresenter.stop();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    mPresenter.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * The presenter arrives by injection, so this setter ignores its argument.
   */
  @Override
  public void setPresenter(HarvestContract.Presenter Presenter)
  {
    // Presenter is injected instead
  }

  @Override
  protected void inject()
  {
    mType = Type.values()[getArguments().getInt(TYPE_KEY)];

    switch (mType)
    {
      case RecordEditor:
        // The record-editor component gets this fragment as its view. mRecordPresenterComponent
        // and mData belong to the base class; if either is null, nothing is injected and
        // onCreateView skips all setup.
        setComponent(((BaseActivity) getActivity()).getActivityComponent().
            recordPresenterComponent().
            recordPresenterModule(new RecordPresenterModule(this)).
            build());

        if (mRecordPresenterComponent != null && mData != null)
        {
          mRecordPresenterComponent.inject(this);
        }
        break;
      case WorkOrderDetails:
        WorkOrder workOrder = null;

        // The saved work order is turned back into a Cursor, loaded, and the cursor is closed once
        // loading is done.
        Cursor c = DBUtils.FromContentValues(getArguments().getParcelable(WORKORDER_BUNDLE_KEY));

        if (c != null)
        {
          workOrder = new WorkOrder().load(ModelLoader.INSTANCE, c);
          c.close();
        }

        // If the work order can't be rebuilt, no component is built and the fragment stays
        // uninjected.
        if (workOrder != null)
        {
          setComponent(((BaseActivity) getActivity()).getActivityComponent()
              .workOrderPresenterComponent()
              .workOrderPresenterModule(new WorkOrderPresenterModule(this, workOrder))
              .build());

          if (mWorkOrderPresenterComponent != null)
          {
            mWorkOrderPresenterComponent.inject(this);
          }
        }
        break;
    }
  }

  @Override
  public void setIsEditable(boolean isEditable)
  {
    // mDurationPassive and mEquipmentHours are not touched here; setDurationEnabled and
    // setEquipmentHoursEnabled control them separately.
    mIsEditable = isEditable;

    mOperator.setEnabled(isEditable);
    mDuration.setEnabled(isEditable);
    mEquipment.setEnabled(isEditable);
    mEquipmentTotals.setEnabled(isEditable);
    mAreaCovered.setEnabled(isEditable);
    mWeight.setEnabled(isEditable);
    mMoisture.setEnabled(isEditable);
    mEmptyEquipmentTotals.setEnabled(isEditable);
    mLoads.setEnabled(isEditable);
  }

  @Override
  public void setPermissions(Permissions permissions)
  {
    mPermissions = permissions;
  }

  @Override
  public void setOperator(OrganizationUser operator)
  {
    if (operator != null)
    {
      // The first and last names are joined through the concat_two_strings resource.
      mOperator.setValue(getString(R.string.concat_two_strings, operator.getUser().getFirstName(),operator.getUser().getLastName()));
    }
    else
    {
      mOperator.setValue(null);
    }

    if (mPermissions != null)
    {
      // The operator stays clickable only if it is already enabled and the user may view other
      // operators. A later setIsEditable(true) re-enables it regardless of the permission.
      mOperator.setEnabled(mOperator.isEnabled() && mPermissions.hasPermission(Permissions.Permission.ViewOtherOperators));
    }
  }

  @Override
  public void setDuration(Long durationMillis, boolean isGranular)
  {
    // The visible picker receives the raw millis and the granular flag; the passive view receives
    // formatted text, or null to clear it.
    if (mDuration.getVisibility() == View.VISIBLE)
    {
      mDuration.setValue(durationMillis);
      mDuration.showProgress(isGranular);
    }
    else
    {
      mDurationPassive.setValue(durationMillis != null ? DateTimeUtils.FormatDuration(durationMillis) : null);
    }

    // A null duration is cached as zero, so the record editor's picker then opens at zero.
    mOperatorHoursValue = durationMillis != null ? durationMillis : 0L;
  }

  @Override
  public void setEquipment(Equipment equipment)
  {
    if (equipment != null)
    {
      // A harvester is recognised by mapping the equipment type's name to a category.
      boolean isHarvester = equipment.getEquipmentType() != null && EquipmentType.Category.Get(equipment.getEquipmentType().getName()) == EquipmentType.Category.Harvester;

      mEquipment.setValue(equipment.getName());

      // The totals list is always hidden here; it appears again only when setEquipmentTotals
      // reports at least one value.
      mEmptyEquipmentTotals.setVisibility(isHarvester ? View.VISIBLE : View.GONE);
      mEquipmentTotals.setVisibility(View.GONE);
    }
    else
    {
      mEquipment.setValue(null);

      mEmptyEquipmentTotals.setVisibility(View.GONE);
      mEquipmentTotals.setVisibility(View.GONE);
    }
  }

  @Override
  public void setEquipmentHours(Long equipmentHoursMillis)
  {
    mEquipmentHours.setValue(equipmentHoursMillis != null ? DateTimeUtils.FormatDuration(equipmentHoursMillis) : null);
    mEquipmentHoursValue = equipmentHoursMillis != null ? equipmentHoursMillis : 0L;
  }

  @Override
  public void setUseFieldPartials(boolean useFieldPartials)
  {
    // Partial mode relabels the placeholder and totals header as field partial and drops "total"
    // from the area and weight names.
    mEmptyEquipmentTotals.setLabel(useFieldPartials ? R.string.field_partial : R.string.field_total);
    mEquipmentTotalsMode.setText(useFieldPartials ? R.string.field_partial : R.string.field_total);
    mAreaCovered.setActualName(getString(useFieldPartials ? R.string.area_covered : R.string.total_area_covered));
    mWeight.setActualName(getString(useFieldPartials ? R.string.weight : R.string.total_weight));
  }

  @Override
  public void setEquipmentTotals(Equipment equipment, EquipmentTotal areaCoveredTotal, EquipmentTotal weightTotal, EquipmentTotal moistureTotal)
  {
    // This repeats the harvester test from setEquipment, and also treats null equipment as not a
    // harvester.
    boolean isHarvester = equipment != null && equipment.getEquipmentType() != null && EquipmentType.Category.Get(equipment.getEquipmentType().getName()) == EquipmentType.Category.Harvester;
    boolean allTotalsNull = true;

    if (areaCoveredTotal != null && areaCoveredTotal.getValue() != null)
    {
      // Area and weight are formatted with Config.FORMAT_VALUES and followed by their unit's
      // display name.
      mAreaCovered.setActualValue(getString(R.string.concat_two_strings, Config.FORMAT_VALUES.format(areaCoveredTotal.getValue()), areaCoveredTotal.getUnit().getDisplayName()));
      mAreaCovered.setVisibility(View.VISIBLE);
      allTotalsNull = false;
    }
    else
    {
      mAreaCovered.setActualValue(null);
      mAreaCovered.setVisibility(View.GONE);
    }

    if (weightTotal != null && weightTotal.getValue() != null)
    {
      mWeight.setActualValue(getString(R.string.concat_two_strings, Config.FORMAT_VALUES.format(weightTotal.getValue()), weightTotal.getUnit().getDisplayName()));
      mWeight.setVisibility(View.VISIBLE);
      allTotalsNull = false;
    }
    else
    {
      mWeight.setActualValue(null);
      mWeight.setVisibility(View.GONE);
    }

    if (moistureTotal != null && moistureTotal.getValue() != null)
    {
      // Moisture takes a literal percent sign instead of a unit.
      mMoisture.setActualValue(getString(R.string.concat_two_strings, Config.FORMAT_VALUES.format(moistureTotal.getValue()), "%"));
      mMoisture.setVisibility(View.VISIBLE);
      allTotalsNull = false;
    }
    else
    {
      mMoisture.setActualValue(null);
      mMoisture.setVisibility(View.GONE);
    }

    // If only weight is present, the totals list shows with just the weight row. If none is
    // present, the list hides, and a harvester shows the placeholder instead.
    mEquipmentTotals.setVisibility(allTotalsNull ? View.GONE : View.VISIBLE);

    // Empty totals entry only for a harvester without any totals
    mEmptyEquipmentTotals.setVisibility(allTotalsNull && isHarvester ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setLoads(final List<TransferGroupSummary> loads, ValueUnit yieldUnit)
  {
    // The list is rebuilt from scratch on each call; a null or empty list leaves the container
    // empty, with no header or footer.
    mLoads.removeAllViews();

    boolean hasLoads = loads != null && loads.size() > 0;

    if (hasLoads)
    {
      // The header is child zero, so load i sits at child i + 1 and the footer comes last; the
      // footer's toggle loop relies on this layout.
      LoadHeaderView headerView = new LoadHeaderView(mContext);
      headerView.setAttributes(loads.size(), yieldUnit);

      mLoads.addView(headerView);

      for (int i = 0; i < loads.size(); i++)
      {
        final TransferGroupSummary load = loads.get(i);

        LoadView loadView = new LoadView(mContext);
        loadView.setAttributes(load);
        loadView.setEnabled(mIsEditable);
        loadView.setListener(new LoadView.OnClickListener()
        {
          @Override
          public void onClickLoad()
          {
            mPresenter.onEditLoad(load);
          }

          @Override
          public void onDeleteLoad()
          {
            // Deletion needs confirmation. Only the positive button acts; the negative one just
            // closes the dialog.
            FragmentManager fragmentManager = getFragmentManager();

            if (!isStateSaved() && fragmentManager != null)
            {
              GranularDialogFragment.newInstance(
                  null, // title
                  getString(R.string.delete_load_confirmation), // description
                  getString(R.string.yes), // positive label
                  getString(R.string.no),  // negative label
                  new DialogInterface.OnClickListener()           // positive label click listener
                  {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                      // Delete load
                      mPresenter.onDeleteLoad(load);
                    }
                  },
                  null // no negative label click listener
              ).show(fragmentManager, "dialog");
            }
          }
        });

        // For example, i = 3 is the fourth load, and 3 + 1 > 3 hides it while the list is
        // collapsed.
        if (mShouldCollapseLoads && i + 1 > COLLAPSED_LOADS_COUNT)
        {
          loadView.setVisibility(View.GONE);
        }

        mLoads.addView(loadView);
      }

      // The footer appears only when there are more loads than the collapsed count, so three or
      // fewer loads never get a toggle.
      if (loads.size() > COLLAPSED_LOADS_COUNT)
      {
        LoadFooterView footerView = new LoadFooterView(mContext);
        footerView.setText(mShouldCollapseLoads ? R.string.view_more : R.string.view_less);

        footerView.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // The flag is a fragment field, so the chosen state also applies the next time
            // setLoads rebuilds the list.
            mShouldCollapseLoads = !mShouldCollapseLoads;

            LoadFooterView footerView1 = ((LoadFooterView) v);

            footerView1.setText(mShouldCollapseLoads ? R.string.view_more : R.string.view_less);

            // Skip the header and the first loads, stop before the footer
            for (int i = COLLAPSED_LOADS_COUNT + 1; i < mLoads.getChildContainer().getChildCount() - 1; i++)
            {
              // With five loads the container holds seven children (header, five loads, footer),
              // so i runs from 4 to 5 and toggles loads four and five.
              mLoads.getChildContainer().getChildAt(i).setVisibility(mShouldCollapseLoads ? View.GONE : View.VISIBLE);
            }
          }
        });

        mLoads.addView(footerView);
      }
    }
  }

  @Override
  public void onFinish()
  {
    // The record editor calls this when it finishes, so the presenter stops even if the fragment
    // is not yet detached.
    if (mPresenter != null)
    {
      mPresenter.stop();
    }
  }

  @Override
  public void setDurationLocked(boolean mine, boolean isHarvest)
  {
    // My own lock is tinted gray. Otherwise a harvest lock is tinted blue and any other lock navy,
    // on whichever duration view is showing.
    if (mDuration.getVisibility() == View.VISIBLE)
    {
      mDuration.setIconTint(mine ?
          R.color.gray7 :
          isHarvest ? R.color.blue2 : R.color.navy3);
    }
    else
    {
      mDurationPassive.setIconTint(mine ?
          R.color.gray7 :
          isHarvest ? R.color.blue2 : R.color.navy3);
    }
  }

  @Override
  public void setEquipmentHoursLocked(boolean mine, boolean isHarvest)
  {
    mEquipmentHours.setIconTint(mine ?
        R.color.gray7 :
        isHarvest ? R.color.blue2 : R.color.navy3);
  }

  @Override
  public void setDurationEnabled(boolean enabled)
  {
    // As in setDuration, the target is chosen by whether the interactive picker is visible.
    if (mDuration.getVisibility() == View.VISIBLE)
    {
      mDuration.setEnabled(enabled);
    }
    else
    {
      mDurationPassive.setEnabled(enabled);
    }
  }

  @Override
  public void setEquipmentHoursEnabled(boolean enabled)
  {
    mEquipmentHours.setEnabled(enabled);
  }

  /*
    RecordEditorContract.ContentCallbacks Implementation
   */
  @Override
  public void onRecordTimeChanged(Date startDate, Date endDate)
  {
    // A change of record time from the editor is forwarded unchanged to the presenter.
    mPresenter.onRecordTimeChanged(startDate, endDate);
  }

  @Override
  public void refresh()
  {
    // The presenter restarts only while the fragment is attached, so a refresh after detaching
    // does nothing.
    if (!isDetached())
    {
      mPresenter.start();
    }
  }

  @Override
  public void showDialog(DialogFragment fragment)
  {
    FragmentManager fm = getFragmentManager();

    // Like the other dialogs, this is skipped after the state is saved or when there is no
    // fragment manager.
    if (!isStateSaved() && fm != null)
    {
      fragment.show(fm, "complete_wo_dialog");
    }
  }
}
