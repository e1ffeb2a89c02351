/*
 * Lists the repeat intervals a transfer can use, each pairing a string resource for its label with
 * a fixed period length.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.viewmodel

import androidx.annotation.StringRes

import se.sparbankerna.calritix.R

/**
 * period counts every month as 30 and a year as 360, so ANNUALLY is exactly twelve MONTHLY steps
 * and BI_WEEKLY two WEEKLY ones.
 */
enum class Periodicity(@StringRes val text: Int, val period: Int) {
    WEEKLY(R.string.payment_transfer_periodicity_weekly, 7),
    BI_WEEKLY(R.string.payment_transfer_periodicity_every_other_week, 14),
    MONTHLY(R.string.payment_transfer_periodicity_monthly, 30),
    BI_MONTHLY(R.string.payment_transfer_periodicity_every_other_month, 60),
    QUARTERLY(R.string.payment_transfer_periodicity_quarterly, 90),
    SEMI_ANNUALLY(R.string.payment_transfer_periodicity_semi_annually, 180),
    ANNUALLY(R.string.payment_transfer_periodicity_annually, 360),
}
