/*
 * Binds two range sliders to the range entries in the shared filter values. The risk slider runs
 * 1–7 in steps of 1, and the management fee slider runs 0.0–3.0 in steps of 0.1. When a slider
 * moves, its new bounds are written back as strings into the range entry of the matching type.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch.groupie.items

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.FilterValues
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.fundListActivityScopedSingleton
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoFundsRequest2
import se.belleto.calritix.ui.slider.OakRangeSlider2
import se.belleto.calritix.ui.slider.OakSliderLabelFormatter
import se.belleto.calritix.ui.slider.RangeSliderConfig

class RiskAndAdministrationItem : Item<ViewHolder>() {

    companion object {
        const val NO_FILTER_ID = 0

        private const val MIN_FEE = 0.0
        private const val MAX_FEE = 3.0

        private const val MIN_RISK = 1
        private const val MAX_RISK = 7
    }

    override fun getLayout(): Int {
        return R.layout.item_risk_and_administration
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView) {
            val fundListViewModel = fundListActivityScopedSingleton(context)
            val filter = fundListViewModel?.userData?.filterValues

            val filterRanges = filter?.ranges

            // Stored bounds are strings. A missing entry, missing bound or unparsable text falls
            // back to the full-range constant.
            val minFee = filterRanges?.find { it.type == FundMarketInfoFundsRequest2.Type.MNGMT_FEE }?.min?.toDoubleOrNull()
                ?: MIN_FEE
            val maxFee = filterRanges?.find { it.type == FundMarketInfoFundsRequest2.Type.MNGMT_FEE }?.max?.toDoubleOrNull()
                ?: MAX_FEE

            // Risk is parsed as a Double and then truncated, because the listener stores Float
            // text; for example "4.0" becomes 4 and "3.7" becomes 3.
            val minRisk = filterRanges?.find { it.type == FundMarketInfoFundsRequest2.Type.RISK }?.min?.toDoubleOrNull()?.toInt()
                ?: MIN_RISK
            val maxRisk = filterRanges?.find { it.type == FundMarketInfoFundsRequest2.Type.RISK }?.max?.toDoubleOrNull()?.toInt()
                ?: MAX_RISK

            val riskSlider = findViewById<OakRangeSlider2>(R.id.oakSliderRiskId)
            val feeSlider = findViewById<OakRangeSlider2>(R.id.oakSliderFeeId)
            // Both sliders always span the full constant ranges, whatever the stored values are.
            // The stored values only set the thumb positions.
            riskSlider.setSliderConfig(RangeSliderConfig(1f, MIN_RISK.toFloat(), MAX_RISK.toFloat(), 0))
            feeSlider.setSliderConfig(RangeSliderConfig(0.1f, MIN_FEE.toFloat(), MAX_FEE.toFloat(), 0, OakSliderLabelFormatter("", 1, 12, false)))
            riskSlider.setValues(minRisk.toFloat(), maxRisk.toFloat())
            feeSlider.setValues(minFee.toFloat(), maxFee.toFloat())
            // Listeners are rebuilt on each bind so they point at the current filter instance.
            feeSlider.setOnChangeListener(RangeChangeListener(filter, FundMarketInfoFundsRequest2.Type.MNGMT_FEE))
            riskSlider.setOnChangeListener(RangeChangeListener(filter, FundMarketInfoFundsRequest2.Type.RISK))
        }
    }

    private class RangeChangeListener(
        val filter: FilterValues?,
        val rangeType: FundMarketInfoFundsRequest2.Type
    ) : OakRangeSlider2.OnChangeListener {

        /**
         * Only an existing range entry of the matching type is updated. If the filter has no entry
         * for that type, or the filter is null, the change is dropped. Values are stored via
         * Float.toString, so 2f becomes "2.0" and 0.5f becomes "0.5".
         */
        override fun onRangeSelectorChange(min: Float, max: Float) {
            val range = filter?.ranges?.find { it.type == rangeType }
            range?.min = min.toString()
            range?.max = max.toString()
        }
    }
}
