/*
 * Resolves the production cycle id for the current year and builds the JSON filter sent with
 * backend requests. The year comes from ProductionCycle.getYearForLocale using the current
 * calendar and default locale, and the id comes from ContentLoader; subclasses use these protected
 * helpers.
 */
package com.taltevik.workorders.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.taltevik.workorders.networking.model.ProductionCycle
import com.taltevik.workorders.provider.ContentLoader

import java.util.Calendar
import java.util.Locale

open class ProductionCycleViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Created on first use.
     */
    private val contentLoader by lazy {
        ContentLoader(app)
    }

    protected fun fromDbGetProductionCycleId(): String {
        val productionCycleYear = ProductionCycle
            .getYearForLocale(Calendar.getInstance(), Locale.getDefault())
        return contentLoader.getProductionCycleId(productionCycleYear)
    }

    /**
     * Builds the filter JSON holding the current production cycle id.
     */
    protected fun createProductionCycleJson(): String {
        // The single id is placed in a one-element array, giving {"production_cycle": ["<id>"]}.
        val productionCycleArray = fromDbGetProductionCycleId()
        return """
            {
              "$PRODUCTION_CYCLE": [
                "$productionCycleArray"
              ]
            }
        """.trimIndent()
    }

    companion object {
        const val PRODUCTION_CYCLE = "production_cycle"
    }
}
