/*
 * Lists the time ranges offered as chart chips on the fund details graph, each with its label
 * string. Selection is identity: a chip is selected only when it is the very constant passed in.
 */
package se.belleto.calritix.feature.fundDetail.domian.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class DetailsGraphChipUnit(
    @StringRes override val text: Int
) : ChipUnit {
    ONE_WEEK(text = R.string.fund_chart_one_week),
    ONE_MONTH(text = R.string.fund_chart_one_month),
    THREE_MONTHS(text = R.string.fund_chart_three_months),
    SIX_MONTHS(text = R.string.fund_chart_six_months),
    ONE_YEAR(text = R.string.fund_chart_one_year),
    THIS_YEAR(text = R.string.fund_chart_this_year),
    FIVE_YEARS(text = R.string.fund_chart_five_years),
    MAX(text = R.string.fund_chart_max);

    override fun isSelected(unit: ChipUnit): Boolean {
        // Any ChipUnit of another type is never equal, so it never counts as selected.
        return this == unit
    }
}
