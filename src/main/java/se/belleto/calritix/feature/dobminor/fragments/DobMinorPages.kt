package se.belleto.calritix.feature.dobminor.fragments

import android.view.View
import androidx.core.view.isVisible
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.quatevio.QuateVioBaseFragment

/** Tells over [fragment] why the child could not be registered: [message], the text of the bank's [errorCode]. */
fun openGenericErrorPage(fragment: QuateVioBaseFragment, errorCode: Int, message: String) {
    fragment.showErrorDialog(message, fragment.getString(R.string.child_services_error_title_text) + " ($errorCode)")
}

/** Asks over [fragment] for the other guardian's power of attorney to be confirmed before going on; [message] replaces the usual text. */
fun openPoaCheck(fragment: QuateVioBaseFragment, message: String?) {
    fragment.showErrorDialog(
        message ?: fragment.getString(R.string.child_services_connect_digital_details_about_your_child_confirm_power_of_attorney_description_text),
        fragment.getString(R.string.child_services_connect_digital_details_about_your_child_confirm_power_of_attorney_text)
    )
}

/** Shows [fragment]'s step anew after an answer changed what it asks; [loadingView], where the step has one, is hidden. */
fun updateScreen(fragment: DigitalOnBoardingMinorsBaseFragment, loadingView: View?) {
    loadingView?.isVisible = false
    fragment.showContent()
}
