/*
 * Defines the three lender choices, each holding the string resource of its display label, and is
 * Parcelable so a choice can be placed in Android bundles.
 */
package se.belleto.calritix.loan.mortgagemore.model

import android.os.Parcelable

import androidx.annotation.StringRes

import kotlinx.parcelize.Parcelize

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.json.Bean

@Bean
@Parcelize
enum class LoanLender(@StringRes val label: Int) : Parcelable {
    SAVINGS_BANK(R.string.mortgage_more_creditor_savings_bank),
    BELLETO(R.string.mortgage_more_creditor_belleto),
    OTHER(R.string.mortgage_more_creditor_other_creditor)
}
