/*
 * Holds the arguments of an operator picker and exposes them to both picker classes. initialize
 * passes the bundle to the base class, stores the signed-in id on the DAO and keeps the confirm
 * text and none option. The pickers then read these values while binding rows and building the
 * footer.
 */
package com.taltevik.workorders.activities.picker.operator;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.OrganizationUser;

import javax.inject.Inject;

public class OperatorPickerViewModel extends PickerViewModel<OrganizationUser> {
    private final Application mApplication;

    private String mConfirmButtonText;
    private String mNoneOption;

    @Inject
    OperatorPickerViewModel(Context context, OperatorPickerDAO operatorPickerDAO) {
        super(operatorPickerDAO);
        // The cast requires the injected Context to be an Application, or it fails with
        // ClassCastException.
        mApplication = (Application) context;
    }

    @Override
    public synchronized void initialize(Bundle args) {
        super.initialize(args);

        OperatorPickerDAO dao = (OperatorPickerDAO)getDAO();
        // Falls back to an empty string when the argument is missing, so a user with a non-empty
        // id is not labelled as "you".
        dao.setSignedInId(args.getString("organization_user_id", ""));

        setConfirmButtonText(args.getString("confirm"));
        // Stays null when absent, which hides the none row in both pickers.
        setNoneOption(args.getString("none_option", null));
    }

    String getSignedInId() {
        return ((OperatorPickerDAO) getDAO()).getSignedInId();
    }

    String getConfirmButtonText() {
        // Falls back to the R.string.confirm resource when no "confirm" argument was passed.
        return mConfirmButtonText == null ? mApplication.getResources().getString(R.string.confirm) : mConfirmButtonText;
    }

    private void setConfirmButtonText(String confirmButtonText) {
        mConfirmButtonText = confirmButtonText;
    }

    String getNoneOption() {
        return mNoneOption;
    }

    private void setNoneOption(String noneOption) {
        mNoneOption = noneOption;
    }
}
