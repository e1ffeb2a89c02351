package se.belleto.calritix.feature.savingsinvestments.securities.market.sections

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketOverviewError
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/** The bank's refusal of the market as an error banner; empty without one (the missing classification has its own notice). */
class ErrorSection : Section() {

    fun setError(error: MarketOverviewError?) {
        if (error is MarketOverviewError.GeneralError) {
            update(listOf(OakBannerItem(OakBanner.OakBannerType.ERROR, messageTextConfig = OakTextConfig(error.message?.let { OakText(it) } ?: OakText(R.string.network_unknown_internal_error)))))
        } else {
            clear()
        }
    }

    /** A full list's error banner with [message] (the bank's refusal, or that the list holds nothing); empty without one. */
    fun setErrorMessage(message: String?) {
        if (message != null) {
            update(listOf(OakBannerItem(OakBanner.OakBannerType.ERROR, messageTextConfig = OakTextConfig(OakText(message)))))
        } else {
            clear()
        }
    }
}
