/*
 * Loads what the reassign picker needs, following the dependency scheme built in scheme. The work
 * order is loaded by id first, then its organization users and team member, then that member's
 * team. Single results arrive in dataLoaded(int, DBManageable) and are attached to the work order.
 * The user list arrives in the list overload and becomes what getData returns. setWorkOrderId must
 * be called before getDataScheme, and setSignedInId before the user list arrives, because those
 * steps read the two ids.
 */
package com.taltevik.workorders.activities.picker.reassign;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Team;
import com.taltevik.workorders.networking.model.TeamMember;
import com.taltevik.workorders.networking.model.WorkOrder;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ReassignPickerDAO extends PickerDAO<OrganizationUser> {

    private List<OrganizationUser> mUsers;
    private String mSignedInId, mWorkOrderId;
    private WorkOrder mWorkOrder;

    @Inject
    ReassignPickerDAO(DependencyLoaderManager.Store dlmStore) {
        super(dlmStore);
        mUsers = new ArrayList<>();
    }

    void setSignedInId(String signedInId) {
        mSignedInId = signedInId;
    }

    String getSignedInId() {
        // Never returns null; a missing id becomes an empty string.
        return mSignedInId == null ? "" : mSignedInId;
    }

    void setWorkOrderId(String workOrderId){
        mWorkOrderId = workOrderId;
    }

    WorkOrder getWorkOrder() {
        return mWorkOrder;
    }

    @Override
    protected DependencyLoaderManager.Scheme getDataScheme() {
        return scheme(mWorkOrderId);
    }

    @Override
    protected List<OrganizationUser> getData() {
        return mUsers;
    }

    @Override
    public void dataLoaded(final int loaderId, final DBManageable object) {
        switch (loaderId) {
            case R.string.work_order_loader:
                mWorkOrder = (WorkOrder) object;
                break;
            case R.string.team_member_loader:
                // The team member is attached only if the work order has already arrived, and the
                // team only if the member has; otherwise the result is dropped. The load order in
                // scheme makes these parents arrive first.
                if (mWorkOrder != null) {
                    mWorkOrder.setTeamMember((TeamMember) object);
                }
                break;
            case R.string.team_loader:
                if (mWorkOrder != null && mWorkOrder.getTeamMember() != null) {
                    mWorkOrder.getTeamMember().setTeam((Team) object);
                }
                break;
        }
    }

    @Override
    public void dataLoaded(final int loaderId, final List<DBManageable> list) {
        if (loaderId == R.string.organization_users_loader) {
            // Clearing first means a repeated load replaces the list instead of adding to it.
            mUsers.clear();
            for (DBManageable object : list) {
                OrganizationUser user = (OrganizationUser) object;

                // The signed-in user is listed first
                if (TextUtils.equals(user.getId(), mSignedInId)) {
                    // Inserting at index 0 keeps the other users in arrival order. Example: A, me,
                    // C becomes me, A, C.
                    mUsers.add(0, user);
                }
                else {
                    mUsers.add(user);
                }
            }
        }
    }

    private static DependencyLoaderManager.Scheme scheme(final String workOrderId) {
        final DependencyLoaderManager.Scheme scheme = new DependencyLoaderManager.Scheme();
        scheme.shouldReloadGlobal = false;

        final Bundle bundle = new Bundle();
        bundle.putString("id", workOrderId);
        // The work order loader is the only starting loader, and it is keyed by the work order id.
        scheme.firstLoaders.add(new Pair<>(R.string.work_order_loader, bundle));

        List<Integer> list = new ArrayList<>();
        list.add(R.string.organization_users_loader);
        list.add(R.string.team_member_loader);
        // Users and the team member load after the work order. The team loads after the team
        // member it is attached to.
        scheme.loadOrder.put(R.string.work_order_loader, list);

        list = new ArrayList<>();
        list.add(R.string.team_loader);
        scheme.loadOrder.put(R.string.team_member_loader, list);

        return scheme;
    }
}
