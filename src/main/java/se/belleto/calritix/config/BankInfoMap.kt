package se.belleto.calritix.config

import se.belleto.calritix.lib.savingsbank.SavingsBanks

/**
 * What the bank config tells of each savings bank, by its bank id (clearing reference): its logos,
 * its name (the text the complaint screens name the bank by) and its complaint page.
 */
object BankInfoMap {

    /** A bank's complaint page; [englishText] where it has an English one. */
    data class ComplainLinks(val text: String, val englishText: String? = null)

    val logos: Map<String, Int> = SavingsBanks.savingsBanks.associate { it.bcRef to it.darkLogoRes }

    val whiteLogos: Map<String, Int> = SavingsBanks.savingsBanks.associate { it.bcRef to it.lightLogoRes }

    val complainTexts: Map<String, String> = SavingsBanks.savingsBanks.associate { it.bcRef to it.bankName }

    val complainLinks: Map<String, ComplainLinks> =
        SavingsBanks.savingsBanks.associate { it.bcRef to ComplainLinks(it.bankComplainLinks.complaintUrl) }

    /** The complaint page of a bank with none of its own (the bank of the fixed-bank app). */
    val defaultComplainLinks = ComplainLinks("https://www.belleto.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html")
}
