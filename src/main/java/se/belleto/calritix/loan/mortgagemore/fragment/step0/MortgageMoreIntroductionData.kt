package se.belleto.calritix.loan.mortgagemore.fragment.step0

import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.loan.mortgagemore.data.MortgageMoreRepository

/**
 * Step 0's data from the bank: the introduction's answers (the customer, the documents' links, the contact) and
 * the customer's homes. Either failing shows the failed call dialog (its retry fetches again).
 */
internal suspend fun MortgageMoreIntroductionViewModel.fetchDataForStep0() {
    saveState(state.value.copy(isLoading = true))
    val repository = MortgageMoreRepository.instance()
    val introduction = repository.introduction()
    val collaterals = repository.collaterals()
    if (introduction is RepoResult.Success && collaterals is RepoResult.Success) {
        val answers = introduction.data
        saveState(
            state.value.copy(
                isLoading = false,
                collateralsResponse = collaterals.data,
                customerInformation = answers.customerInformation,
                isEmployee = answers.isEmployee,
                collateralDocumentLink = answers.collateralDocumentLink,
                collateralDocumentTicket = answers.collateralDocumentTicket,
                creditIntermediationDocumentLink = answers.creditIntermediationDocumentLink,
                creditIntermediationDocumentTicket = answers.creditIntermediationDocumentTicket,
                personalProcessingLink = answers.personalProcessingLink,
                contactUsTitle = answers.contactUsTitle,
            ),
        )
    } else {
        saveState(state.value.copy(isLoading = false))
        sendEffect(MortgageMoreIntroductionEffect.ShowFailedCallDialog)
    }
}

/** Downloads the document that [params] name and opens it (or tells that it failed). */
internal suspend fun MortgageMoreIntroductionViewModel.downloadDocument(params: FileDownloadHelper.DownloadParams) {
    val fileState = FileDownloadHelper.downloadFile(ApplicationContext.context, params)
    saveState(state.value.copy(isLoading = false))
    sendEffect(MortgageMoreIntroductionEffect.OpenPdfFile(fileState))
}
