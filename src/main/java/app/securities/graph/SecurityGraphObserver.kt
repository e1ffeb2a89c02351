/*
 * A single lifecycle Observer type serves three streams of a security graph item, and kind picks
 * how each emission is handled. Kind 0 only tells the item that its graph data changed. Kind 1
 * selects the chip mapped to an emitted Period. Any other kind fills every period chip with the
 * quote's figure and then signals the graph change. All work goes through the item's binding, chip
 * map and static showPeriodChange helper.
 */
package app.securities.graph

import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.Period
import se.belleto.calritix.feature.savingsinvestments.securities.common.view.SecurityGraphViewItem
import se.belleto.calritix.feature.savingsinvestments.securities.common.viewmodel.QuoteViewModel
import se.belleto.calritix.savingsinvestments.extensions.isMillistreamInstrument

class SecurityGraphObserver(
    val item: SecurityGraphViewItem,
    val kind: Int
) : Observer<Any?> {

    /**
     * Kind 0 ignores the emitted value. The other kinds cast it and throw when it is null or of
     * another type.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                item.onGraphDataChanged()
            }
            1 -> {
                val period = value as Period
                // With no binding nothing is selected, and a Period missing from periodToChipId is
                // passed on as -1.
                item.binding?.root?.let { item.selectPeriodChip(it, item.periodToChipId[period] ?: -1) }
            }
            else -> {
                val data = value as QuoteViewModel.ViewData
                // Without a quote the handler returns before filling any chip and before
                // onGraphDataChanged, so that emission does not refresh the graph.
                val quote = data.orderBookAndTrades?.quote ?: return
                item.binding?.let { binding ->
                    // Each period chip shows the quote's figure for that period
                    SecurityGraphViewItem.showPeriodChange(
                        binding.chipToday,
                        R.string.sni_chart_today_long,
                        binding.textToday,
                        if (quote.instrumentType.isMillistreamInstrument()) quote.developmentToday?.toDouble() else quote.changeToday
                    )
                    SecurityGraphViewItem.showPeriodChange(
                        binding.chipThisYear,
                        R.string.sni_chart_this_year_long,
                        binding.textThisYear,
                        if (quote.instrumentType.isMillistreamInstrument()) quote.developmentThisYear else quote.changeThisYear
                    )
                    SecurityGraphViewItem.showPeriodChange(
                        binding.chipOneWeek,
                        R.string.sni_chart_one_week_long,
                        binding.textOneWeek,
                        if (quote.instrumentType.isMillistreamInstrument()) quote.developmentOneWeek else quote.changeOneWeek
                    )
                    SecurityGraphViewItem.showPeriodChange(
                        binding.chipThreeMonths,
                        R.string.sni_chart_three_months_long,
                        binding.textThreeMonths,
                        if (quote.instrumentType.isMillistreamInstrument()) quote.developmentThreeMonths else quote.changeThreeMonths
                    )
                    SecurityGraphViewItem.showPeriodChange(
                        binding.chipOneYear,
                        R.string.sni_chart_one_year_long,
                        binding.textOneYear,
                        if (quote.instrumentType.isMillistreamInstrument()) quote.developmentOneYear else quote.changeOneYear
                    )
                    SecurityGraphViewItem.showPeriodChange(
                        binding.chipFiveYears,
                        R.string.sni_chart_five_years_long,
                        binding.textFiveYears,
                        if (quote.instrumentType.isMillistreamInstrument()) quote.developmentFiveYears else quote.changeFiveYears
                    )
                    SecurityGraphViewItem.showPeriodChange(
                        binding.chipTenYears,
                        R.string.sni_chart_ten_years_long,
                        binding.textTenYears,
                        if (quote.instrumentType.isMillistreamInstrument()) quote.developmentTenYears else quote.changeTenYears
                    )
                    SecurityGraphViewItem.showPeriodChange(
                        binding.chipMax,
                        R.string.sni_chart_max_long,
                        binding.textMax,
                        if (quote.instrumentType.isMillistreamInstrument()) quote.developmentMax else quote.changeMax
                    )
                }
                // Runs once the chips are filled, and also when binding is null, as long as a
                // quote exists.
                item.onGraphDataChanged()
            }
        }
    }
}
