/*
 * Answers role checks by comparing the role string stored in preferences with a role name,
 * ignoring case.
 */
package com.taltevik.workorders.utils

import android.content.Context

import com.taltevik.workorders.networking.model.OrganizationUser

object UserPermissions {
    fun isOperator(context: Context?) = isRole(context, OrganizationUser.Role.User)
    fun isManager(context: Context?) = isRole(context, OrganizationUser.Role.Manager)
    fun isAdmin(context: Context?) = isRole(context, OrganizationUser.Role.Administrator)
    fun isAdminOrManager(context: Context?) = isManager(context) || isAdmin(context)
    private fun isRole(context: Context?, queryRole: OrganizationUser.Role): Boolean {
        // A null context or a missing stored role makes every check return false.
        if (context == null) return false
        val preferenceRole = getRoleFromPreferences(context) ?: return false
        // The match is against the enum constant's name, so a stored "administrator" satisfies
        // Administrator.
        return preferenceRole.equals(queryRole.name, ignoreCase = true)
    }

    fun getRoleFromPreferences(context: Context): String? {
        return AccountUtils.getPreference(context, "organization_user_role")
    }
}
