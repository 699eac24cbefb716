/*
 * Supplies a layout inflater built from the view group's own context.
 */
package com.taltevik.workorders.utils

import android.view.LayoutInflater
import android.view.ViewGroup

val ViewGroup.inflater: LayoutInflater
    get() = LayoutInflater.from(context)
