package se.belleto.calritix.config

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datastorage.readStorable
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.config.BankConfig
import se.belleto.calritix.core.runtime.config.BankLogoType
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.general.util.asNullableString
import se.belleto.calritix.lib.storages.login.LoginConfigs

class BankRuntimeConfig : BankConfig {

    /**
     * Fallback order is the session bank id, then the last stored bank id, then a fixed id only
     * when isBelleto.
     */
    @Synchronized
    override fun getBankId(): String? {
        return sessionStore.currentSession().bankId
            ?: readStorable(LoginConfigs.LatestBankIdentifier).asNullableString()
            ?: if (AppConfigStore.current().isBelleto()) "08999" else null
    }

    fun getLogoResources(type: BankLogoType): Pair<Int, Int> {
        // Unlike getBankId, this ignores the session and uses the stored id, or "" when nothing is
        // stored.
        val bankId = if (AppConfigStore.current().isBelleto()) {
            "08999"
        } else {
            readStorable(LoginConfigs.LatestBankIdentifier) ?: ""
        }
        val logos = if (type == BankLogoType.WHITE) BankInfoMap.whiteLogos else BankInfoMap.logos
        // An id with no mapped logo gives resource 0.
        val logo = logos[bankId] ?: 0
        val coinLogo = if (AppConfigStore.current().isBelleto()) {
            R.drawable.bank_logo_coin_belleto
        } else R.drawable.bank_logo_coin_savingsbank
        return logo to coinLogo
    }

    @get:Synchronized
    val complainText: String? get() {
        val bankId = sessionStore.currentSession().bankId
        // Uses the session id only. A null id is looked up as "".
        return BankInfoMap.complainTexts[bankId ?: ""]
    }

    /** The name of the company that insures the bank's customers' homes. */
    fun getInsuranceProviderName(): String = ResourcesUtil.getString(R.string.pmf_insurance_provider_name)

    /** The name of the session's savings bank. */
    fun bankName(): String? = BankInfoMap.complainTexts[sessionStore.currentSession().bankId ?: ""]

    val complainLink: String? get() {
        // Banks with no entry use defaultComplainLinks. English falls back to the plain text when
        // no English text exists.
        val bankId = getBankId() ?: "08999"
        val isEnglish = AppLocale.current().language == "en"
        val complainLinks = BankInfoMap.complainLinks[bankId] ?: BankInfoMap.defaultComplainLinks
        return if (isEnglish) {
            complainLinks.englishText ?: complainLinks.text
        } else complainLinks.text
    }

    fun hasBankId(): Boolean = getBankId() != null

    /** The bank's own web site. */
    fun baseUrl(): String? = BankInfoMap.bankLinks[getBankId()]

    /** Every bank of the app signs its customers in with BankID. */
    val hasBankIdAuthentication: Boolean get() = true

    companion object
}
