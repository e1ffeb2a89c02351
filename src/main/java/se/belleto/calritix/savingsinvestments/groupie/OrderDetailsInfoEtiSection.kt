/*
 * Provides a companion builder that turns a detailed order model into one exchange-rate list item.
 */
package se.belleto.calritix.savingsinvestments.groupie

import android.content.Context
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.savingsinvestments.extensions.formatDecimal
import se.belleto.calritix.savingsinvestments.ui.model.EtiDetailedOrderUiModel
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

internal class OrderDetailsInfoEtiSection(
    private val onExchangeRateClick: (String) -> Unit,
    private val onFeeClick: (String) -> Unit,
    private val onInfoClick: () -> Unit,
    private val onCurrencyClick: (String) -> Unit,
    ) : Section() {

    companion object {

        /**
         * Picks the official or the preliminary rate label from isOfficialRate. The primary value
         * is the rate run through formatDecimal, followed by a space and the order currency. The
         * second line fills the fee percent into the percent format string using the given
         * context. A null exchangeRate gives an empty primary value, not a missing row, while the
         * fee line is built unconditionally.
         */
        fun buildRateItem(
            etiOrder: EtiDetailedOrderUiModel,
            isOfficialRate: Boolean,
            context: Context,
        ): OakListItem {
            return OakListItem(
                primaryTextConfig = TextConfigFactory.fromResource(
                    if (isOfficialRate) R.string.investment_order_exchange_rate else R.string.investment_order_preliminary_exchange_rate,
                ),
                primaryValueConfig = MaxValueConfig.maxValue(
                    OakText(etiOrder.exchangeRate?.let { "${it.formatDecimal(null)} ${etiOrder.currency}" } ?: "")
                ),
                secondaryTextConfig = TextConfigFactory.fromResource(R.string.investment_order_including_currency_exchange_cost),
                secondaryValueConfig = MaxValueConfig.maxValue(
                    OakText(context.getString(R.string.generic_percent_format, etiOrder.feePercent.formatDecimal(null)))
                ),
            )
        }
    }
}
