/*
 * Hosts the pension advice navigation graph and decides what the back button does. onBackPressed
 * checks the top child of the primary navigation fragment: a PensionAdviceFragment handles back
 * through onContinue, and a LoadingPensionAdviceFragment gets a confirmation dialog whose result
 * comes back under the key "dialogCancelFlow". Anything else navigates up, or finishes the
 * activity when there is nothing to go up to. onCreate registers the analytics page names, creates
 * analytics data only on a first start and listens for that dialog result.
 */
package se.belleto.calritix.feature.pensionadvice

import android.os.Bundle
import androidx.navigation.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.FocusedActivity
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore
import se.belleto.calritix.common.analytics.model.AnalyticsDataPensionAdvice
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.insurance.view.ActivityResultHandler
import se.belleto.calritix.feature.pensionadvice.analytics.PensionAdviceAnalyticsFactory
import se.belleto.calritix.ui.utils.OakText

/**
 * Activity for pension advice.
 */
class PensionAdviceActivity : FocusedActivity() {

    override fun onBackPressed() {
        // Let a pension advice fragment on top handle back, ask before cancelling while
        // loading, otherwise navigate up and finish when nothing is left.
        val navigationHost = supportFragmentManager.primaryNavigationFragment
        // The last fragment in the child manager is taken as the one on screen; a missing host or
        // child manager leaves fragment null, which matches neither branch and falls through to
        // navigateUp.
        val fragment = navigationHost?.childFragmentManager?.fragments?.last()

        when (fragment) {
            is PensionAdviceFragment -> {
                fragment.onContinue()
                return
            }
            is LoadingPensionAdviceFragment -> {
                AlertDialogFragment.newInstance(
                    OakText(getString(R.string.pension_advice_cancel_advice_title)),
                    OakText(getString(R.string.pension_advice_cancel_advice_text)),
                    OakText(getString(R.string.generic_cancel)),
                    OakText(getString(R.string.generic_continue)),
                    "dialogCancelFlow",
                    null
                )
                    .show(supportFragmentManager, "se.belleto.calritix.feature.pensionadvice.FragmentTagChoiceDialog")
                return
            }
        }

        val nav = findNavController(R.id.pension_advice_nav_host)
        if (!nav.navigateUp()) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsPageNameStore.register(PensionAdviceAnalyticsFactory)

        if (savedInstanceState == null) {
            // Set only when the activity starts without saved state, so a recreated activity does
            // not replace the analytics data here.
            analyticsData = AnalyticsDataPensionAdvice()
        }

        // Registered with this activity as lifecycle owner, under the same key that the
        // loading-screen dialog in onBackPressed is created with.
        supportFragmentManager.setFragmentResultListener("dialogCancelFlow", this, ActivityResultHandler(this, 12))
    }

    override fun getLayoutResource(): Int = R.layout.activity_pension_advice

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
