/*
 * Builds the warning action card that both intro adapters place after their bullet list. Its
 * title, description, button text and icon all come from string resources.
 */
package se.belleto.calritix.lending.ucl.presentation.step0.adapters

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.uicomponent.listitems.OakActionCardImageLeftItem

fun createWarningItem(onWarningClickListener: (OakText) -> Unit): OakActionCardImageLeftItem {
    // This text is built once and captured by both trailing click lambdas, so either interaction
    // on the card gives the listener the same website text.
    val websiteText = OakText(R.string.loan_ucl_intro_warning_website)
    return OakActionCardImageLeftItem(
        OakTextConfig(OakText(R.string.loan_ucl_intro_warning_title), null),
        OakTextConfig(OakText(R.string.loan_ucl_intro_warning_description), null),
        OakTextConfig(OakText(R.string.loan_ucl_intro_warning_button), null),
        OakText(R.string.loan_ucl_intro_warning_icon),
        { onWarningClickListener(websiteText) },
        { onWarningClickListener(websiteText) }
    )
}
