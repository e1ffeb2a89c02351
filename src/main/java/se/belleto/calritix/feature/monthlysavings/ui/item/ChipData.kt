/*
 * Wraps a chip option with its checked state and turns the option into the label text through
 * ChipName.
 */
package se.belleto.calritix.feature.monthlysavings.ui.item

import android.content.res.Resources
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.monthlysavings.domain.model.AmountChipType
import se.belleto.calritix.feature.monthlysavings.domain.model.DateChipType

/** A chip of a [ChipGroupItem]: the option [type] (an amount or a date choice), checked when [selected]. */
internal data class ChipData(val type: Any, val selected: Boolean) {
    val isChecked: Boolean get() = selected

    val chipName: ChipName get() = ChipName(type)

    class ChipName(private val type: Any) {
        // Order matters: the custom amount case must come before the AmountChipType type check, or
        // the custom chip would show a formatted amount. Options matched by no earlier case, such
        // as preset dates, fall back to toString().
        fun text(resources: Resources): String = when (type) {
            AmountChipType.CHIP_CUSTOM -> resources.getString(R.string.sni_monthly_savings_amount_chip_custom)
            is AmountChipType -> resources.getString(R.string.generic_amount_format, Convert.formatNumber(type.value))
            DateChipType.CHIP_CUSTOM -> resources.getString(R.string.sni_monthly_savings_date_chip_custom)
            else -> type.toString()
        }
    }
}
