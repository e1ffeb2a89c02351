/*
 * Maps each Periodicity case to its localized label through the application-wide context, so
 * callers need no view context. The when lists every case with no else branch, so a new
 * Periodicity constant fails to compile until it is mapped. NONE maps to an undecided label, and
 * PeriodicityPickerAdapter leaves it out of its list. The JvmName fixes the Java-facing class name
 * as PeriodicityKt.
 */
@file:JvmName("PeriodicityKt")

package se.belleto.calritix.feature.investmentAccount.deposit.retrofit.responses

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext

/**
 * The string is resolved on every call, so it follows the application context's current resources.
 */
fun Periodicity.getUiText(): String = ApplicationContext.context.getString(
    when (this) {
        Periodicity.NONE -> R.string.payment_transfer_periodicity_undecided
        Periodicity.WEEKLY -> R.string.payment_transfer_periodicity_weekly
        Periodicity.EVERY_OTHER_WEEK -> R.string.payment_transfer_periodicity_every_other_week
        Periodicity.MONTHLY -> R.string.payment_transfer_periodicity_monthly
        Periodicity.EVERY_OTHER_MONTH -> R.string.payment_transfer_periodicity_every_other_month
        Periodicity.QUARTERLY -> R.string.payment_transfer_periodicity_quarterly
        Periodicity.SEMI_ANNUALLY -> R.string.payment_transfer_periodicity_semi_annually
        Periodicity.ANNUALLY -> R.string.payment_transfer_periodicity_annually
    }
)
