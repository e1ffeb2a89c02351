/*
 * Builds e-signing texts from the fragment's string resources. One is an approve-by line that says
 * today when the date falls on the given day. The other joins the non-blank texts with a blank
 * line between them.
 */
package se.belleto.calritix.feature.esigning.extensions

import androidx.fragment.app.Fragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert

fun Fragment.formatApprovedByText(today: String?, approveByDate: String?): String? {
    // A null approve-by date gives null instead of a line with no date in it.
    approveByDate ?: return null

    val text = getString(R.string.edocument_e_signing_flow_agreement_approve_by_text)

    val approveByText = if (Convert.isSameDate(approveByDate, today)) {
        getString(R.string.generic_today)
    } else {
        Convert.formatDate(approveByDate)
    }

    // The resource string is the format pattern, and its only argument is either the today word or
    // the formatted date.
    return kotlin.String.format(text, approveByText)
}

/** An agreement's description: its [primary] text, with the [secondary] one in a paragraph of its own. */
fun Fragment.formatStepDescription(primary: String?, secondary: String?): String =
    listOfNotNull(primary, secondary).filter { it.isNotBlank() }.joinToString("\n\n")

