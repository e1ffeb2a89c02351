package se.belleto.calritix.settings.payment

import se.sparbankerna.calritix.R
import se.belleto.calritix.hybrid.FocusedHybridWebViewActivity

/** The customer's payment advice (the payouts made to the customer), the bank's page in the web view. */
class HybridPaymentAdviceActivity : FocusedHybridWebViewActivity() {

    override fun getTitleResId() = R.string.payment_advice_title

    override fun getEmptyLabelResId() = R.string.payment_advice_title

    override fun getStartPageUrl() = "/app/hybrid/utbetalningar"
}
