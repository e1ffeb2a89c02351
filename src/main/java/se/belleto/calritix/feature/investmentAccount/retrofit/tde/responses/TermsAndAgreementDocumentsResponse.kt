package se.belleto.calritix.feature.investmentAccount.retrofit.tde.responses

import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.LegalDocument

/** The documents of an investment account as the bank lists them: its [agreements] and its [termsAndConditions]. */
data class TermsAndAgreementDocumentsResponse(
    val agreements: List<LegalDocument>?,
    val termsAndConditions: List<LegalDocument>?,
)
