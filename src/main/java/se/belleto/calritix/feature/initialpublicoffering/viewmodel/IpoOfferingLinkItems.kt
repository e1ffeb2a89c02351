/*
 * Link labels for an offering screen, as defaulted string resource ids, together with a prospectus
 * URL that may be null.
 */
package se.belleto.calritix.feature.initialpublicoffering.viewmodel

import se.sparbankerna.calritix.R

data class IpoOfferingLinkItems(
    val whatIsAnIpoLabel: Int = R.string.ipo_offering_what_is_it_question,
    val howDoesAnIpoWorkLabel: Int = R.string.ipo_offering_how_does_it_work_question,
    val prospectLabel: Int = R.string.ipo_prospect_link_label,
    val whatHappensNowLabel: Int = R.string.ipo_what_happens_now,
    val prospectUrl: String?
)
