/*
 * Joins one organization user to one team through two serialized ids. Callers attach the Team and
 * OrganizationUser objects through the setters, and those references are transient. Persistence
 * goes through the DBManager, and identity rests on the record's own id rather than on the pair of
 * linked ids.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A class which represents the join between {@link OrganizationUser} and {@link Team}.  A TeamMember stores
 * a one to many {@link Team} to {@link OrganizationUser} relationship.
 */
public class TeamMember extends Base implements DBManageable<TeamMember>
{

    @SerializedName("team_id")
    String mTeamId;

    @SerializedName("organization_user_id")
    String mOrganizationUserId;


    /**
     * Transient references are never read from JSON. They stay null until set, even when mTeamId
     * and mOrganizationUserId are present.
     */
    transient Team mTeam;

    transient OrganizationUser mOrganizationUser;

    public TeamMember()
    {

    }

    @Override
    public ContentValues save(DBManager manager)
    {
        ContentValues contentValues = manager.save(this);
        return contentValues;
    }

    @Override
    public TeamMember load(DBManager manager, Cursor data)
    {
        manager.load(data, this);
        return this;
    }

    public String getTeamId()
    {
        return this.mTeamId;
    }

    public void setTeamId(String mTeamId)
    {
        this.mTeamId = mTeamId;
    }

    public String getOrganizationUserId()
    {
        return this.mOrganizationUserId;
    }

    public void setOrganizationUserId(String mOrganizationUserId)
    {
        this.mOrganizationUserId = mOrganizationUserId;
    }

    public Team getTeam()
    {
        return this.mTeam;
    }

    public void setTeam(Team mTeam)
    {
        this.mTeam = mTeam;
    }

    public OrganizationUser getOrganizationUser()
    {
        return this.mOrganizationUser;
    }

    public void setOrganizationUser(OrganizationUser mOrganizationUser)
    {
        this.mOrganizationUser = mOrganizationUser;
    }

    //region Object overrides

    @Override
    public boolean equals(Object obj)
    {
        boolean e = false;

        if (obj != null && obj instanceof TeamMember)
        {
            // Compares the record ids from Base, so two members linking the same team and user are
            // still different unless their ids match. Two members with null ids compare equal.
            e = TextUtils.equals(((TeamMember)obj).getId(), this.getId());
        }

        return e;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same id that equals compares, with 0 for null, so hash-based collections stay
        // consistent with equals.
        String id = this.getId();
        return id == null ? 0 : id.hashCode();
    }

    //endregion
}
