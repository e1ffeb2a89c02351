package se.belleto.calritix.feature.accountmanager.accessibility

import android.view.KeyEvent
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.accountmanager.common.formatPeriodInMonthsOrYears
import se.belleto.calritix.feature.accountmanager.common.formatRate
import se.belleto.calritix.feature.accountmanager.model.Account
import se.belleto.calritix.feature.accountmanager.model.InterestFixingPeriod
import se.belleto.calritix.feature.accountmanager.model.account.overview.BaseAccount
import se.belleto.calritix.feature.accountmanager.model.account.overview.getBalance
import se.belleto.calritix.ui.utils.OakText

/** A screen that takes the d-pad keys its activity receives. */
interface DPadEventListener {
    fun onDPadEvent(keyCode: Int)
}

/**
 * Hands a key-down [event] to the screen shown in the nav host [navHostId], when that screen is a
 * [DPadEventListener].
 */
fun FragmentManager.dispatchDPadEvent(event: KeyEvent, navHostId: Int) {
    if (event.action != KeyEvent.ACTION_DOWN) return
    val navHost = findFragmentById(navHostId) as? NavHostFragment ?: return
    (navHost.childFragmentManager.primaryNavigationFragment as? DPadEventListener)?.onDPadEvent(event.keyCode)
}

/** The account read out as one: its name, number, owner (where it has one) and balance, a line each. */
fun BaseAccount.toContentDescription(): OakText =
    OakText(listOfNotNull(name, fullyFormattedNumber, accountOwner, balance?.let { getBalance() }).joinToString("\n"))


/** A picker showing this account, read out after its title [dialogTitle]: name, number and balance. */
fun Account.getAccountDescription(dialogTitle: String): String =
    listOfNotNull(dialogTitle, name, fullyFormattedNumber, balance?.amount).joinToString(", ")

/** A picker showing this binding period, read out after its title [dialogTitle]: its length and rate. */
fun InterestFixingPeriod.getPeriodDescription(dialogTitle: String): String =
    listOfNotNull(
        dialogTitle,
        months?.let { formatPeriodInMonthsOrYears(it, ApplicationContext.context!!) },
        rate?.formatRate(),
    ).joinToString(", ")
