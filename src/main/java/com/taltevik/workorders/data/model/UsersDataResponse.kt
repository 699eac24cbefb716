/*
 * Wraps a list of UsersResponse entries, and the list itself may be null.
 */
package com.taltevik.workorders.data.model

import java.util.ArrayList

data class UsersDataResponse (
    val data: ArrayList<UsersResponse>?,
)
