/*
 * One list row: a group label or a crop bin item, as type says.
 */
package com.taltevik.workorders.model

import com.taltevik.workorders.binventory.CropBinItemUi

data class BinViewItem(
    val type: BinViewType,
    val groupLabel: String? = null,
    val item: CropBinItemUi? = null,
) {
    enum class BinViewType {
        GroupLabel,
        Item,
    }
}
