/*
 * Supplies the list of organization users to the operator pickers. getDataScheme asks for a single
 * first loader, organization_users_loader, and passes the current id under "selected_id". When
 * that loader reports back, dataLoaded rebuilds mUsers and moves the signed-in user to the front.
 * The signed-in id must therefore be set before the load arrives;
 * OperatorPickerViewModel.initialize sets it.
 */
package com.taltevik.workorders.activities.picker.operator;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.OrganizationUser;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class OperatorPickerDAO extends PickerDAO<OrganizationUser> {
    private List<OrganizationUser> mUsers = new ArrayList<>();
    private String mSignedInId;

    @Inject
    OperatorPickerDAO(DependencyLoaderManager.Store dlmStore) {
        super(dlmStore);
    }

    String getSignedInId() {
        return mSignedInId;
    }

    void setSignedInId(String id) {
        mSignedInId = id;
    }

    @Override
    protected DependencyLoaderManager.Scheme getDataScheme() {
        return scheme(getCurrentId());
    }

    @Override
    protected List<OrganizationUser> getData() {
        return mUsers;
    }

    @Override
    public void dataLoaded(int id, List<DBManageable> objects) {
        // Results from other loaders are ignored, and the list stays as it was.
        if (id == R.string.organization_users_loader) {
            // Clearing first keeps repeated loads from stacking duplicates.
            mUsers.clear();
            for (DBManageable obj : objects) {
                OrganizationUser user = (OrganizationUser)obj;
                if (TextUtils.equals(user.getId(), mSignedInId)) {
                    // Moves the signed-in user to the top; for example, [A, B, C] with B signed in
                    // becomes [B, A, C].
                    mUsers.add(0, user);
                } else {
                    mUsers.add(user);
                }
            }
        }
    }

    private static DependencyLoaderManager.Scheme scheme(@Nullable String currentId) {
        DependencyLoaderManager.Scheme s = new DependencyLoaderManager.Scheme();
        // Only the users loader listed below is requested, with global reloading turned off.
        s.shouldReloadGlobal = false;
        Bundle usersBundle = new Bundle();
        usersBundle.putString("selected_id", currentId);
        s.firstLoaders.add(new Pair<>(R.string.organization_users_loader, usersBundle));

        return s;
    }
}
