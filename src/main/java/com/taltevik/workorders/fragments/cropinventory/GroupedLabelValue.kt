/*
 * Carries a numbered group of label/value pairs through Android parcels. It writes the group int
 * and the pair count, then each Pair as a Serializable, and reads them back in the same order.
 */
package com.taltevik.workorders.fragments.cropinventory

import android.os.Parcel
import android.os.Parcelable

data class GroupedLabelValue(val groupName: Int, val labelValueList: List<Pair<String, String?>>) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(groupName)
        // The count goes before the pairs so createFromParcel knows how many Serializable reads to
        // make; reads must follow this exact write order.
        dest.writeInt(labelValueList.size)
        labelValueList.forEach {
            dest.writeSerializable(it)
        }
    }

    /**
     * Naming the companion CREATOR exposes the static field that Android's Parcelable mechanism
     * looks up to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<GroupedLabelValue> {
        override fun createFromParcel(parcel: Parcel): GroupedLabelValue {
            val title = parcel.readInt()
            val listSize = parcel.readInt()
            return GroupedLabelValue(
                title,
                ArrayList<Pair<String, String?>>(listSize).apply {
                    repeat(listSize) {
                        add(parcel.readSerializable() as Pair<String, String?>)
                    }
                },
            )
        }

        override fun newArray(size: Int): Array<out GroupedLabelValue?> {
            return arrayOfNulls(size)
        }
    }
}
