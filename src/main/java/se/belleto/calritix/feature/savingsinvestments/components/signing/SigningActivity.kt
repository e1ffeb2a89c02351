/*
 * Hosts a GenericSignFragment for the signing link passed in the intent under "extraSignTdeLink"
 * and hands the result back to the caller. onCreate creates the fragment only when none is found
 * and a link is present, so a recreated activity reuses the restored fragment. onSignCompleted
 * returns the Links under "extraResultSigningTdeLinks" with RESULT_OK. Abort, cancel and finish
 * callbacks close the activity without setting a result here.
 */
package se.belleto.calritix.feature.savingsinvestments.components.signing

import android.app.Activity
import android.os.Build
import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.Links
import se.belleto.calritix.feature.savingsinvestments.analytics.SavingsInvestmentsAnalyticsActivity
import se.belleto.calritix.general.fragments.GenericSignFragment

@Deprecated("This class only exists temporary until navigation has been refactored")
class SigningActivity : SavingsInvestmentsAnalyticsActivity(),
                        AwesomeFragment.AwesomeFragmentListener,
                        GenericSignFragment.GenericSignListener {

    override fun getLayoutResource(): Int {
        return R.layout.activity_frame_layout
    }

    override fun getNavigationMode(): Int {
        return R.string.generic_empty
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The tag is the fragment's class name; finding it means the system restored the fragment,
        // and creating another one would stack a duplicate.
        val existingFragment = findFragment("se.belleto.calritix.general.fragments.GenericSignFragment") as GenericSignFragment?

        // If there is no fragment already, create it, but get the link first.
        if ((existingFragment == null)) {

            // Load passed signing link.
            val link = intent?.let { intent ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // API 33 and later use the typed overload; older versions fall back to the
                    // deprecated untyped call.
                    intent.getParcelableExtra("extraSignTdeLink", Link::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<Link>("extraSignTdeLink")
                }
            }

            // Present fragment using signLink
            if (link != null) {
                // Without a link no fragment is shown.
                GenericSignFragment().apply {
                    signLink = link
                    showFragment(this)
                }
            }
        }
    }

    override fun onFragmentAborted(tag: String) {
        finish()
    }

    override fun onFragmentStarted(tag: String) {

    }

    override fun onFragmentUpdated(tag: String) {

    }

    override fun onFragmentCancelled(tag: String) {
        finish()
    }

    override fun onSignCompleted(links: Links?) {
        // The launching intent itself becomes the result data, so its original extras, including
        // the sign link, travel back alongside the returned Links.
        with (getIntent()) {
            putExtra("extraResultSigningTdeLinks", links)
            setResult(Activity.RESULT_OK, this)
            finish()
        }
    }

    override fun onFragmentFinished(tag: String) {
        finish()
    }
}
