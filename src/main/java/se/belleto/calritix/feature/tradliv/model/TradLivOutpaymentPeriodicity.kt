/*
 * Lists the outpayment periodicity choices, each paired with the string resource for its label.
 */
package se.belleto.calritix.feature.tradliv.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class TradLivOutpaymentPeriodicity(@StringRes val value: Int) {
    ONCE(R.string.trad_liv_payouts_once),
    MONTHLY(R.string.trad_liv_payouts_monthly)
}
