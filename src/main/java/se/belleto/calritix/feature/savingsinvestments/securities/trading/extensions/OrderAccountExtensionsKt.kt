/*
 * Converts currency-account estimations from the order service into the entries shown in the
 * settlement-account picker. Each entry carries the account name and currency, plus a localized
 * text stating the estimated maximum quantity.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.EtiAccountPicketSettlementAccountEstimation
import se.belleto.calritix.savingsinvestments.extensions.toFormattedString
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.CurrencyAccountEstimation

fun List<CurrencyAccountEstimation>.toSettlementAccountEstimations(): ArrayList<EtiAccountPicketSettlementAccountEstimation> {
  // The list is pre-sized to the input size. It gets one entry per estimation, in the same order,
  // and an empty input yields an empty list.
  return ArrayList<EtiAccountPicketSettlementAccountEstimation>(size).apply {
    this@toSettlementAccountEstimations.forEach { currencyAccountEstimation ->
      add(
        EtiAccountPicketSettlementAccountEstimation(
          accountName = currencyAccountEstimation.account.name,
          text = ResourcesUtil.getString(
            R.string.trading2_estimated_max_quantity,
            currencyAccountEstimation.maxQuantity.toFormattedString()
          ),
          currency = currencyAccountEstimation.account.currency
        )
      )
    }
  }
}
