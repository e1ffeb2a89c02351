/*
 * Account types in the holdings model, each paired with the string resource that labels it;
 * Parcelize lets values travel in Bundles.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.model

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R

@Parcelize
enum class AccountType(@StringRes val value: Int): Parcelable {
    INVESTMENT_ACCOUNT(R.string.generic_account_info_type_isk),
    GENERAL_INVESTMENT_ACCOUNT(R.string.generic_account_info_type_fond),
    INDIVIDUAL_PENSION_SAVING(R.string.pension_portfolio_details_account_type_ips)
}
