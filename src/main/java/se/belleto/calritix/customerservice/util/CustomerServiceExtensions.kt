/*
 * Helpers for the customer service feature: a bank id normalizer, a check that reads global config
 * and session state, and a helper that shows a fixed-tag error dialog.
 */
package se.belleto.calritix.customerservice.util

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.config.BankConfig
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

/**
 * Maps a missing bank id to an empty string; the id "08999" becomes "belleto", any other id loses
 * its leading zeros, so "08123" becomes "8123" and "000" becomes "".
 */
fun BankConfig.normalizeBankId() =
    (getBankId() ?: "").let { bankId ->
        if (bankId == "08999") {
            "belleto"
        } else {
            bankId.trimStart('0')
        }
    }

/**
 * True only when extended features are on, the session has the contract flag and no
 * "ProfileCoordinationNumber" link exists; each check reads global state at call time, so the
 * result can change between calls.
 */
fun isCustomerServiceEnabled() = AppConfigStore.featureSwitches.let { featureSwitches ->
    featureSwitches.extendedFeaturesActive &&
        sessionStore.session.hasContractDmi &&
        !TdeLinkProvider.hasLink("ProfileCoordinationNumber")
}

/**
 * The fixed tag lets callers find or dismiss this dialog through the same fragment manager.
 */
fun showAppointmentBookingError(@StringRes title: Int, @StringRes message: Int, fragmentManager: FragmentManager) {
    AlertDialogFragment.newInstance(
        OakText(title),
        OakText(message),
        OakText(R.string.generic_ok)
    ).show(fragmentManager, "dialogTagAppointmentBookingNotAccessible")
}
