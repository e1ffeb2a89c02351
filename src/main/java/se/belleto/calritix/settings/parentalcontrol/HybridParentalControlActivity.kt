package se.belleto.calritix.settings.parentalcontrol

import se.sparbankerna.calritix.R
import se.belleto.calritix.hybrid.FocusedHybridWebViewActivity

/** The parental control of one child (extra "childId"), the bank's page in the web view. */
class HybridParentalControlActivity : FocusedHybridWebViewActivity() {

    override fun getTitleResId() = R.string.parental_control_title

    override fun getEmptyLabelResId() = R.string.parental_control_title

    override fun getStartPageUrl() = "/app/hybrid/foraldrakontroll/${intent.getStringExtra("childId").orEmpty()}"
}
