package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.analytics.SavingsInvestmentsAnalyticsActivity

/**
 * The host of a holding account's agreements and terms ([HoldingAccountTermsAndAgreementsFragment]), which
 * reads the account's name, number, kind and document link from this screen's extras.
 */
class HoldingAccountTermsAndAgreementsActivity : SavingsInvestmentsAnalyticsActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_frame_layout

    override fun getTitleResId(): Int = R.string.holding_terms_and_conditions_title

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFragmentMissing(HoldingAccountTermsAndAgreementsFragment::class.java.name)) {
            addFragment(HoldingAccountTermsAndAgreementsFragment(), R.id.activity_frame_layout)
        }
    }
}
