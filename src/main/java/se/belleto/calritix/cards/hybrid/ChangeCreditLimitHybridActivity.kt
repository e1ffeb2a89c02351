/*
 * Opens the change-credit-limit flow as a hybrid web page. onCreate builds a relative page path
 * from the card id in the launching intent, and getStartPageUrl returns that path to the base
 * activity, so it stays empty until onCreate has run.
 */
package se.belleto.calritix.cards.hybrid

import android.os.Bundle

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.hybrid.FocusedHybridWebViewActivity

class ChangeCreditLimitHybridActivity : FocusedHybridWebViewActivity() {
    override fun getTitleRes(): Int {
        return R.string.card_change_credit_limit_title
    }

    private var pagePath: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(getTitleRes())

        val cardId = intent.getStringExtra("se.belleto.calritix.cards.CardsNavigation.extraCreditCardId")

        // A missing extra becomes an empty id, leaving the path ending in a slash.
        pagePath = "/app/hybrid/kort/kreditkort/andra-kredit-grans/${cardId.orEmpty()}"
    }

    override fun getStartPageUrl(): String = pagePath

    fun getAnalyticsInfo(): AnalyticsInfo? {
        return AnalyticsInfo("cards/change-credit-limit")
    }
}
