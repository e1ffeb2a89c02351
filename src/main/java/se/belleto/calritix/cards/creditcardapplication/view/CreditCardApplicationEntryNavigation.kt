package se.belleto.calritix.cards.creditcardapplication.view

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.cards.analytics.CreditCardApplicationAnalytics
import se.belleto.calritix.cards.creditcardapplication.model.CardType
import se.belleto.calritix.cards.creditcardapplication.view.sheet.entercard.PreEntercardBottomSheetFragment
import se.belleto.calritix.cards.creditcardapplication.view.sheet.priceoverview.PriceOverviewBottomSheetFragment
import se.belleto.calritix.lib.external.WebBrowserUtil

/** The entry's ways out: back, its sheets, the card issuer's and the bank's pages. */
internal const val CONSUMER_CREDIT_URL = "https://www.hallakonsument.se/konsumentratt-lagar/konsumentkreditlagen/"
internal const val LOST_CARD_URL = "https://www.cardpartner.example/kundservice/sparra-kort"
internal const val CONTACT_URL = "https://www.cardpartner.example/kundservice/kontakta-oss"

internal fun CreditCardApplicationEntryFragment.navigateBack() {
    requireActivity().finish()
}

internal fun CreditCardApplicationEntryFragment.showInsuranceAndBenefitsBottomSheet(type: CardType) {
    findNavController().navigate(
        CreditCardApplicationEntryFragmentDirections.toInsuranceAndBenefitsBottomSheetFragment(type.sheetDetails)
    )
}

internal fun CreditCardApplicationEntryFragment.openConsumerCreditPage() {
    WebBrowserUtil.openWebBrowser(CONSUMER_CREDIT_URL, activity)
}

/** "Ansök" : what happens next at the card issuer, whose site the sheet hands the customer over to. */
internal fun CreditCardApplicationEntryFragment.onStartCcaApplication() {
    PreEntercardBottomSheetFragment().show(childFragmentManager, PreEntercardBottomSheetFragment::class.java.name)
}

internal fun CreditCardApplicationEntryFragment.openLostCardUrl() {
    WebBrowserUtil.openWebBrowser(LOST_CARD_URL, activity)
}

internal fun CreditCardApplicationEntryFragment.openContactUrl() {
    WebBrowserUtil.openWebBrowser(CONTACT_URL, activity)
}

/** The price overview of [type], with the bank's full price list. */
internal fun CreditCardApplicationEntryFragment.openPriceOverviewUrl(type: CardType) {
    PriceOverviewBottomSheetFragment().apply {
        arguments = bundleOf(PriceOverviewBottomSheetFragment.FRAGMENT_ARG_PRICING to type.pricing)
    }.show(childFragmentManager, PriceOverviewBottomSheetFragment::class.java.name)
}

/** What a page opened on the web is tracked as. */
class ContentTrackingAction private constructor(val name: String) {
    companion object {
        fun cardsSignup() = ContentTrackingAction("cards_signup")
        fun cardInfoPricing(name: String) = ContentTrackingAction(name)
    }
}

/** Opens [url] in the browser and tracks it as [action]. */
fun AppCompatActivity.defaultWebEvent(url: String, action: ContentTrackingAction) {
    CreditCardApplicationAnalytics.trackWebEvent(action.name)
    WebBrowserUtil.openWebBrowser(url, this)
}
