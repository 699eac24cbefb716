/*
 * Builds an Android Bundle from key/value pairs by choosing the typed put method that matches each
 * value's runtime type. Boxed primitives, strings and char sequences are checked first, then
 * Parcelable and Serializable, then array and nested-bundle branches. A value that matches none of
 * the branches throws a RuntimeException naming its class.
 */
package com.taltevik.workorders.utils

import android.os.Bundle
import android.os.Parcelable

import java.io.Serializable

/**
 * Builds a [Bundle] from key/value pairs; throws for value types a bundle cannot hold.
 */
@Suppress("UNCHECKED_CAST")
fun bundleOf(vararg params: Pair<String, Any>): Bundle {
    val bundle = Bundle()
    // Pairs are applied in order, so a repeated key keeps the value of its last pair.
    for ((key, value) in params) {
        // The when takes the first matching branch, so branch order decides the put method. A
        // String is stored with putString before the CharSequence branch is reached, and an object
        // that is both Parcelable and Serializable is stored as Parcelable.
        when (value) {
            is Boolean -> bundle.putBoolean(key, value)
            is Byte -> bundle.putByte(key, value)
            is Char -> bundle.putChar(key, value)
            is Short -> bundle.putShort(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Float -> bundle.putFloat(key, value)
            is Double -> bundle.putDouble(key, value)
            is String -> bundle.putString(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            is BooleanArray -> bundle.putBooleanArray(key, value)
            is ByteArray -> bundle.putByteArray(key, value)
            is CharArray -> bundle.putCharArray(key, value)
            is DoubleArray -> bundle.putDoubleArray(key, value)
            is FloatArray -> bundle.putFloatArray(key, value)
            is IntArray -> bundle.putIntArray(key, value)
            is LongArray -> bundle.putLongArray(key, value)
            is Array<*> -> when {
                value.isArrayOf<Parcelable>() -> bundle.putParcelableArray(key, value as Array<out Parcelable>)
                value.isArrayOf<CharSequence>() -> bundle.putCharSequenceArray(key, value as Array<out CharSequence>)
                value.isArrayOf<String>() -> bundle.putStringArray(key, value as Array<out String>)
                else -> throw RuntimeException("Unsupported bundle component (${value.javaClass})")
            }
            is ShortArray -> bundle.putShortArray(key, value)
            is Bundle -> bundle.putBundle(key, value)
            else -> throw RuntimeException("Unsupported bundle component (${value.javaClass})")
        }
    }
    return bundle
}
