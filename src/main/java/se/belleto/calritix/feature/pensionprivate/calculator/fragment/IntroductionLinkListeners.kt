package se.belleto.calritix.feature.pensionprivate.calculator.fragment

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R

/** The introduction's link "Så hanterar vi dina personuppgifter": the bank's page on personal data, in the browser. */
internal class PersonalDataLinkListener(private val fragment: Fragment) : () -> Unit {
    override fun invoke() = fragment.openInBrowser(R.string.pension_advice_before_you_start_handling_of_personal_data_url)
}

/** The introduction's link on when one can retire: the bank's page on it, in the browser. */
internal class RetirementAgeLinkListener(private val fragment: Fragment) : () -> Unit {
    override fun invoke() = fragment.openInBrowser(R.string.pension_calculator_retirement_age_url)
}

private fun Fragment.openInBrowser(url: Int) =
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(url))))
