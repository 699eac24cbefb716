/*
 * Wraps the organization users picked in the assignee filter and turns them into three forms: a
 * comma-separated display label, a list of TaskFilter entries keyed "assignee_ids", and a JSON
 * object holding the same ids in one array. All three read the same list, which the constructor
 * guarantees is non-null.
 */
package com.taltevik.workorders.fragments.filters.task.categories.assignees;

import android.content.Context;

import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.TaskFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AssigneesData implements TaskFilterData<OrganizationUser> {

    private List<OrganizationUser> mOrganizationUsers;

    public AssigneesData(List<OrganizationUser> data) {
        mOrganizationUsers = data;

        // A null input becomes an empty list, so the loops below run zero times instead of
        // failing.
        if(mOrganizationUsers == null)
            mOrganizationUsers = new ArrayList<>();
    }

    @Override
    public List<OrganizationUser> getData() {
        return mOrganizationUsers;
    }

    @Override
    public String getAsString(Context context) {
        StringBuilder sb = new StringBuilder();

        for (OrganizationUser organizationUser : mOrganizationUsers)
            sb.append(organizationUser.getUser().getFirstName()).append(" ").append(organizationUser.getUser().getLastName()).append(", ");

        // Each name is followed by ", ", so the last two characters are cut: one user "Ana Lee"
        // gives "Ana Lee, " and then "Ana Lee". With no users the builder is empty and null is
        // returned rather than an empty label.
        return sb.length() > 2 ? sb.substring(0, sb.length() - 2) : null;
    }

    @Override
    public List<TaskFilter> getTaskFilterData() {
        List<TaskFilter> ids = new ArrayList<>();

        for (OrganizationUser ou : mOrganizationUsers)
            ids.add(new TaskFilter("assignee_ids", ou.getId()));

        return ids;
    }

    @Override
    public JSONObject getJsonData() {
        JSONArray jArray = new JSONArray();

        for(OrganizationUser OU : mOrganizationUsers)
            jArray.put(OU.getId());

        try {
            // Produces {"assignee_ids":[...]}; on JSONException the error is logged and null is
            // returned.
            return new JSONObject().put("assignee_ids", jArray);
        } catch (JSONException ex) {
            Timber.e("Error while constructing the list of assignees: " + ex);
        }

        return null;
    }

}
