/*
 * Shows a single-choice list of Unit items in a RecyclerView, backed by UnitPickerViewModel.
 * Filtered items arrive in onPostProcess and are swapped into the inner Adapter, which draws each
 * row from the unit's display name. That name is also the text searches match against. Tapping a
 * row calls setResult with that unit. getAdditionalResults adds the view model's parent id to the
 * result when one was given.
 */
package com.taltevik.workorders.activities.picker.unit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.adapters.SingleChoicePicker;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.vtl.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class UnitPicker extends SingleChoicePicker<Unit> {

  /**
   * Created empty so getAdapter never returns null before the first onPostProcess. It keeps a
   * back-reference to this picker to read the search state and excluded ids and to report the
   * chosen unit.
   */
  private Adapter mAdapter = new Adapter(new ArrayList<>(), this);

  public UnitPicker(LifecycleOwner lifecycleOwner, ViewModelFactory viewModelFactory) {
    super(lifecycleOwner, viewModelFactory);
  }

  @Override
  protected Class<? extends PickerViewModel<Unit>> getViewModelClass() {
    return UnitPickerViewModel.class;
  }

  private static String GetDisplayName(Unit unit) {
    return unit.getDisplayName();
  }

  @Override
  public void onRecyclerViewAttached(RecyclerView recyclerView) {
    // Runs for each attached RecyclerView, and every call adds another divider decoration.
    recyclerView.addItemDecoration(
            new DividerItemDecoration(recyclerView.getContext(), R.drawable.divider_woda));
  }

  @Override
  public void onPostProcess(List<IPicker<Unit>.ItemInfo> filteredItems) {
    mAdapter.setData(filteredItems);
  }

  @Override
  public RecyclerView.Adapter getAdapter() {
    return mAdapter;
  }

  @Override
  public IPicker.Searchable<Unit> getSearchableDescription() {
    return UnitPicker::GetDisplayName;
  }

  @Override
  public final Bundle getAdditionalResults() {
    String parentId = getParentId();
    // TextUtils.isEmpty covers both null and "", so only a non-empty id is returned under key
    // parent_id. Otherwise the result is null.
    if (!TextUtils.isEmpty(parentId)) {
      Bundle bundle = new Bundle();
      bundle.putString("parent_id", parentId);
      return bundle;
    }
    return null;
  }

  private String getParentId() {
    // The cast holds because getViewModelClass names UnitPickerViewModel.
    return ((UnitPickerViewModel) getViewModel()).getParentId();
  }

  private static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
    private static final int VIEW_EMPTY = 0;
    private static final int VIEW_ITEM = 1;

    private List<IPicker<Unit>.ItemInfo> mItems;
    private UnitPicker mUnitPicker;

    public Adapter(List<IPicker<Unit>.ItemInfo> data, UnitPicker picker) {
      mItems = data;
      mUnitPicker = picker;
    }

    /**
     * The single message row appears only when a search is active and matched nothing. An empty
     * list with no search shows zero rows.
     */
    private boolean shouldShowEmptyScreen() {
      return mItems.size() == 0 && mUnitPicker.isSearching();
    }

    public void setData(List<IPicker<Unit>.ItemInfo> data) {
      mItems = data;
      // The whole list is replaced, so every visible row is rebound.
      notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view;

      // Both known view types inflate the same item layout. The plain View fallback is reached
      // only for an unknown type.
      switch (viewType) {
        case VIEW_EMPTY:
        case VIEW_ITEM:
          view =
                  LayoutInflater.from(parent.getContext())
                          .inflate(R.layout.vtl_picker_item_view, parent, false);
          break;
        default:
          view = new View(parent.getContext());
          break;
      }
      ViewUtils.setLayoutParams(view);
      return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
      switch (getItemViewType(position)) {
        case VIEW_ITEM:
          holder.bindView(mItems.get(position));
          break;
        case VIEW_EMPTY:
          holder.bindEmptyView();
          break;
      }
    }

    @Override
    public int getItemViewType(int position) {
      // All positions get the same type. With 0 items during a search, the count is 1 and position
      // 0 is VIEW_EMPTY. With 3 items, positions 0 to 2 are VIEW_ITEM.
      return !shouldShowEmptyScreen() ? VIEW_ITEM : VIEW_EMPTY;
    }

    @Override
    public int getItemCount() {
      return shouldShowEmptyScreen() ? 1 : mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
      ViewHolder(@NonNull View itemView) {
        super(itemView);
      }

      void bindView(IPicker<Unit>.ItemInfo item) {
        String displayName = GetDisplayName(item.item);
        TextView textView = (TextView) itemView;
        // The current selection is wrapped in the current_selection string and also gets the bold
        // face below.
        textView.setText(
                item.current
                        ? textView.getContext().getString(R.string.current_selection, displayName)
                        : displayName);
        // excluded units are shown greyed out
        textView.setTextColor(
                ContextCompat.getColor(
                        textView.getContext(),
                        !mUnitPicker.getExcludedIds().contains((item.item).getId())
                                ? R.color.gray1
                                : R.color.gray4));
        TypefaceUtils.setTypeface(
                item.current ? "Whitney-Bold.otf" : "Whitney-Medium.otf", textView);
        // The listener reports the unit itself to the picker. It is set on every bound row,
        // whether or not the unit is excluded.
        textView.setOnClickListener(v -> mUnitPicker.setResult(item.item));
      }

      void bindEmptyView() {
        TextView textView = (TextView) itemView;
        textView.setText(R.string.empty_search);
        // The message row is disabled and gets no click listener, so it cannot select anything.
        textView.setEnabled(false);
      }
    }
  }
}
