package se.belleto.calritix.feature.pensionadvice

import se.belleto.calritix.common.TdeLinkProvider

/** The documents of the pension advice the bank serves, by the case they are shown in. */
enum class LMCRScenario {
    /** The information on the funds of the recommended portfolio. */
    SHOW_FUND_LIST_PDF,
}

/** The bank's address of the document for [scenario]; null when the customer has no link to them. */
fun getPdfUrl(scenario: LMCRScenario): String? =
    TdeLinkProvider.getLink("PensionAdviceDocuments")?.let { "${it.url}/${scenario.name}" }
