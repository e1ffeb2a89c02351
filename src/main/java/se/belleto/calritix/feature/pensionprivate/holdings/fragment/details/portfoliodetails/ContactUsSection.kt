package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.portfoliodetails

import com.xwray.groupie.Section

/** The card that asks the customer to contact the bank for a change of the pension; [onContactUsClicked] is its button. */
internal class ContactUsSection(val onContactUsClicked: () -> Unit) : Section()
