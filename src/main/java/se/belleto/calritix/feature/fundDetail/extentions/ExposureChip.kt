/*
 * Lists the exposure categories a fund can be broken down by, each with its label string.
 */
package se.belleto.calritix.feature.fundDetail.extentions

import se.sparbankerna.calritix.R

enum class ExposureChip(val stringRes: Int) {
    HOLDINGS(R.string.fund_detail_holdings),
    COUNTRIES(R.string.fund_detail_countries),
    SECTORS(R.string.fund_detail_sector)
}
