/*
 * Holds the units and the optional parent id for the unit picker. Both are read entirely from the
 * initialize arguments rather than from a data source.
 */
package com.taltevik.workorders.activities.picker.unit;

import android.os.Bundle;

import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.Unit;

import javax.inject.Inject;

public class UnitPickerViewModel extends PickerViewModel<Unit> {
  private String mParentId;

  @Inject
  UnitPickerViewModel() {
    // An empty DAO is passed because the items come from the arguments instead.
    super(PickerDAO.GetEmptyPickerDAO());
  }

  @Override
  public synchronized void initialize(Bundle args) {
    super.initialize(args);
    // args must be non-null. If parent_id is absent, the parent id stays null.
    setItems(args.getParcelableArrayList("data"));
    setParentId(args.getString("parent_id"));
  }

  String getParentId() {
    return mParentId;
  }

  private void setParentId(String parentId) {
    mParentId = parentId;
  }
}
