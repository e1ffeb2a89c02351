/*
 * The introduction screen's inputs as one sealed type: taps, dialog results, and the screen's
 * start and retry. Because the type is sealed, a `when` over it can cover every case without an
 * else branch.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step0

/** What the introduction's user does (and the screen's own start and retry). */
sealed class MortgageMoreIntroductionAction {
    data object OnInitialize : MortgageMoreIntroductionAction()
    data object OnNetworkDialogRetry : MortgageMoreIntroductionAction()
    data object OnCloseAttentionMessage : MortgageMoreIntroductionAction()
    data object OnGoToValueUsedForAmortisation : MortgageMoreIntroductionAction()
    data object OnGoToIntroductionWhoCanApply : MortgageMoreIntroductionAction()
    data object OnGoToIntroductionWhatHappens : MortgageMoreIntroductionAction()
    data object OnGoToIntroductionAutomaticDecision : MortgageMoreIntroductionAction()
    /**
     * A plain class, not a data object, so each instance is a new object and two instances compare
     * equal only by identity.
     */
    class OnGoToCollateral : MortgageMoreIntroductionAction()
    class OnHasShownOfferingDetails : MortgageMoreIntroductionAction()
    data object OnPersonalProcessingLinkButtonClick : MortgageMoreIntroductionAction()
    data object OnShowNotSignedInWithBankIdDialog : MortgageMoreIntroductionAction()
    data object OnContinueButtonClick : MortgageMoreIntroductionAction()
    data object OnDownloadCreditIntermediationDocument : MortgageMoreIntroductionAction()
    data object OnPrefillButtonClick : MortgageMoreIntroductionAction()
}
