/*
 * Describes one user by id, user id and organization, which are all required, while the contact
 * email and phone may be null.
 */
package com.taltevik.workorders.data.model

import com.taltevik.workorders.networking.model.Organization

data class UsersResponse (
    val contact_email: String?,
    val contact_phone: String?,
    val id: String,
    val organization: Organization,
    val user_id: String,
    )
