package se.belleto.calritix.config

import se.belleto.calritix.lib.savingsbank.SavingsBanks

/** The savings banks' logos, names and complaint links by bank id (clearing number). */
internal object BankInfoMap {
    /** A complaint page, with its English version where the bank has one. */
    data class ComplainLinks(val text: String, val englishText: String? = null)

    val logos: Map<String, Int> = SavingsBanks.savingsBanks.associate { it.bcRef to it.darkLogoRes }

    val whiteLogos: Map<String, Int> = SavingsBanks.savingsBanks.associate { it.bcRef to it.lightLogoRes }

    val complainTexts: Map<String, String> = SavingsBanks.savingsBanks.associate { it.bcRef to it.bankName }

    val complainLinks: Map<String, ComplainLinks> =
        SavingsBanks.savingsBanks.associate { it.bcRef to ComplainLinks(it.bankComplainLinks.complaintUrl) }

    /** The bank's web site by bank id. */
    val bankLinks: Map<String, String?> = SavingsBanks.savingsBanks.associate { it.bcRef to it.bankLink }

    /** For a bank with no page of its own (Belleto, "08999"). */
    val defaultComplainLinks = ComplainLinks("https://www.belleto.example/kontakta-oss/klagomal.html")
}
