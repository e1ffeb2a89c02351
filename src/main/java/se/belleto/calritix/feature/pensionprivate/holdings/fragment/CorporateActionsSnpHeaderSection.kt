package se.belleto.calritix.feature.pensionprivate.holdings.fragment

import com.xwray.groupie.Section

/** The header above the pension's corporate actions; its "show all" calls [onInfoClick]. */
class CorporateActionsSnpHeaderSection(onClick: () -> Unit) : Section() {
    val onInfoClick: () -> Unit = onClick
}
