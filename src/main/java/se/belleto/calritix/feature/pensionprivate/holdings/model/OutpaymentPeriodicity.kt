/*
 * Payout frequencies, each mapped through value to the string resource that labels it, and
 * Parcelable so they can be put in Bundles.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.model

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R

@Parcelize
enum class OutpaymentPeriodicity(@StringRes val value: Int): Parcelable {
    MONTHLY(R.string.pension_portfolio_details_payouts_monthly),
    QUARTERLY(R.string.pension_portfolio_details_payouts_quarterly),
    YEARLY(R.string.pension_portfolio_details_payouts_yearly)
}
