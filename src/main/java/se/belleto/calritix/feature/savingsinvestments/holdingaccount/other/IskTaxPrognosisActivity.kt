/*
 * Shows the ISK tax prognosis screen. It builds IskTaxPrognosisFragment from the intent's extras
 * for the account name, the formatted number and the IskTaxInfo. The fragment is built in onResume
 * and added only when none is found under its tag. The fragment container is then made visible.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other

import android.os.Build
import android.view.View
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.analytics.SavingsInvestmentsAnalyticsActivity
import se.belleto.calritix.feature.savingsinvestments.tde.model.IskTaxInfo

class IskTaxPrognosisActivity : SavingsInvestmentsAnalyticsActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_isk_tax_prognosis
    }

    override fun getTitleResId(): Int {
        return R.string.sni_isk_tax_prognosis_title
    }

    override fun onResume() {
        super.onResume()
        val tag = "se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.IskTaxPrognosisFragment"
        // onResume runs on every return to the screen, and this check stops repeated resumes from
        // adding another fragment.
        if (isFragmentMissing(tag)) {

            val name = intent.getStringExtra("extraName")
            val fullyFormattedNumber: String? = intent
                    .getStringExtra("extraFullyFormattedNumber")

            // API 33 and later use the typed overload, and older versions use the deprecated call.
            // Any missing extra stays null and is passed to the fragment unchanged.
            val iskTaxInfo: IskTaxInfo? = intent.run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getParcelableExtra("extraIskTaxInfo", IskTaxInfo::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    getParcelableExtra("extraIskTaxInfo")
                }
            }

            val fragment = IskTaxPrognosisFragment().apply {
                accountName = name
                this.fullyFormattedNumber = fullyFormattedNumber
                this.iskTaxInfo = iskTaxInfo
            }
            addFragment(fragment, R.id.activity_isk_tax_prognosis_fragment)
        }
        // This runs on every resume, whether or not a fragment was just added.
        findViewById<View>(R.id.activity_isk_tax_prognosis_fragment)?.visibility = View.VISIBLE
    }
}
