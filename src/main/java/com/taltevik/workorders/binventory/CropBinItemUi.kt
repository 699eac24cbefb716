/*
 * Builds the display strings for one crop bin in the bin inventory from a stored Crop_bin row.
 * fromDb looks up the bin's location, production cycle, storage container and crop product through
 * the ContentLoader. It runs the translation layer on the product's harvest product and crop type,
 * then fills every field, using fallback text for missing values. The private helpers format the
 * update date, the location type and the crop name.
 */
package com.taltevik.workorders.binventory

import android.content.Context
import com.taltevik.workorders.R
import com.taltevik.workorders.data.Crop_bin
import com.taltevik.workorders.interfaces.Filterable
import com.taltevik.workorders.networking.DateTimeUtils
import com.taltevik.workorders.networking.model.CropProduct
import com.taltevik.workorders.networking.model.CropType
import com.taltevik.workorders.networking.model.Location
import com.taltevik.workorders.provider.ContentLoader
import com.taltevik.workorders.translations.TranslationLayer
import com.taltevik.workorders.utils.LocationCache
import com.taltevik.workorders.utils.StringUtils
import com.taltevik.workorders.utils.distanceInMilesTo
import timber.log.Timber

data class CropBinItemUi(
    val id: String,
    val binName: String,
    val locationType: String,
    val locationName: String,
    val title: String,
    val cropType: CropType?,
    val cropWithProductName: String,
    val indicator: Float?,
    val capacity: String,
    val balance: String,
    val remaining: String,
    val distance: String,
    val lastUpdate: String,
    val productionCycle: String,
) : Filterable {

    companion object {
        fun fromDb(
            context: Context,
            contentLoader: ContentLoader,
            cropItem: Crop_bin
        ): CropBinItemUi? {
            val location = contentLoader.getLocation(cropItem.location_id)
            val productionCycle = contentLoader.getProductionCycle(cropItem.production_cycle_id)
            val container = contentLoader.getStorageContainer(cropItem.bin_id)
            // The results of translate are discarded. The calls run before generateCropName reads
            // each part's translatedDisplayName.
            val cropProduct =
                contentLoader.getCropProduct(cropItem.crop_product_id)?.apply {
                    harvestProduct?.let { TranslationLayer(context).translate(it) }
                    cropType?.let { TranslationLayer(context).translate(it) }
                }
            // If building any field throws, the exception is logged and null is returned, so
            // callers must drop null items.
            return try {
                CropBinItemUi(
                    id = cropItem.bin_id,
                    binName = container.name.orEmpty(),
                    locationType = location.parseLocationType(context),
                    locationName = location.name ?: context.getString(R.string.unknown),
                    title = "${container.name.orEmpty()} - ${location.name ?: context.getString(R.string.unknown)}",
                    cropType = cropProduct?.cropType,
                    cropWithProductName = cropProduct?.generateCropName(context).orEmpty(),
                    indicator = cropItem.proportion_in_use,
                    capacity = cropItem.total_capacity ?: "",
                    balance = cropItem.current_balance ?: "--",
                    remaining = cropItem.remaining_capacity ?: "--",
                    distance = LocationCache.lastLocation.distanceInMilesTo(location),
                    lastUpdate = parseDate(cropItem.last_update),
                    productionCycle = productionCycle?.name.orEmpty(),
                )
            } catch (e: Exception) {
                Timber.e(e)
                null
            }
        }

        /**
         * The default of "" applies only when the argument is omitted; a null last_update is still
         * passed to Convert. Any conversion failure is logged and a fixed placeholder is returned,
         * so this helper never throws.
         */
        private fun parseDate(dateString: String? = ""): String {
            return try {
                DateTimeUtils.Convert(dateString, DateTimeUtils.Format.FULL_MONTH_AT_TIME)
            } catch (e: Exception) {
                Timber.e(e); "00/00/00 @ 00:00"
            }
        }

        /**
         * A null location yields the R.string.other text. Otherwise the raw type is saved before
         * translate runs, and a changed value counts as a translation. An unchanged key is
         * reformatted word by word: COLD_STORAGE becomes "cold storage", then the fold gives "Cold
         * Storage " and trim removes the trailing space.
         */
        private fun Location?.parseLocationType(context: Context): String {
            return this?.let {
                val locationType = it.locationType
                TranslationLayer(context).translate(it)
                if (it.locationType != locationType) {
                    it.locationType
                } else {
                    // No translation available: turn the raw key into capitalized words
                    locationType.lowercase().replace('_', ' ').split(' ')
                        .fold("") { acc, i -> "$acc${i.capitalize()} " }.trim()
                }
            } ?: context.getString(R.string.other)
        }

        /**
         * The crop type name goes through StringUtils.capitalize with a space separator. If that
         * name is blank, only the product name is returned. Otherwise both names are joined
         * through the dash_two_strings resource. A missing product name becomes an empty string,
         * not a placeholder.
         */
        private fun CropProduct.generateCropName(context: Context): String {
            val cropTypeName = this.cropType.translatedDisplayName?.let { StringUtils.capitalize(it, ' ') } ?: ""
            val productName = this.harvestProduct.translatedDisplayName.orEmpty()
            return if (cropTypeName.isNotBlank()) context.getString(
                R.string.dash_two_strings,
                cropTypeName,
                productName
            ) else productName
        }
    }
}
