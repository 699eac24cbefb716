/*
 * Reuses the operator picker but replaces its header with one bold, uppercase label showing the
 * current organization name from account preferences, and turns search off.
 */
package com.taltevik.workorders.activities.picker.operatorfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.operator.OperatorPicker;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;

public class OperatorFilterPicker extends OperatorPicker {

    public OperatorFilterPicker(LifecycleOwner owner, ViewModelFactory viewModelFactory) {
        super(owner, viewModelFactory);
    }

    @Override
    public View createCustomHeader(Context context, ViewGroup parent) {
        // Inflating with attachToRoot false leaves adding the header to the caller. The cast
        // requires the root of the shared item layout to be a TextView.
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.vtl_picker_item_view, parent, false);
        textView.setAllCaps(true);
        TypefaceUtils.setTypeface("Whitney-Bold.otf", textView);
        textView.setTextSize(18);
        String orgName = AccountUtils.getPreference(context, "current_organization_name");
        textView.setText(orgName);
        return textView;
    }

    @Override
    public boolean isSearchable() {
        // With search off, this picker shows the plain operator list under the organization
        // header.
        return false;
    }
}
