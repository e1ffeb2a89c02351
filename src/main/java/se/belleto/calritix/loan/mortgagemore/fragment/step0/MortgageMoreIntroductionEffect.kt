/*
 * The introduction's one-time outcomes for its screen: a page to open, a dialog to show or a
 * downloaded document to open. Each case carries only what the screen needs to act on it.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step0

import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper.Companion.FileState

/** What the introduction does once: a page to open, a dialog to show, a document to open. */
sealed class MortgageMoreIntroductionEffect {
    data object ContinueToCollateral : MortgageMoreIntroductionEffect()
    data object ContinueToValueUsedForAmortisation : MortgageMoreIntroductionEffect()
    data object ContinueToIntroductionWhoCanApply : MortgageMoreIntroductionEffect()
    data object ContinueToIntroductionWhatHappens : MortgageMoreIntroductionEffect()
    data object ContinueToIntroductionAutomaticDecision : MortgageMoreIntroductionEffect()
    data class ContinuePersonalProcessingInWeb(val url: String?) : MortgageMoreIntroductionEffect()
    data object ShowNotSignedInWithBankIdDialog : MortgageMoreIntroductionEffect()
    data object ShowEmployeeDialog : MortgageMoreIntroductionEffect()
    /**
     * Sent by fetchDataForStep0 when the introduction call or the collaterals call fails, after
     * loading has been turned off.
     */
    data object ShowFailedCallDialog : MortgageMoreIntroductionEffect()
    /**
     * Carries downloadDocument's result unchanged, so the screen also has to handle a null file
     * state.
     */
    data class OpenPdfFile(val fileState: FileState?) : MortgageMoreIntroductionEffect()
}
