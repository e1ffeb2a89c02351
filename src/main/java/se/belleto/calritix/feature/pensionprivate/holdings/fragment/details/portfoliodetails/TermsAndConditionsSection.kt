package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.portfoliodetails

import com.xwray.groupie.Section

/** The pension's terms on its portfolio details page: its documents, the fund and securities disclaimers. */
internal class TermsAndConditionsSection(
    val onPensionConditionsClicked: () -> Unit,
    val onFaqClicked: () -> Unit,
    val onUniqueFundDetailsClicked: () -> Unit,
) : Section()
