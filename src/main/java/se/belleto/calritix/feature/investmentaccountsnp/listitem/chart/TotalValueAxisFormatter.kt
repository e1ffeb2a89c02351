/*
 * Formats chart axis values as amounts: each float becomes a Double amount string, placed into the
 * generic amount format resource.
 */
package se.belleto.calritix.feature.investmentaccountsnp.listitem.chart

import android.content.Context
import com.github.mikephil.charting.formatter.ValueFormatter
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toAmountString

class TotalValueAxisFormatter(private val context: Context) : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        return context.getString(R.string.generic_amount_format, value.toDouble().toAmountString())
    }
}
