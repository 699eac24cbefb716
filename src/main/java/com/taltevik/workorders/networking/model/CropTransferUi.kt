/*
 * Pairs a stored crop transfer with the crop's colour and abbreviation for display, and formats
 * its transfer date; fromDb builds it, copying the transfer with null text fields filled in.
 */
package com.taltevik.workorders.networking.model

import com.taltevik.workorders.data.Crop_transfer
import com.taltevik.workorders.networking.DateTimeUtils
import timber.log.Timber

data class CropTransferUi(
    val cropTransfer: Crop_transfer,
    val cropColor: String,
    val cropAbbreviation: String,
) {
    /**
     * Recomputed on every read; any exception from the conversion is logged and the zeroed
     * placeholder is returned instead.
     */
    val displayableDate: String get() =
        try {
            DateTimeUtils.Convert(cropTransfer.transfer_date, DateTimeUtils.Format.FULL_MONTH_AT_TIME)
        }catch (e: Exception){
            Timber.e(e)
            "00/00/00 @ 00:00"
        }

    companion object {
        private const val DOUBLE_DASH = "--"

        /**
         * Shown values such as operator, equipment and quantities fall back to "--" and moisture
         * to "--%", while ids, date, contract and names fall back to ""; a null preference gives
         * empty colour and abbreviation.
         */
        fun fromDb(cropTransfer: Crop_transfer, cropPreference: CropPreference?): CropTransferUi =
            CropTransferUi(
                cropTransfer = Crop_transfer(
                    cropTransfer.transfer_id,
                    cropTransfer.origin_storage_container_id ?: "",
                    cropTransfer.destination_storage_container_id ?: "",
                    cropTransfer.displayable_load_name ?: "",
                    cropTransfer.production_cycle_id ?: "",
                    cropTransfer.crop_product_id ?: "",
                    cropTransfer.transfer_date ?: "",
                    cropTransfer.origin_name ?: "",
                    cropTransfer.destination_name ?: "",
                    cropTransfer.operator_name ?: DOUBLE_DASH,
                    cropTransfer.equipment_name ?: DOUBLE_DASH,
                    cropTransfer.net_quantity ?: DOUBLE_DASH,
                    cropTransfer.final_quantity ?: DOUBLE_DASH,
                    cropTransfer.destination_moisture ?: "$DOUBLE_DASH%",
                    cropTransfer.contract_id ?: "",
                ),
                cropColor = cropPreference?.color ?: "",
                cropAbbreviation = cropPreference?.abbreviation ?: "",
            )
    }
}
