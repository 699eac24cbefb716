/*
 * Links a team to a task by its serialized task id and keeps the team's TeamMember objects in a
 * transient list. Members are not part of the JSON and must be attached with setTeamMembers; save
 * and load go through the DBManager.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A class which represents a group of {@link OrganizationUser}s, associated through {@link TeamMember} objects.
 */
public class Team extends Base implements DBManageable<Team>
{

    @SerializedName("task_id")
    private String mTaskId;

    /**
     * Starts as an empty list, but setTeamMembers may replace it with null. The getter hands out
     * the live list, so changing that list changes this team.
     */
    transient List<TeamMember> mTeamMembers = new ArrayList<>();

    public Team()
    {

    }

    public String getTaskId()
    {
        return mTaskId;
    }

    public void setTaskId(String mTaskId)
    {
        this.mTaskId = mTaskId;
    }

    @Override
    public ContentValues save(DBManager manager)
    {
        ContentValues contentValues = manager.save(this);
        return contentValues;
    }

    @Override
    public Team load(DBManager manager, Cursor data)
    {
        manager.load(data, this);
        return this;
    }

    public List<TeamMember> getTeamMembers()
    {
        return this.mTeamMembers;
    }

    public void setTeamMembers(List<TeamMember> mTeamMembers)
    {
        this.mTeamMembers = mTeamMembers;
    }

}
