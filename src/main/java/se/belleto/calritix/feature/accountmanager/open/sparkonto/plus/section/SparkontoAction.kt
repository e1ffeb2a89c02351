package se.belleto.calritix.feature.accountmanager.open.sparkonto.plus.section

/** A tap on the Sparkonto Plus verify step: a document, approve or cancel. */
sealed class SparkontoAction {
    object OpenMandatoryAgreement : SparkontoAction()
    object OpenPreContractInformation : SparkontoAction()
    object OpenInformationToDepositors : SparkontoAction()
    object OpenTerms : SparkontoAction()
    object VerifyApprove : SparkontoAction()
    object VerifyCancel : SparkontoAction()
}
